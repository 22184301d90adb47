/*
 * Plays an intro track from the app's assets through one shared MediaPlayer held by a singleton.
 * initMediaPlayer must run before playMediaPlayer, which does not check for null. stopMediaPlayer
 * and releaseMediaPlayer do check for null. After a release, the field is null until
 * initMediaPlayer creates a new player.
 */
package com.lorrerel.guesstheintro.framework;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

public class GuessTheIntroMusicHandler {
	
	private MediaPlayer mp;
	//singleton
	private static GuessTheIntroMusicHandler instance = null;
	
	public static GuessTheIntroMusicHandler getInstance()
	{
		if(instance == null)
		{
			instance = new GuessTheIntroMusicHandler();
		}
		return instance;
	}
	
	public void initMediaPlayer(Context c, String songName, View disk, View btn)
	{
		mp = new MediaPlayer();
		
		final AudioManager mgr = (AudioManager)c.getSystemService(Context.AUDIO_SERVICE);
        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // This scales the player to the current music-stream level. For example, a current volume
        // of 5 with a maximum of 15 gives 0.33 on both channels.
        float volume = streamVolumeCurrent / streamVolumeMax;
        mp.setVolume(volume, volume);
        
		try{
			// songName is a path inside assets. Any failure is only printed, which leaves mp
			// created but not prepared.
			AssetFileDescriptor afd = c.getAssets().openFd(songName);
	        mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	        afd.close();
	        mp.prepare();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	public MediaPlayer getMediaPlayer()
	{
		return mp;
	}
	
	public void playMediaPlayer()
	{
		if(!mp.isPlaying()) {
			// Both branches restart from the beginning, so each call replays the intro from zero.
			mp.seekTo(0);
			mp.start();
		}
		else //is playing, let it stop and start from the beginning
		{
			mp.pause();
			mp.seekTo(0);
			mp.start();
		}
	}
	
	public void stopMediaPlayer()
	{
		if(mp != null && mp.isPlaying())
		{
			mp.pause();
		}
	}
	
	public void releaseMediaPlayer()
	{
		
		if(mp != null)
		{
			stopMediaPlayer();
			mp.reset();
			mp.release(); //free resources
			// Setting the field to null makes later stop or release calls do nothing until the
			// player is set up again.
			mp = null;
		}
	}
	
	
}
