package com.lorrerel.guesstheintro.flq;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Images shipped in the app's assets.
 */
public class GuessTheIntroResources {

	/**
	 * Decodes the asset file of the given name; null when it is missing.
	 */
	public static Bitmap loadBitmap(String fileName) {
		try {
			InputStream in = GuessTheIntroX.context.getAssets().open(fileName);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
