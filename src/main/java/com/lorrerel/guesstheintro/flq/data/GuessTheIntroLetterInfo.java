package com.lorrerel.guesstheintro.flq.data;

/**
 * One letter cell of the answer grid; the three flags start false.
 */
public class GuessTheIntroLetterInfo {

	/**
	 * true is visible, false invisible belongs to selected answer
	 */
	public boolean Visible;
	public String Letter;
	public boolean isHint = false; //belongs to hint
	public boolean isButton = false;
	public boolean isTargetLetter = false; //belongs to target answer
}
