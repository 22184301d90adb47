package com.lorrerel.guesstheintro.flq.data;

/**
 * One row of the episodes table; the name is a string resource id.
 */
public class GuessTheIntroEpisode {

	private int id;
	private int name;
	private int reqPoints;
	private int state;

	public GuessTheIntroEpisode(int id, int name, int reqPoints, int state) {
		this.id = id;
		this.name = name;
		this.reqPoints = reqPoints;
		this.state = state;
	}

	public int getId() {
		return id;
	}

	public int getName() {
		return name;
	}

	public int getReqPoints() {
		return reqPoints;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
