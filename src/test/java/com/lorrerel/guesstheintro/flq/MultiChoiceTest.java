/*
 * Tests of the multiple choice mode. openLadder starts the app in that mode with the given coins
 * and opens the first episode's ladder. playRow starts a round from a ladder row, and returnResult
 * hands the round's result code back so the ladder shows its dialog. The result codes seen here
 * are 1 for a solved round, -1 for a lost game and -2 for a stopped one. Many steps need idleFor
 * because the round posts its replies, its finishing and the clip's countdown with delays.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.lorrerel.guesstheintro.R;
import com.lorrerel.guesstheintro.flq.data.GuessTheIntroDbAdapter;
import com.lorrerel.guesstheintro.flq.data.GuessTheIntroLevel;
import com.lorrerel.guesstheintro.flq.data.GuessTheIntroStats;
import com.lorrerel.guesstheintro.framework.GuessTheIntroMusicHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MultiChoiceTest {

	private AppDriver driver;
	private GuessTheIntroSelectLevelActivity ladder;

	private void openLadder(int coins) {
		driver = new AppDriver(GuessTheIntroStats.VALUE_MULTICHOICE_MODE, coins);
		GuessTheIntroSelectEpisodeActivity episodes = driver.start();
		ladder = driver.openRow(episodes, R.id.LV_episodeButtons, 0, GuessTheIntroSelectLevelActivity.class).get();
	}

	private GuessTheIntroLevelViewActivity playRow(int row) {
		playButton(ladder, row).performClick();
		return driver.follow(ladder, GuessTheIntroLevelViewActivity.class).get();
	}

	/**
	 * The round's level comes from the LEVEL extra that the ladder put into its intent.
	 */
	private static GuessTheIntroLevel level(GuessTheIntroLevelViewActivity round) {
		return round.getIntent().getParcelableExtra("LEVEL");
	}

	/**
	 * Returns the first of the four buttons whose text equals the level's name when right is true,
	 * or differs from it when right is false. Throws AssertionError if none matches.
	 */
	private static Button answer(GuessTheIntroLevelViewActivity round, boolean right) {
		for (int id : new int[] { R.id.BTN_question1, R.id.BTN_question2, R.id.BTN_question3, R.id.BTN_question4 }) {
			Button button = round.findViewById(id);
			if (button.getText().toString().equals(level(round).getName()) == right) {
				return button;
			}
		}
		throw new AssertionError();
	}

	/** Picks an answer from fifty coins up: two taps on the same button, then the round's reply. */
	private static void pick(GuessTheIntroLevelViewActivity round, boolean right) {
		answer(round, right).performClick();
		answer(round, right).performClick();
		// 500 ms lets the delayed reply run, which either finishes the round or shows its dialog.
		idleFor(500);
	}

	/**
	 * A full win: play, pick right, return the result to the ladder and dismiss its dialog,
	 * leaving the next row open.
	 */
	private GuessTheIntroLevelViewActivity winRow(int row) {
		GuessTheIntroLevelViewActivity round = playRow(row);
		pick(round, true);
		driver.returnResult(ladder, round);
		click(dialog(), R.id.btn_ok);
		return round;
	}

	private int coins() {
		return driver.stats.getCoins(driver.app);
	}

	@Test
	public void rightPickWithTwoTapsPaysStoresAndMovesTheLadderOn() {
		openLadder(100);
		GuessTheIntroLevelViewActivity round = playRow(0);
		answer(round, true).performClick();
		assertFalse(round.isFinishing());
		answer(round, true).performClick();
		idleFor(500);
		assertTrue(round.isFinishing());
		assertEquals(1, shadowOf(round).getResultCode());
		// Starting from 100, a first-level win pays 65 coins and 3 score points, and the ladder's
		// dialog shows the same +65.
		assertEquals(165, coins());
		assertEquals(3, driver.stats.getStat(GuessTheIntroStats.KEY_SCORE, driver.app));
		assertEquals(1, new GuessTheIntroDbAdapter(driver.app).getCountSolvedLevels());

		driver.returnResult(ladder, round);
		assertEquals("+65", text(dialog().getWindow().getDecorView(), R.id.TV_coinscost));
		assertEquals("WELL DONE!", text(dialog().getWindow().getDecorView(), R.id.TV_gameover_title));
		// Element 0 of each stored list holds 1 solved level and a best score of 65 after this
		// win.
		assertEquals("1", driver.stats.convertToArray(driver.stats.getSolvedLevel(driver.app)).get(0));
		assertEquals("65", driver.stats.convertToArray(driver.stats.getHighestScore(driver.app)).get(0));
		click(dialog(), R.id.btn_ok);
		// Only the row after the solved one unlocks: row 1 is enabled and row 2 stays locked.
		assertTrue(playButton(ladder, 1).isEnabled());
		assertFalse(playButton(ladder, 2).isEnabled());
	}

	@Test
	public void underFiftyCoinsAPickAsksForConfirmation() {
		openLadder(0);
		GuessTheIntroLevelViewActivity round = playRow(0);
		// With 0 coins a single tap already asks for confirmation. The dialog names the answer
		// without its diacritical marks.
		answer(round, true).performClick();
		idleFor(200);
		assertEquals("Are you sure this is '" + GuessTheIntroLevelViewActivity.removeDiacriticalMarks(level(round).getName()) + "'?",
				text(dialog().getWindow().getDecorView(), R.id.TV_answer));
		click(dialog(), R.id.btn_ok);
		assertEquals(1, shadowOf(round).getResultCode());
		// Confirming pays the same 65 as the two-tap path, here counted from 0.
		assertEquals(65, coins());
	}

	@Test
	public void secondWrongPickEndsTheGameAndTheLadderBanksTheMilestone() {
		openLadder(100);
		// Six wins in a row bring the ladder to row 6.
		for (int row = 0; row < 6; row++) {
			winRow(row);
		}
		int before = coins();
		GuessTheIntroLevelViewActivity round = playRow(6);
		pick(round, false);
		// The first miss uses one of two tries, and the second ends the game with result -1.
		assertEquals("Only 1 retry left!", text(dialog().getWindow().getDecorView(), R.id.TV_answer));
		click(dialog(), R.id.btn_ok);
		pick(round, false);
		assertTrue(round.isFinishing());
		assertEquals(-1, shadowOf(round).getResultCode());

		driver.returnResult(ladder, round);
		View gameOver = dialog().getWindow().getDecorView();
		// Six of fifteen levels were passed. The coin count ends 120 below its value before this
		// round, and the solved count stays 6.
		assertEquals("250", text(gameOver, R.id.TV_coin_cost));
		assertEquals("75", text(gameOver, R.id.TV_bonuscost));
		assertEquals("6 / 15", text(gameOver, R.id.TV_passquestioncost));
		assertEquals(before - 120, coins());
		assertEquals("6", driver.stats.convertToArray(driver.stats.getSolvedLevel(driver.app)).get(0));
		click(dialog(), R.id.btn_ok);
		// Dismissing the game-over dialog also finishes the ladder.
		assertTrue(ladder.isFinishing());
	}

	@Test
	public void aMissIsForgottenOnceItsLevelIsSolvedOrStopped() {
		openLadder(100);
		GuessTheIntroLevelViewActivity round = playRow(0);
		pick(round, false);
		click(dialog(), R.id.btn_ok);
		// Solving row 0 after one miss clears that miss, so row 1's first miss again leaves one
		// retry.
		pick(round, true);
		driver.returnResult(ladder, round);
		click(dialog(), R.id.btn_ok);
		round = playRow(1);
		pick(round, false);
		assertFalse(round.isFinishing());
		assertEquals("Only 1 retry left!", text(dialog().getWindow().getDecorView(), R.id.TV_answer));
		click(dialog(), R.id.btn_ok);
		// Stopping through the resolve button with a miss pending returns -2 and resets the
		// wrong-try count to 0.
		round.findViewById(R.id.BTN_resolve).performClick();
		click(dialog(), R.id.btn_ok);
		assertEquals(-2, shadowOf(round).getResultCode());
		assertEquals(0, driver.stats.getWrongTry(driver.app));
	}

	@Test
	public void stopReturnsMinusTwoAndTheLadderShowsTheAfterStopCoins() {
		openLadder(100);
		winRow(0);
		GuessTheIntroLevelViewActivity round = playRow(1);
		// BTN_resolve stops the round after confirmation and gives -2. After one win, the ladder's
		// dialog then shows 50 and 15.
		round.findViewById(R.id.BTN_resolve).performClick();
		click(dialog(), R.id.btn_ok);
		assertEquals(-2, shadowOf(round).getResultCode());
		driver.returnResult(ladder, round);
		assertEquals("50", text(dialog().getWindow().getDecorView(), R.id.TV_coin_cost));
		assertEquals("15", text(dialog().getWindow().getDecorView(), R.id.TV_bonuscost));
	}

	@Test
	public void roundHeaderShopOpensTheShopAndARoundStoppedAtOnceLeavesNoClipBehind() {
		openLadder(0);
		playButton(ladder, 0).performClick();
		ActivityController<GuessTheIntroLevelViewActivity> controller =
				driver.follow(ladder, GuessTheIntroLevelViewActivity.class);
		GuessTheIntroLevelViewActivity round = controller.get();
		round.findViewById(R.id.IV_headerb_button).performClick();
		assertEquals(GuessTheIntroShopActivity.class.getName(), nextStarted(round));
		round.findViewById(R.id.BTN_back).performClick();
		assertEquals(round.getString(R.string.are_you_sure), text(dialog().getWindow().getDecorView(), R.id.TV_answer));
		click(dialog(), R.id.btn_ok);
		// Destroying the round right after the stop is confirmed, then idling 1.5 s, must leave
		// the shared player not playing.
		controller.pause().stop().destroy();
		idleFor(1500);
		assertFalse(player().isPlaying());
	}

	@Test
	public void backOnTheLadderAsksBeforeStopping() {
		openLadder(0);
		ladder.onBackPressed();
		assertEquals("Do you want to stop? ", text(dialog().getWindow().getDecorView(), R.id.TV_answer));
		click(dialog(), R.id.btn_ok);
		assertTrue(ladder.isFinishing());
	}

	@Test
	public void hintHidesTwoWrongAnswersForThreeHundredCoins() {
		// 400 coins pay for the 300-coin hint, leaving 100. Two wrong buttons become unclickable
		// while the right one stays clickable.
		openLadder(400);
		GuessTheIntroLevelViewActivity round = playRow(0);
		round.findViewById(R.id.BTN_hint).performClick();
		click(dialog(), R.id.btn_ok);
		assertEquals(100, coins());
		int disabled = 0;
		for (int id : new int[] { R.id.BTN_question1, R.id.BTN_question2, R.id.BTN_question3, R.id.BTN_question4 }) {
			disabled += round.findViewById(id).isClickable() ? 0 : 1;
		}
		assertEquals(2, disabled);
		assertTrue(answer(round, true).isClickable());
	}

	@Test
	public void hintWithTooFewCoinsOpensTheShop() {
		// 200 is below the hint's 300, so the hint offers the shop instead and no coins are taken.
		openLadder(200);
		GuessTheIntroLevelViewActivity round = playRow(0);
		round.findViewById(R.id.BTN_hint).performClick();
		assertEquals("Visit Shop?", text(dialog().getWindow().getDecorView(), R.id.TV_title_uhd));
		click(dialog(), R.id.btn_ok);
		assertEquals(GuessTheIntroShopActivity.class.getName(), nextStarted(round));
		assertEquals(200, coins());
	}

	/**
	 * The music service drives the shared music handler, so tests read the player from there.
	 */
	private static MediaPlayer player() {
		return GuessTheIntroMusicHandler.getInstance().getMediaPlayer();
	}

	@Test
	public void clipPlaysThroughTheMusicServiceForFifteenSecondsAndReplays() {
		openLadder(0);
		GuessTheIntroLevelViewActivity round = playRow(0);
		// The media info set in AppDriver gives a 30 s clip. After 2 s of idling it is playing,
		// and after a further minute it has stopped with its position at second 15.
		idleFor(2000);
		assertTrue(player().isPlaying());
		idleFor(60000);
		assertFalse(player().isPlaying());
		assertEquals(15, player().getCurrentPosition() / 1000);
		round.findViewById(R.id.BTN_playmusic).performClick();
		assertTrue(player().isPlaying());
		// Replaying disables the replay button while the clip runs.
		assertFalse(round.findViewById(R.id.BTN_playmusic).isClickable());
	}

	@Test
	public void moreTimeAddsTenSecondsForHundredCoins() {
		openLadder(150);
		GuessTheIntroLevelViewActivity round = playRow(0);
		// More time costs 100 of the 150 coins and lets the clip run 10 s longer, stopping at
		// second 25 instead of 15.
		round.findViewById(R.id.BTN_moretime).performClick();
		click(dialog(), R.id.btn_ok);
		assertEquals(50, coins());
		idleFor(60000);
		assertFalse(player().isPlaying());
		assertEquals(25, player().getCurrentPosition() / 1000);
	}

	@Test
	public void typedAnswerMatchesAnyNameWhateverItsCaseAndAccents() {
		openLadder(0);
		GuessTheIntroLevelViewActivity round = playRow(0);
		AutoCompleteTextView input = round.findViewById(R.id.ACTV_insertTeamName);
		// An empty input is refused with a toast, and the round stays open.
		round.findViewById(R.id.BTN_done).performClick();
		assertEquals(round.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
		assertFalse(round.isFinishing());
		String name = level(round).getNames()[level(round).getNames().length - 1];
		// The last accepted name, upper-cased and with E turned into É, still solves the round, so
		// matching ignores case and accents.
		input.setText(name.toUpperCase().replace('E', 'É'));
		round.findViewById(R.id.BTN_done).performClick();
		assertTrue(round.isFinishing());
		assertEquals(1, shadowOf(round).getResultCode());
	}

	@Test
	public void nameListDialogFillsTheInput() {
		openLadder(0);
		GuessTheIntroLevelViewActivity round = playRow(0);
		round.findViewById(R.id.BTN_clubList).performClick();
		AlertDialog list = (AlertDialog) dialog();
		// Picking item 3 of the list dialog copies that item's text into the input field.
		shadowOf(list).clickOnItem(3);
		idle();
		assertEquals(list.getListView().getAdapter().getItem(3),
				((TextView) round.findViewById(R.id.ACTV_insertTeamName)).getText().toString());
	}
}
