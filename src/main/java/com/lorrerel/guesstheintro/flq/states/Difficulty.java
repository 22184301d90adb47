/*
 * String constants for level difficulty values and question-subject labels; the private
 * constructor blocks creating instances.
 */
package com.lorrerel.guesstheintro.flq.states;

public final class Difficulty {
	
	public static final String EASY = "easy";
	public static final String MEDIUM = "medium";
	public static final String HARD = "hard";
	public static final String NO = "no";
	
	//some rule for difficulty of question
	public static final String SONG = "Song Name";
	public static final String ARTIST = "Artist";
	
	private Difficulty() {
		
	}

}
