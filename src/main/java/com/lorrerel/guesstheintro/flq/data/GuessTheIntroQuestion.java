package com.lorrerel.guesstheintro.flq.data;

/**
 * A random question: the answer, three other names and the answer's image number.
 */
public class GuessTheIntroQuestion {

	final String answer;
	final String[] others;
	final int image;

	public GuessTheIntroQuestion(String answer, String other1, String other2, String other3, int image) {
		this.answer = answer;
		this.others = new String[] { other1, other2, other3 };
		this.image = image;
	}
}
