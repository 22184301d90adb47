/*
 * Robolectric check of the episode-selection screen with no saved progress: the list holds two
 * rows with their titles, the first row shows " 0/45" (with its leading space), and score and
 * coins both read 0.
 */
package com.lorrerel.guesstheintro.flq;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.lorrerel.guesstheintro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void episodeScreenListsBothEpisodesWithProgressScoreAndCoins() {
		GuessTheIntroSelectEpisodeActivity activity = Robolectric.setupActivity(GuessTheIntroSelectEpisodeActivity.class);
		// Runs pending main-looper work so the list rows and header values exist before they are
		// read.
		ShadowLooper.idleMainLooper();
		ListView list = activity.findViewById(R.id.LV_episodeButtons);
		assertEquals(2, list.getChildCount());
		assertEquals("Classic Intros", text(list.getChildAt(0), R.id.TV_episode_title));
		assertEquals("Modern Intros", text(list.getChildAt(1), R.id.TV_episode_title));
		assertEquals(" 0/45", text(list.getChildAt(0), R.id.TV_episode_logos_num));
		assertEquals("0", ((TextView) activity.findViewById(R.id.TV_score)).getText().toString());
		assertEquals("0", ((TextView) activity.findViewById(R.id.TV_coin)).getText().toString());
	}

	/**
	 * Reads the text of the TextView with the given id inside one list row.
	 */
	private static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
