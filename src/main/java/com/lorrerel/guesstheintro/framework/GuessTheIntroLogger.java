/*
 * Sends debug messages to the Android log under one fixed tag, each prefixed with "GAME: ".
 */
package com.lorrerel.guesstheintro.framework;

import android.util.Log;

public class GuessTheIntroLogger {

	public final static String tag = "QUIZGAME";
	
	public static void log(String msg)
	{
		Log.d(tag, "GAME: " + msg);
	}
	
}
