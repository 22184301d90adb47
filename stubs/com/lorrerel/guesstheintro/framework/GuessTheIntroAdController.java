/*
 * Stand-in for the app's side of an ad network, which is not rebuilt here: it shows no ad.
 */
package com.lorrerel.guesstheintro.framework;

import android.app.Activity;
import android.content.Context;

public class GuessTheIntroAdController {

	public GuessTheIntroAdController(Activity activity, Context context, int type) {
	}

	public void showInteristial(Activity activity) {
		GuessTheIntroLogger.log("ADS: no interstitial in this build");
	}
}
