package com.lorrerel.guesstheintro.framework;

import android.content.Context;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.lorrerel.guesstheintro.R;

/**
 * Short effects: 1 click, 2 right answer, 3 wrong answer, played only while SOUND is on.
 */
public class GuessTheIntroSoundHandler {

	private static GuessTheIntroSoundHandler instance = null;

	public static GuessTheIntroSoundHandler getInstance() {
		if (instance == null) {
			instance = new GuessTheIntroSoundHandler();
		}
		return instance;
	}

	public void playSound(Context c, int sound) {
		if (!PreferenceManager.getDefaultSharedPreferences(c).getBoolean("SOUND", true)) {
			return;
		}
		int res = sound == 2 ? R.raw.ok : sound == 3 ? R.raw.wrong : R.raw.click;
		try {
			MediaPlayer mp = MediaPlayer.create(c, res);
			if (mp != null) {
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						player.release();
					}
				});
				mp.start();
			}
		} catch (RuntimeException e) {
			// a host without audio playback leaves the effect out
			GuessTheIntroLogger.log("SOUND: " + e.getMessage());
		}
	}
}
