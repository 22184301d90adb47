/*
 * Stand-in for the app's side of store billing, which is not rebuilt here: it answers every
 * purchase unpaid, so no coins are ever credited through it.
 */
package com.lorrerel.guesstheintro.framework;

import android.app.Activity;

public class IapBilling {

	public static void initializeBilling() {
		GuessTheIntroLogger.log("BILLING: stand-in, purchases answer unpaid");
	}

	/**
	 * Buys one item; true only when the store says it was paid, which this stand-in never does.
	 */
	public static boolean purchase(Activity activity, String item) {
		return false;
	}
}
