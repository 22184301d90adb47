/*
 * Holds the data for one quiz level and moves it between Android components as a Parcelable. The
 * constructor splits a comma-delimited name into alternatives, and targetWord and letter start out
 * equal to wiki. writeToParcel and the Parcel constructor must keep the same field order.
 * targetWord and letter are not written, so a level rebuilt from a Parcel has both reset to wiki.
 */
package com.lorrerel.guesstheintro.flq.data;

import android.os.Parcel;
import android.os.Parcelable;

public class GuessTheIntroLevel implements Parcelable {

	/**
	 * encapsulates information of one level
	 */
	
	//****************
	// components
	//****************
	
	private int id;
	private String []names;
	private int image;
	private int state;
	private int hints;
	private int questions;
	private String difficulty;
	private int wiki;
	private int lyrics;
	private int episodeId;
	private int targetWord; /* selected one, maybe different from 'wiki'  */
	private int letter; /* selected one, maybe different from 'wiki' */
	
	public GuessTheIntroLevel(int ID, String NAME, int IMAGE, int STATE,
			int HINTS, int QUESTIONS, String DIFFICULTY, int WIKI, int LYRICS, int EPISODEID)	
	{
		id = ID; 
		// For example, "Song,Artist" gives names {"Song","Artist"}, and getName() returns "Song".
		names = NAME.split(",");
		image = IMAGE; 
		state = STATE;
		hints = HINTS;
		questions = QUESTIONS;
		difficulty = DIFFICULTY;
		wiki = WIKI;
		lyrics = LYRICS;
		episodeId = EPISODEID;
		//prepare working values
		targetWord = wiki;
		letter = targetWord;
	}

	//*************************
	//Parcelable
	//**************************
	
	 public GuessTheIntroLevel(Parcel in) 
	 {
		 //order is important
		 //1) we read int and create array
		 String []arr = new String[in.readInt()];
		 //we create third array for declared integer fields
		 int []tar = new int[4];
		 //2) we read from array into string array
		 in.readStringArray(arr);
		 names = arr;
		 //3) read singular elements
		 hints = in.readInt();
		 questions = in.readInt();
		 difficulty = in.readString();
		 wiki = in.readInt();
		 lyrics = in.readInt();
		 // targetWord and letter were not parceled, so any value set through setTargetWord or
		 // setLetter is lost here.
		 targetWord = letter = wiki;
		 //4) read integer array
		 in.readIntArray(tar);
		 // The indices follow the array written at the end of writeToParcel: id, image, state,
		 // episodeId.
		 id = tar[0];
		 image = tar[1];
		 state = tar[2];
		 episodeId = tar[3];
	}
	 
	public int getState()
	{
		return state;
	}
	
	public void setState(int state)
	{
		this.state = state;
	}
	
	public int getWiki()
	{
		return wiki;
	}
	
	public int getLyrics()
	{
		return lyrics;
	}
	
	public void setLyrics(int lyr)
	{
		lyrics = lyr;
	}
	
	public int getId()
	{
		return id;
	}
	
	public void setID(int value)
	{
		id = value;
	}
	
	public int getLetter()
	{
		return letter;
	}
	
	public void setLetter(int value)
	{
		letter = value;
	}
	
	public int getTargetWord()
	{
		return targetWord;
	}
	
	public void setTargetWord(int value)
	{
		targetWord =value;
	}
	
	public String[] getNames()
	{
		return this.names;
	}

	public String getName()
	{
		// Throws if the constructor got an empty split result; otherwise returns the first comma
		// segment.
		return names[0];
	}
	
	public String getName(int index)
	{
		return names[index];
	}

	public int getImage() 
	{
		return image;
	}
	
	public int getHints()
	{
		return this.hints;
	}
	
	public int getQuestions()
	{
		return this.questions;
	}
	
	public String getDifficulty()
	{
		return this.difficulty;
	}
	
	public int getEpisodeId()
	{
		return this.episodeId;
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// The length goes first so the reading constructor can size its array before
		// readStringArray fills it.
		dest.writeInt(names.length);
		dest.writeStringArray(names);
		dest.writeInt(hints);
		dest.writeInt(questions);
		dest.writeString(difficulty);
		dest.writeInt(wiki);
		dest.writeInt(lyrics);
		// The four ints go as one array; the reader expects exactly four entries in this order.
		dest.writeIntArray(new int[]{id,image,state,episodeId});
	}
	
	public static final Parcelable.Creator<GuessTheIntroLevel> CREATOR = new Parcelable.Creator<GuessTheIntroLevel>() 
	{
        @Override
        public GuessTheIntroLevel createFromParcel(Parcel in) 
        {
        	return new GuessTheIntroLevel(in);
        }

        @Override
        public GuessTheIntroLevel[] newArray(int size) 
        {
        	return new GuessTheIntroLevel[size];
        }
    };
}
