package com.lorrerel.guesstheintro.flq.states;

/**
 * NOTSOLVED is 0, so a level state stored as 0 counts as unsolved.
 */
public final class LevelState 
{
	
	private LevelState()
	{
	}
	
	/**
	 * Level was not yet solved
	 */
	public final static int NOTSOLVED  = 0;
	
	/**
	 * Level was solved in given number of tries
	 */
	public final static int SOLVED_ONE = 1;
	public final static int SOLVED_TWO = 2;
	public final static int SOLVED_THREE  = 3;
	
	/**
	 * Level was solved
	 */
	public final static int RESOLVED = 4;
}
