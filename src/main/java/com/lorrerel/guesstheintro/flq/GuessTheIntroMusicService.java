package com.lorrerel.guesstheintro.flq;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.lorrerel.guesstheintro.framework.GuessTheIntroMusicHandler;

/**
 * Bound service that plays a level's clip from the assets through the shared music handler.
 */
public class GuessTheIntroMusicService extends Service {

	private final IBinder musicBind = new MusicBinder();
	private String song;

	public class MusicBinder extends Binder {
		public GuessTheIntroMusicService getService() {
			return GuessTheIntroMusicService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return musicBind;
	}

	public void setSong(String asset) {
		song = asset;
	}

	/**
	 * Prepares the current song and plays it from offset seconds.
	 */
	public void playSong(int offset) {
		GuessTheIntroMusicHandler handler = GuessTheIntroMusicHandler.getInstance();
		handler.releaseMediaPlayer();
		handler.initMediaPlayer(this, song, null, null);
		handler.playMediaPlayer();
		handler.getMediaPlayer().seekTo(offset * 1000);
	}

	public void stopSong() {
		GuessTheIntroMusicHandler.getInstance().stopMediaPlayer();
	}

	@Override
	public void onDestroy() {
		GuessTheIntroMusicHandler.getInstance().releaseMediaPlayer();
		super.onDestroy();
	}
}
