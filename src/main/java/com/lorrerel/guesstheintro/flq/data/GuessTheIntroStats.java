package com.lorrerel.guesstheintro.flq.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every value lives in the default SharedPreferences; the object holds no state of its own.
 */
public class GuessTheIntroStats {
	
	/*
	 * Current Score, 1X, 2X and 3X
	 */
	
	public static final String KEY_1X = "S_1X";
	public static final String KEY_2X = "S_2X";
	public static final String KEY_3X = "S_3X";
	public static final String KEY_SCORE = "S_SCORE";
	public static final String KEY_COINS = "S_COINS";
	public static final String KEY_COINS_PURCHASED = "S_COINSPURCHASED";

	public static final String KEY_WRONG  = "S_WRONG";
	public static final String KEY_RESOLVED = "S_RESOLVED";
	public static final String KEY_USEDHINTS = "S_USEDHINTS";
	
	private static final String WRONG_TRY_KEY = "wrong_try_key";
	
	public static final String KEY_WORD_COMPLETED = "W_COMPLETED";
	
	/**
	 * Game mode: trivia, multichoice
	 */
	public static final String KEY_MODE = "S_MODE";
	public static final String VALUE_TRIVIA_MODE = "TRIVIA_MODE";
	public static final String VALUE_MULTICHOICE_MODE = "MULTICHOICE_MODE";
	
	private static GuessTheIntroStats instance = null;

	private final static String HIGHEST_SCORE_KEY = "highest_score_key";
	private final static String SOLVED_LEVEL_KEY = "solved_level_key";
	private final static String HIGHEST_SCORE_TYPING_MODE_KEY = "highest_score_typing_mode_key";			
	private final static String SOLVED_LEVEL_TYPING_MODE_KEY = "solved_level_key_typing_mode";

	
	/**
	 * can not create this instance outside
	 */
	protected GuessTheIntroStats() 
	{
	}
	
	/**
	 * Created on the first call; later calls return the same object.
	 */
	public static GuessTheIntroStats getInstance()
	{
		if(instance == null)
		{
			instance = new GuessTheIntroStats(); 
		}
		return instance;
	}
	
	/**
	 * get coins including those from purchase
	 * @param c application context
	 * @return int
	 */
	public int getCoins(Context c)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		//get purchased coins
		int purch = getStat(KEY_COINS_PURCHASED, c);
		// The purchased count is only the fallback when KEY_COINS was never written. Once
		// KEY_COINS exists, it is returned alone: stored 20 with purchased 50 gives 20.
		return prefs.getInt(KEY_COINS, purch);
	}
	
	/**
	 * return integer value from key stored in shared prefs
	 * Coins use the stored constant: KEY_COINS, KEY_COINS_PURCHASED
	 * @param key in shared prefs
	 * @param c application context
	 * @return integer value
	 */
	public int getStat(String key, Context c)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		// A missing key reads as 0.
		return prefs.getInt(key, 0);
	}
	
	/**
	 * adds the value to the one stored in shared prefs
	 * @param key specified
	 * @param value to add
	 * @param c application context
	 */
	public void setStat(String key, int value, Context c)
	{
		//fetch existing value
		int cur = getStat(key, c);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		Editor e = prefs.edit();
		
		// Adds rather than overwrites: stored 5 plus value -2 stores 3. Int addition wraps past
		// Integer.MAX_VALUE.
		e.putInt(key, cur + value);
		// commit writes synchronously and blocks until the value is stored.
		e.commit();
	}
	
	/**
	 * sets the value of the specified key to 0
	 * @param type key in shared prefs
	 * @param c application context
	 */
	public void resetStats(String type, Context c)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		Editor e = prefs.edit();
		// Only the given key is zeroed; all others stay as they are.
		e.putInt(type, 0);
		e.commit();
	}
	
	/**
	 * this will keep only purchase value of coins
	 * @param c application context
	 */
	public void resetStats(Context c)
	{
		int pur = getStat(KEY_COINS_PURCHASED, c);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		Editor e = prefs.edit();
		// Mode, wrong tries, highest score and solved strings, and the purchased count are not
		// touched here.
		e.putInt(KEY_1X, 0);
		e.putInt(KEY_2X, 0);
		e.putInt(KEY_3X, 0);
		// Coins restart from the purchased count, not from zero.
		e.putInt(KEY_COINS, pur);
		e.putInt(KEY_RESOLVED, 0);
		e.putInt(KEY_SCORE, 0);
		e.putInt(KEY_USEDHINTS, 0);
		e.putInt(KEY_WRONG, 0);
		e.commit();
	}

	/**
	 * return how many times question was wrong for given level
	 * @param c application context
	 * @return integer value
	 */
	public int getWrongTry(Context c)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		return prefs.getInt(WRONG_TRY_KEY, 0);
	}
	
	/**
	 * set special property for wrong tries
	 * @param value to remember
	 * @param c application context
	 */
	public void setWrongTry(int value, Context c)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		Editor e = prefs.edit();
		// Overwrites the stored value, unlike setStat, which adds.
		e.putInt(WRONG_TRY_KEY, value);
		e.commit();
	}
		
	/**
	 * retrieve comma delimited string, where each segment is score value
	 * @param context
	 * @return string 1000,0,....
	 */
	public String getHighestScore(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// With nothing stored, this returns five zero segments.
		return prefs.getString(HIGHEST_SCORE_KEY, "0,0,0,0,0");
	}
	
	public void setHighestScore(String value, Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor e = prefs.edit();
		// Replaces the whole comma string with the value as given.
		e.putString(HIGHEST_SCORE_KEY, value);
		e.commit();
	}
	
	public String getHighestScoreTypingMode(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(HIGHEST_SCORE_TYPING_MODE_KEY, "0,0,0,0,0");
	}
	
	public void setHighestScoreTypingMode(String value, Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor e = prefs.edit();
		e.putString(HIGHEST_SCORE_TYPING_MODE_KEY, value);
		e.commit();
	}
	
	public String getGameMode(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to trivia mode until a mode is saved.
		return prefs.getString(KEY_MODE, VALUE_TRIVIA_MODE);
	}
	
	public void setGameMode(String val, Context c)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		Editor e = prefs.edit();
		e.putString(KEY_MODE, val);
		e.commit();
	}
	
	public String getSolvedLevel(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(SOLVED_LEVEL_KEY, "0,0,0,0,0");
	}


	public void setSolvedLevel(String value, Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor e = prefs.edit();
		e.putString(SOLVED_LEVEL_KEY, value);
		e.commit();
	}
	
	public String getSolvedLevelTypingMode(Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(SOLVED_LEVEL_TYPING_MODE_KEY, "0,0,0,0,0");
	}

	public void setSolvedLevelTypingMOde(String value, Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Editor e = prefs.edit();
		e.putString(SOLVED_LEVEL_TYPING_MODE_KEY, value);
		e.commit();
	}
		
	/**
	 * Joins with commas and no trailing comma: [1,2,3] gives "1,2,3". A null element throws on
	 * unboxing.
	 */
	public String convertToString(ArrayList<Integer> list)
	{
		StringBuilder sb = new StringBuilder();
		String delim = "";
		for (Integer s : list)
		{
			sb.append(delim);
			sb.append(Integer.toString(s));
			delim = ",";
		}
		return sb.toString();
	}
	
	/**
	 * Same join for strings; a null element is appended as the text "null".
	 */
	public String convertToStringV2(ArrayList<String> list)
	{
		StringBuilder sb = new StringBuilder();
		String delim = "";
		for (String s : list)
		{
			sb.append(delim);
			sb.append(s);
			delim = ",";
		}
		return sb.toString();
	}
	
	public ArrayList<String> convertToArray(String string) 
	{
		// Reverses the joins: "3,0,1" gives [3, 0, 1]. split drops trailing empty segments.
		// Wrapping in ArrayList lets the list grow, which the Arrays.asList view cannot.
		ArrayList<String> list = new ArrayList<String>(Arrays.asList(string.split(",")));

		return list;
	}
}
