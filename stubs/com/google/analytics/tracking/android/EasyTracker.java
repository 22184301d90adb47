/*
 * Stand-in for Google Analytics v2's EasyTracker, which no package registry serves: it hands out
 * one Tracker that logs each event.
 */
package com.google.analytics.tracking.android;

public class EasyTracker {

	private static final Tracker tracker = new Tracker();

	public static Tracker getTracker() {
		return tracker;
	}
}
