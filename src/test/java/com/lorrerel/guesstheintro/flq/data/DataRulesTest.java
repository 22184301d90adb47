/*
 * Robolectric tests of the data layer on a freshly built GuessTheIntroDbAdapter: seeded episodes
 * and levels, counts derived from level states, the one-time new-episode flag, quiz question
 * draws, coin and score stats, how each typing word maps to slots and a letter pool, and a level's
 * Parcel round trip.
 */
package com.lorrerel.guesstheintro.flq.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import com.lorrerel.guesstheintro.flq.GuessTheIntroUtility;
import com.lorrerel.guesstheintro.flq.GuessTheIntroX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

	private Context context;
	private GuessTheIntroDbAdapter db;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The static GuessTheIntroX.context is pointed at the Robolectric application before the
		// adapter is built.
		GuessTheIntroX.context = context;
		db = new GuessTheIntroDbAdapter(context);
	}

	@Test
	public void seedingOpensTwoEpisodesOf45LevelsWithResolvedNames() {
		List<GuessTheIntroEpisode> episodes = db.getAllEpisodes();
		assertEquals(2, episodes.size());
		for (GuessTheIntroEpisode episode : episodes) {
			assertEquals(1, episode.getState());
			List<GuessTheIntroLevel> levels = db.getLevelsInEpisode(episode.getId());
			assertEquals(45, levels.size());
			assertFalse(context.getString(levels.get(0).getLyrics()).isEmpty());
		}
		assertEquals("Café Lumière", db.getLevelsInEpisode(0).get(0).getName());
		// 180 levels in all, four times 45, while getAllEpisodes returns two episodes.
		assertEquals(180, db.getCountLevels());
	}

	@Test
	public void scoreSkipsResolvedLevelsWhileSolvedCountsCountThem() {
		List<GuessTheIntroLevel> levels = db.getLevelsInEpisode(1);
		// States 2, 1 and 4 on episode 1's first three levels: all three count as solved, one as
		// one-star and one as two-star, the episode score is 3, and episode 0 stays 0.
		int[] states = { 2, 1, 4 };
		for (int i = 0; i < states.length; i++) {
			levels.get(i).setState(states[i]);
			db.updateLevelState(levels.get(i));
		}
		assertEquals(3, db.getScoreInEpisode(1));
		assertEquals(3, db.getSolvedLevelsInEpisode(1));
		assertEquals(3, db.getCountSolvedLevels());
		assertEquals(1, db.getCountSolvedLevel1Stars());
		assertEquals(1, db.getCountSolvedLevel2Stars());
		assertEquals(0, db.getScoreInEpisode(0));
	}

	@Test
	public void closedEpisodeOpensOnceTheScoreReachesItsRequirement() {
		// The flag reads false, then true on the first call after unlockEpisode(1, 0), then false
		// again.
		assertFalse(db.isNewEpisodeOpen(0));
		db.unlockEpisode(1, 0);
		assertTrue(db.isNewEpisodeOpen(0));
		assertEquals(1, db.getAllEpisodes().get(1).getState());
		assertFalse(db.isNewEpisodeOpen(0));
	}

	@Test
	public void questionDrawsFourDistinctLevels() {
		// Twenty draws; each needs the answer and its others to give four distinct names.
		for (int i = 0; i < 20; i++) {
			GuessTheIntroQuestion question = db.getQuestion("Song Name");
			HashSet<String> names = new HashSet<String>();
			names.add(question.answer);
			for (String other : question.others) {
				names.add(other);
			}
			assertEquals(4, names.size());
		}
	}

	@Test
	public void statsAddCoinsFallBackToPurchasedAndResetKeepsPurchased() {
		GuessTheIntroStats stats = GuessTheIntroStats.getInstance();
		// Purchased coins alone are reported as coins; setStat on KEY_COINS adds, 20 then -5
		// giving 15; resetStats zeroes the score and brings coins back to the purchased 50.
		stats.setStat(GuessTheIntroStats.KEY_COINS_PURCHASED, 50, context);
		assertEquals(50, stats.getCoins(context));
		stats.setStat(GuessTheIntroStats.KEY_COINS, 20, context);
		stats.setStat(GuessTheIntroStats.KEY_COINS, -5, context);
		assertEquals(15, stats.getCoins(context));
		stats.setStat(GuessTheIntroStats.KEY_SCORE, 7, context);
		stats.resetStats(context);
		assertEquals(50, stats.getCoins(context));
		assertEquals(0, stats.getStat(GuessTheIntroStats.KEY_SCORE, context));
	}

	@Test
	public void everyTypingWordCanBeSpeltFromItsPoolIntoItsSlots() {
		// the levels of the episodes a player can open (the seeded levels of episodes 2-4 have no word)
		for (GuessTheIntroEpisode episode : db.getAllEpisodes())
		for (GuessTheIntroLevel level : db.getLevelsInEpisode(episode.getId())) {
			// Slots must match the word's length, spaces holding " " and other slots "", none
			// visible; each non-space letter, upper-cased, is removed once from the visible pool,
			// so "AB A" needs two A tiles and a B.
			String word = context.getString(level.getTargetWord());
			List<GuessTheIntroLetterInfo> slots = GuessTheIntroUtility.GenerateBlankArray("", word, true);
			java.util.ArrayList<String> pool = new java.util.ArrayList<String>();
			for (GuessTheIntroLetterInfo tile : GuessTheIntroUtility.makeRandomStringFromTartgetWord(word, true)) {
				assertTrue(tile.Visible);
				pool.add(tile.Letter);
			}
			assertEquals(word.length(), slots.size());
			for (int i = 0; i < word.length(); i++) {
				String letter = word.substring(i, i + 1);
				assertEquals(letter.equals(" ") ? " " : "", slots.get(i).Letter);
				assertFalse(slots.get(i).Visible);
				assertTrue(letter.equals(" ") || pool.remove(letter.toUpperCase()));
			}
		}
	}

	@Test
	public void levelSurvivesAParcelRoundTrip() {
		// Arguments map to getters by position: 12 reads back as questions, 13 as target word, 14
		// as lyrics, and getName(1) on "A,B" gives "B".
		GuessTheIntroLevel level = new GuessTheIntroLevel(7, "A,B", 1007, 2, 11, 12, "Song Name", 13, 14, 1);
		Parcel parcel = Parcel.obtain();
		level.writeToParcel(parcel, 0);
		// Rewinds the parcel so the creator reads from the start.
		parcel.setDataPosition(0);
		GuessTheIntroLevel copy = GuessTheIntroLevel.CREATOR.createFromParcel(parcel);
		assertEquals(7, copy.getId());
		assertEquals("B", copy.getName(1));
		assertEquals(1007, copy.getImage());
		assertEquals(2, copy.getState());
		assertEquals(12, copy.getQuestions());
		assertEquals(14, copy.getLyrics());
		assertEquals(13, copy.getTargetWord());
		assertEquals(1, copy.getEpisodeId());
	}
}
