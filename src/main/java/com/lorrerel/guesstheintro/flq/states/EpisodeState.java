package com.lorrerel.guesstheintro.flq.states;

/**
 * Holds int constants only; an episode state of 0 reads as closed.
 */
public final class EpisodeState
{
	/**
	 * Self explanatory state when episode is opened
	 */
	public final static int OPEN = 1;
	
	/**
	 * self explanatory indicates that episode is still closed
	 */
	public final static int CLOSED = 0;
	
	private EpisodeState()
	{
		//used for disabling creation of class outside
	}

}
