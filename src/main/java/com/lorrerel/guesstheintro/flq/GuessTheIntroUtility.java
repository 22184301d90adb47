package com.lorrerel.guesstheintro.flq;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.lorrerel.guesstheintro.flq.data.GuessTheIntroLetterInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Permission request and the letter tiles of the typing mode.
 */
public class GuessTheIntroUtility {

	/** Random letters added to the pool besides the letters of the word. */
	private static final int FILLER_LETTERS = 4;

	public static void requestPermission(Activity activity, int requestCode) {
		if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			activity.requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE }, requestCode);
		}
	}

	/**
	 * The letter pool: every non-space character of the word upper-cased, plus random A-Z
	 * fillers when addFillers is set, shuffled and all visible.
	 */
	public static ArrayList<GuessTheIntroLetterInfo> makeRandomStringFromTartgetWord(String word, boolean addFillers) {
		ArrayList<String> letters = new ArrayList<String>();
		for (char ch : word.toUpperCase().toCharArray()) {
			if (ch != ' ') {
				letters.add(String.valueOf(ch));
			}
		}
		Random random = new Random();
		for (int i = 0; addFillers && i < FILLER_LETTERS; i++) {
			letters.add(String.valueOf((char) ('A' + random.nextInt(26))));
		}
		Collections.shuffle(letters);
		ArrayList<GuessTheIntroLetterInfo> pool = new ArrayList<GuessTheIntroLetterInfo>();
		for (String letter : letters) {
			pool.add(letterInfo(letter, true));
		}
		return pool;
	}

	/**
	 * One slot per character of the word: a space stays " ", every other slot holds fill and is
	 * not visible. isTarget marks the slots as belonging to the target answer.
	 */
	public static ArrayList<GuessTheIntroLetterInfo> GenerateBlankArray(String fill, String word, boolean isTarget) {
		ArrayList<GuessTheIntroLetterInfo> slots = new ArrayList<GuessTheIntroLetterInfo>();
		for (char ch : word.toCharArray()) {
			GuessTheIntroLetterInfo slot = letterInfo(ch == ' ' ? " " : fill, false);
			slot.isTargetLetter = isTarget;
			slots.add(slot);
		}
		return slots;
	}

	private static GuessTheIntroLetterInfo letterInfo(String letter, boolean visible) {
		GuessTheIntroLetterInfo info = new GuessTheIntroLetterInfo();
		info.Letter = letter;
		info.Visible = visible;
		return info;
	}
}
