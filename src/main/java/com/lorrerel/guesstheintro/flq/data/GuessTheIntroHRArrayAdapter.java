/*
 * ArrayAdapter subclass with no added behaviour; its constructor hands the context, row layout and
 * list straight to ArrayAdapter.
 */
package com.lorrerel.guesstheintro.flq.data;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The adapter of the name suggestions.
 */
public class GuessTheIntroHRArrayAdapter<T> extends ArrayAdapter<T> {

	public GuessTheIntroHRArrayAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
	}
}
