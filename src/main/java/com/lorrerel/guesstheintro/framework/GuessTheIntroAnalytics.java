/*
 * Singleton that forwards events to the tracker under three categories. ui_action and promo events
 * use the action button_press with the caller's label. Level events use the caller's action and
 * level name. No value is sent with any event.
 */
package com.lorrerel.guesstheintro.framework;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Sends the app's ui, promo and level events through the tracker.
 */
public class GuessTheIntroAnalytics {

	private static GuessTheIntroAnalytics instance = null;
	private Context context;

	public static GuessTheIntroAnalytics getInstance() {
		if (instance == null) {
			instance = new GuessTheIntroAnalytics();
		}
		return instance;
	}

	public void setContext(Context c) {
		context = c.getApplicationContext();
	}

	public void sendUiClickEvent(String label) {
		EasyTracker.getTracker().sendEvent("ui_action", "button_press", label, null);
	}

	public void sendPromoEvent(String label) {
		EasyTracker.getTracker().sendEvent("promo", "button_press", label, null);
	}

	public void sendLevelSolveEvent(String action, String levelName) {
		EasyTracker.getTracker().sendEvent("level", action, levelName, null);
	}
}
