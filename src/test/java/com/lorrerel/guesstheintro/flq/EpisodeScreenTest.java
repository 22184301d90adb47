/*
 * Tests of the episode screen reached from the launcher. Each test builds an AppDriver with a game
 * mode and a starting coin count, starts the episode list, taps views and follows the activities
 * they start. Assertions read preferences and stats through the app's own helpers and screen texts
 * through AppDriver.text. This way they check both stored state and what the player sees.
 */
package com.lorrerel.guesstheintro.flq;

import static com.lorrerel.guesstheintro.flq.AppDriver.idle;
import static com.lorrerel.guesstheintro.flq.AppDriver.playButton;
import static com.lorrerel.guesstheintro.flq.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrerel.guesstheintro.R;
import com.lorrerel.guesstheintro.flq.data.GuessTheIntroStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EpisodeScreenTest {

	private AppDriver driver;
	private GuessTheIntroSelectEpisodeActivity episodes;

	private void start(String mode, int coins) {
		driver = new AppDriver(mode, coins);
		episodes = driver.start();
	}

	/**
	 * Returns the resource id the settings icon's drawable was created from, which tells the
	 * sound-on and sound-off icons apart.
	 */
	private static int icon(android.app.Activity activity) {
		return shadowOf(((ImageView) activity.findViewById(R.id.IV_setting)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void soundSwitchFlipsSoundAndVibrateAndTheNextScreenReadsIt() {
		start(GuessTheIntroStats.VALUE_MULTICHOICE_MODE, 0);
		assertEquals(R.drawable.icon_sound_act, icon(episodes));
		// One tap switches off both SOUND and VIBRATE and swaps the icon.
		episodes.findViewById(R.id.IV_setting).performClick();
		assertFalse(episodes.getBooleanPreferences("SOUND", true, episodes));
		assertFalse(episodes.getBooleanPreferences("VIBRATE", true, episodes));
		assertEquals(R.drawable.icon_sound_deact, icon(episodes));

		GuessTheIntroSelectLevelActivity ladder = driver.openRow(episodes, R.id.LV_episodeButtons, 0,
				GuessTheIntroSelectLevelActivity.class).get();
		// The ladder reads the stored preference when created, so it starts with the off icon. Its
		// own tap turns sound back on.
		assertEquals(R.drawable.icon_sound_deact, icon(ladder));
		ladder.findViewById(R.id.IV_setting).performClick();
		assertTrue(ladder.getBooleanPreferences("SOUND", false, ladder));
		assertEquals(R.drawable.icon_sound_act, icon(ladder));
	}

	@Test
	public void modeSwitchStoresTheModeAndOpensEpisodeZeroInIt() {
		start(GuessTheIntroStats.VALUE_TRIVIA_MODE, 0);
		// The label names the mode the LL_Trivia tap switches to. In trivia mode it reads
		// "Millionaire", and the tap stores multiple choice and opens that ladder at episode 0.
		assertEquals("Millionaire", text(episodes.getWindow().getDecorView(), R.id.TV_mode));
		episodes.findViewById(R.id.LL_Trivia).performClick();
		assertEquals(GuessTheIntroStats.VALUE_MULTICHOICE_MODE, driver.stats.getGameMode(driver.app));
		GuessTheIntroSelectLevelActivity ladder = driver.follow(episodes, GuessTheIntroSelectLevelActivity.class).get();
		assertEquals(0, ladder.episodeId);
		// Pausing and resuming the launcher refreshes the label after the mode change.
		driver.launcher.pause().resume();
		assertEquals("Typing Mode", text(episodes.getWindow().getDecorView(), R.id.TV_mode));

		episodes.findViewById(R.id.LL_Trivia).performClick();
		assertEquals(GuessTheIntroStats.VALUE_TRIVIA_MODE, driver.stats.getGameMode(driver.app));
		// A second tap switches back, and this time the typing level list opens.
		driver.follow(episodes, GuessTheIntroSelectTypingLevelActivity.class);
	}

	@Test
	public void statsFollowASolvedLevelAndTheResetKeepsPurchasedCoins() {
		start(GuessTheIntroStats.VALUE_TRIVIA_MODE, 0);
		// Purchased coins are set separately so the test can check that the reset keeps them.
		driver.stats.setStat(GuessTheIntroStats.KEY_COINS_PURCHASED, 40, driver.app);
		GuessTheIntroSelectTypingLevelActivity list = driver.openRow(episodes, R.id.LV_episodeButtons, 0,
				GuessTheIntroSelectTypingLevelActivity.class).get();
		playButton(list, 0).performClick();
		GuessTheIntroTypingLevelViewActivity round = driver.follow(list, GuessTheIntroTypingLevelViewActivity.class).get();
		((TextView) round.findViewById(R.id.ACTV_insertTeamName)).setText("Cafe Lumiere");
		round.findViewById(R.id.BTN_done).performClick();

		episodes.findViewById(R.id.BTN_stats).performClick();
		GuessTheIntroStatsActivity stats = driver.follow(episodes, GuessTheIntroStatsActivity.class).get();
		android.view.View screen = stats.getWindow().getDecorView();
		// Perfect counts solved minus one-star and two-star levels, so the single solved level
		// appears under perfect while TV_one stays 0.
		assertEquals("1/180", text(screen, R.id.TV_levels));
		assertEquals("1", text(screen, R.id.TV_perfect));
		assertEquals("0", text(screen, R.id.TV_one));
		assertEquals("3", text(screen, R.id.TV_score));
		assertEquals("65", text(screen, R.id.TV_coin));

		stats.findViewById(R.id.BTN_reset_database).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// After the reset, the level count, perfect count and score return to 0. Coins fall back
		// to the 40 set as purchased, not to 0.
		assertEquals("0/180", text(screen, R.id.TV_levels));
		assertEquals("0", text(screen, R.id.TV_perfect));
		assertEquals("0", text(screen, R.id.TV_score));
		assertEquals("40", text(screen, R.id.TV_coin));
	}

	@Test
	public void shopPackLeavesTheCoinsAndSaysTheStoreDidNotConfirm() {
		// Starting at 70 coins shows that the header keeps its figure when the billing call does
		// not confirm.
		start(GuessTheIntroStats.VALUE_TRIVIA_MODE, 70);
		episodes.findViewById(R.id.IV_headerb_button).performClick();
		GuessTheIntroShopActivity shop = driver.follow(episodes, GuessTheIntroShopActivity.class).get();
		assertEquals("70", text(shop.getWindow().getDecorView(), R.id.TV_coin));
		shop.findViewById(R.id.BTN_buy_item3).performClick();
		// The toast shows buy took its false branch; neither the stored coins nor the header
		// change.
		assertEquals(shop.getString(R.string.unable_to_reach_market), ShadowToast.getTextOfLatestToast());
		assertEquals(70, driver.stats.getCoins(driver.app));
		assertEquals("70", text(shop.getWindow().getDecorView(), R.id.TV_coin));
	}

	/**
	 * Taps the like button, then OK on the dialog it shows; what follows depends on connectivity.
	 */
	private void rate() {
		episodes.findViewById(R.id.LL_Like).performClick();
		Dialog thanks = AppDriver.dialog();
		AppDriver.click(thanks, R.id.btn_ok);
	}

	@Test
	public void rateOpensTheStorePageOfTheAppWhenOnline() {
		start(GuessTheIntroStats.VALUE_TRIVIA_MODE, 0);
		rate();
		Intent store = shadowOf(episodes).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store page of the app's own package opens as a view intent.
		assertEquals("market://details?id=com.lorrerel.guesstheintro", store.getDataString());
	}

	@Test
	public void rateWhileOfflineSaysThereIsNoConnection() {
		start(GuessTheIntroStats.VALUE_TRIVIA_MODE, 0);
		ConnectivityManager network = (ConnectivityManager) driver.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes isOnline return false.
		shadowOf(network).setActiveNetworkInfo(null);
		rate();
		assertEquals(episodes.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
		// Drains every started intent and checks that none is a view intent, so no store page
		// opened.
		for (Intent started; (started = shadowOf(episodes).getNextStartedActivity()) != null;) {
			assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
		}
	}

	@Test
	public void backShowsTheExitDialogAndYesClosesTheApp() {
		start(GuessTheIntroStats.VALUE_TRIVIA_MODE, 0);
		// Back on the launcher asks before closing; only the positive button finishes it.
		episodes.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(episodes.getString(R.string.quit_message_body), shadowOf(exit).getMessage());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(episodes.isFinishing());
	}
}
