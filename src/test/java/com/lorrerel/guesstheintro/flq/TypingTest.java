/*
 * Robolectric tests that drive the typing mode through AppDriver: each test opens the episode
 * screen and enters the first episode's level list, and most then start a round from a row.
 * Letters are moved by sending touch events into the pool and target grids. Results are read back
 * as a slot string, tile drawables, the round's result code, coins and saved stats. Dialogs are
 * answered through the driver's helpers, and a finished round's result is handed back to the list
 * with returnResult.
 */
package com.lorrerel.guesstheintro.flq;

import static com.lorrerel.guesstheintro.flq.AppDriver.click;
import static com.lorrerel.guesstheintro.flq.AppDriver.dialog;
import static com.lorrerel.guesstheintro.flq.AppDriver.idle;
import static com.lorrerel.guesstheintro.flq.AppDriver.idleFor;
import static com.lorrerel.guesstheintro.flq.AppDriver.nextStarted;
import static com.lorrerel.guesstheintro.flq.AppDriver.playButton;
import static com.lorrerel.guesstheintro.flq.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrerel.guesstheintro.R;
import com.lorrerel.guesstheintro.flq.data.GuessTheIntroLetterInfo;
import com.lorrerel.guesstheintro.flq.data.GuessTheIntroLevel;
import com.lorrerel.guesstheintro.flq.data.GuessTheIntroStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TypingTest {

	/**
	 * Set by openList, which every test calls first.
	 */
	private AppDriver driver;
	private GuessTheIntroSelectEpisodeActivity episodes;
	private GuessTheIntroSelectTypingLevelActivity list;

	/**
	 * Builds a driver in trivia mode holding the given coins, starts the episode screen and opens
	 * its row 0, giving the typing level list.
	 */
	private void openList(int coins) {
		driver = new AppDriver(GuessTheIntroStats.VALUE_TRIVIA_MODE, coins);
		episodes = driver.start();
		list = driver.openRow(episodes, R.id.LV_episodeButtons, 0, GuessTheIntroSelectTypingLevelActivity.class).get();
	}

	/**
	 * Presses a row's play button and returns the round activity that click started.
	 */
	private GuessTheIntroTypingLevelViewActivity playRow(int row) {
		playButton(list, row).performClick();
		return driver.follow(list, GuessTheIntroTypingLevelViewActivity.class).get();
	}

	/**
	 * Reads the level from the round's LEVEL extra and resolves its target word from the string
	 * resource.
	 */
	private static String word(GuessTheIntroTypingLevelViewActivity round) {
		GuessTheIntroLevel level = round.getIntent().getParcelableExtra("LEVEL");
		return round.getString(level.getTargetWord());
	}

	/** Taps a cell of a letter grid where the player's finger would go. */
	private static void tap(GridView grid, int position) {
		// Only a down event is sent, at the cell's centre in grid coordinates, with no up after
		// it; idle then runs pending main-looper work.
		View cell = grid.getChildAt(position);
		MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
		grid.dispatchTouchEvent(down);
		idle();
	}

	/** Touches a view as a finger does: a disabled view takes the touch but is not clicked. */
	private static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	/** Taps the visible pool letter that equals letter. */
	private static void tapLetter(GuessTheIntroTypingLevelViewActivity round, String letter) {
		GridView pool = round.findViewById(R.id.gvLetters);
		// Takes the first visible tile whose letter equals the argument exactly, so callers pass
		// upper case; with none left the test fails.
		for (int i = 0; i < pool.getCount(); i++) {
			GuessTheIntroLetterInfo info = (GuessTheIntroLetterInfo) pool.getAdapter().getItem(i);
			if (info.Visible && info.Letter.equals(letter)) {
				tap(pool, i);
				return;
			}
		}
		throw new AssertionError("no " + letter + " left in the pool");
	}

	private static void spell(GuessTheIntroTypingLevelViewActivity round, String word) {
		// Upper-cases the word and skips spaces, since a space slot already holds its space; "Ab
		// c" taps A, B, C.
		for (char ch : word.toUpperCase().toCharArray()) {
			if (ch != ' ') {
				tapLetter(round, String.valueOf(ch));
			}
		}
	}

	/**
	 * One character per slot, an underscore when empty: "AB C" with only A placed reads "A_ _",
	 * the space slot keeping its space.
	 */
	private static String slots(GuessTheIntroTypingLevelViewActivity round) {
		GridView target = round.findViewById(R.id.gvTargetWord);
		StringBuilder placed = new StringBuilder();
		for (int i = 0; i < target.getCount(); i++) {
			String letter = ((GuessTheIntroLetterInfo) target.getAdapter().getItem(i)).Letter;
			placed.append(letter.isEmpty() ? "_" : letter);
		}
		return placed.toString();
	}

	private int coins() {
		return driver.stats.getCoins(driver.app);
	}

	@Test
	public void spellingTheWordSolvesTheLevelAndPaysOnlyTheFirstTime() {
		// From 0 coins one solve must leave exactly 50 coins, score 3 and "1" first in the solved
		// list.
		openList(0);
		GuessTheIntroTypingLevelViewActivity round = playRow(0);
		spell(round, word(round));
		idleFor(500);
		assertTrue(round.isFinishing());
		assertEquals(1, shadowOf(round).getResultCode());
		assertEquals(50, coins());
		assertEquals(3, driver.stats.getStat(GuessTheIntroStats.KEY_SCORE, driver.app));
		assertEquals("1", driver.stats.convertToArray(driver.stats.getSolvedLevelTypingMode(driver.app)).get(0));

		// The list shows a +50 reward dialog for the returned result; after OK the second row's
		// play button is enabled.
		driver.returnResult(list, round);
		assertEquals("+50", text(dialog().getWindow().getDecorView(), R.id.TV_coinscost));
		click(dialog(), R.id.btn_ok);
		assertTrue(playButton(list, 1).isEnabled());

		// Solving the same level again still returns 1 but coins stay 50, so the reward is paid
		// once.
		GuessTheIntroTypingLevelViewActivity replay = playRow(0);
		spell(replay, word(replay));
		idleFor(500);
		assertEquals(1, shadowOf(replay).getResultCode());
		assertEquals(50, coins());
	}

	/**
	 * Resource id the slot's drawable was loaded from, via Robolectric's drawable shadow.
	 */
	private static int tile(GuessTheIntroTypingLevelViewActivity round, int slot) {
		GridView target = round.findViewById(R.id.gvTargetWord);
		android.widget.ImageView image = target.getChildAt(slot).findViewById(R.id.ivTargetLetter);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aFullWrongWordTurnsRedUntilALetterIsTappedBack() {
		openList(0);
		GuessTheIntroTypingLevelViewActivity round = playRow(0);
		String word = word(round);
		// The reversed word uses the same letters, so every slot fills, yet the round does not
		// finish and slot 0 shows the error drawable.
		spell(round, new StringBuilder(word).reverse().toString());
		idleFor(500);
		assertFalse(round.isFinishing());
		assertEquals(R.drawable.button_letters_error, tile(round, 0));
		String full = slots(round);
		// Emptying slot 0 takes the error look off the others; the same letter tapped in the pool
		// fills that first empty slot again.
		tap((GridView) round.findViewById(R.id.gvTargetWord), 0);
		assertEquals("_" + full.substring(1), slots(round));
		assertEquals(R.drawable.hint_key, tile(round, 1));
		tapLetter(round, full.substring(0, 1));
		assertEquals(full, slots(round));
	}

	@Test
	public void revealPlacesARightLetterForHundredCoins() {
		// The reveal costs 100 of 150 coins, and exactly one non-space letter lands at its own
		// position; spaces count 0 since space slots start filled.
		openList(150);
		GuessTheIntroTypingLevelViewActivity round = playRow(0);
		String word = word(round).toUpperCase();
		round.findViewById(R.id.BTN_hint).performClick();
		click(dialog(), R.id.btn_ok);
		assertEquals(50, coins());
		String placed = slots(round);
		int letters = 0;
		for (int i = 0; i < word.length(); i++) {
			if (placed.charAt(i) != '_') {
				assertEquals(word.charAt(i), placed.charAt(i));
				letters += word.charAt(i) == ' ' ? 0 : 1;
			}
		}
		assertEquals(1, letters);
	}

	@Test
	public void revealWithTooFewCoinsOpensTheShop() {
		// 50 coins is below a reveal's 100, so a shop prompt appears instead; OK starts the shop
		// and no coins are taken.
		openList(50);
		GuessTheIntroTypingLevelViewActivity round = playRow(0);
		round.findViewById(R.id.BTN_hint).performClick();
		assertEquals("Visit Shop?", text(dialog().getWindow().getDecorView(), R.id.TV_title));
		click(dialog(), R.id.btn_ok);
		assertEquals(GuessTheIntroShopActivity.class.getName(), nextStarted(round));
		assertEquals(50, coins());
	}

	@Test
	public void resolveSpellsTheWholeWordAndSolvesTheLevel() {
		// Resolve costs 500 and the solve pays 50, so 600 ends at 150, every slot matching the
		// upper-cased word.
		openList(600);
		GuessTheIntroTypingLevelViewActivity round = playRow(0);
		round.findViewById(R.id.BTN_resolve).performClick();
		click(dialog(), R.id.btn_ok);
		assertEquals(600 - 500 + 50, coins());
		assertEquals(word(round).toUpperCase(), slots(round));
		idleFor(500);
		assertTrue(round.isFinishing());
		assertEquals(1, shadowOf(round).getResultCode());
	}

	@Test
	public void clearGivesEveryLetterBack() {
		openList(0);
		GuessTheIntroTypingLevelViewActivity round = playRow(0);
		// After two pool taps, BTN_moretime must empty every non-space slot ("AB C" reads "__ _")
		// and show every pool cell again.
		GridView pool = round.findViewById(R.id.gvLetters);
		tap(pool, 0);
		tap(pool, 1);
		round.findViewById(R.id.BTN_moretime).performClick();
		idle();
		assertEquals(word(round).replaceAll("[^ ]", "_"), slots(round));
		for (int i = 0; i < pool.getCount(); i++) {
			assertEquals(View.VISIBLE, pool.getChildAt(i).getVisibility());
		}
	}

	@Test
	public void onlyThePlayableRowOpensItsRound() {
		openList(0);
		// Clears earlier starts so the null check sees only this touch: locked row 2 starts
		// nothing, row 0 starts a round.
		shadowOf(list).clearNextStartedActivities();
		touch(AppDriver.row(list, R.id.LV_questionButtons, 2));
		assertNull(shadowOf(list).getNextStartedActivity());
		touch(AppDriver.row(list, R.id.LV_questionButtons, 0));
		assertEquals(GuessTheIntroTypingLevelViewActivity.class.getName(), nextStarted(list));
	}

	@Test
	public void typedAnswerWithDoneSolvesWhateverItsCaseAndAccents() {
		openList(0);
		GuessTheIntroTypingLevelViewActivity round = playRow(0);
		TextView input = round.findViewById(R.id.ACTV_insertTeamName);
		// Case is mixed and one accent dropped; the round is still expected to finish with result
		// 1.
		input.setText("CAFÉ lumiere");
		round.findViewById(R.id.BTN_done).performClick();
		assertTrue(round.isFinishing());
		assertEquals(1, shadowOf(round).getResultCode());
	}

	@Test
	public void stopClosesTheRoundAndTheListBackToTheEpisodes() {
		openList(0);
		playButton(list, 0).performClick();
		ActivityController<GuessTheIntroTypingLevelViewActivity> controller =
				driver.follow(list, GuessTheIntroTypingLevelViewActivity.class);
		GuessTheIntroTypingLevelViewActivity round = controller.get();
		// Back asks for confirmation; OK finishes the round with result -2.
		round.onBackPressed();
		assertEquals(round.getString(R.string.are_you_sure), text(dialog().getWindow().getDecorView(), R.id.TV_answer));
		click(dialog(), R.id.btn_ok);
		assertTrue(round.isFinishing());
		assertEquals(-2, shadowOf(round).getResultCode());
		// closed within its first second, the round's delayed clip start must not outlive it
		controller.pause().stop().destroy();
		// After the destroy, idleFor(1500) lets delayed work come due; handing -2 to the list then
		// finishes it while the episode screen stays.
		idleFor(1500);
		driver.returnResult(list, round);
		assertTrue(list.isFinishing());
		assertFalse(episodes.isFinishing());
	}

	@Test
	public void headerShopOpensTheShopFromTheListAndTheRound() {
		openList(0);
		list.findViewById(R.id.IV_headerb_button).performClick();
		assertEquals(GuessTheIntroShopActivity.class.getName(), nextStarted(list));
		GuessTheIntroTypingLevelViewActivity round = playRow(0);
		round.findViewById(R.id.IV_headerb_button).performClick();
		assertEquals(GuessTheIntroShopActivity.class.getName(), nextStarted(round));
	}

	@Test
	public void backOnTheListOffersToStop() {
		openList(0);
		// btn_close dismisses the stop prompt and leaves the list running.
		list.onBackPressed();
		assertEquals("Do you want to stop? ", text(dialog().getWindow().getDecorView(), R.id.TV_answer));
		click(dialog(), R.id.btn_close);
		assertFalse(list.isFinishing());
	}
}
