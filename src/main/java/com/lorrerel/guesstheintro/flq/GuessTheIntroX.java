/*
 * Base activity of the app's screens. onCreate stores the application context in a static field
 * that other classes read, such as the asset image loader. The header helpers fill a title, icon,
 * score and coin figure into the layout each subclass has set. Subclasses must call setContentView
 * before initHeaderWithScorePanel, since it looks views up by id. The remaining helpers wrap
 * default shared preferences, connectivity, vibration, animation and display metrics.
 */
package com.lorrerel.guesstheintro.flq;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrerel.guesstheintro.R;

/**
 * Base of every screen: keeps the application context for the database and the image loader,
 * fills the header and score panel, and holds the preference and device helpers.
 */
public class GuessTheIntroX extends Activity implements OnClickListener {

	/**
	 * Set on every onCreate of any subclass and null until the first screen is created, so readers
	 * must run after that.
	 */
	public static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
	}

	/**
	 * Does nothing; subclasses call it first and then match their own view ids.
	 */
	@Override
	public void onClick(View v) {
	}

	protected void initHeaderWithScorePanel(int titleRes, int iconRes, int score, int coins, OnClickListener listener) {
		initHeaderWithScorePanel(getString(titleRes), iconRes, score, coins, listener);
	}

	protected void initHeaderWithScorePanel(String title, int iconRes, int score, int coins, OnClickListener listener) {
		updateHeader(title);
		((ImageView) findViewById(R.id.IV_header_icon)).setImageResource(iconRes);
		updateHeaderData(score, coins);
		findViewById(R.id.BTN_back).setOnClickListener(listener);
		// The back button and the header's right button both report to the given listener, which
		// tells them apart by view id.
		findViewById(R.id.IV_headerb_button).setOnClickListener(listener);
	}

	protected void updateHeader(String title) {
		((TextView) findViewById(R.id.TV_header_text)).setText(title);
	}

	protected void updateHeaderData(int score, int coins) {
		((TextView) findViewById(R.id.TV_score)).setText(Integer.toString(score));
		updateHeaderData(coins);
	}

	protected void updateHeaderData(int coins) {
		((TextView) findViewById(R.id.TV_coin)).setText(Integer.toString(coins));
	}

	public boolean getBooleanPreferences(String key, boolean defValue, Context c) {
		return PreferenceManager.getDefaultSharedPreferences(c).getBoolean(key, defValue);
	}

	public void setBooleanPreferences(String key, boolean value, Context c) {
		Editor e = PreferenceManager.getDefaultSharedPreferences(c).edit();
		e.putBoolean(key, value);
		// commit writes synchronously, so a later read, even from another screen, sees the new
		// value.
		e.commit();
	}

	public int getIntegerPreferences(String key, int defValue, Context c) {
		return PreferenceManager.getDefaultSharedPreferences(c).getInt(key, defValue);
	}

	public void setIntegerPreferences(String key, int value, Context c) {
		Editor e = PreferenceManager.getDefaultSharedPreferences(c).edit();
		e.putInt(key, value);
		e.commit();
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, and the result is false.
		return info != null && info.isConnected();
	}

	public void vibrate(Context c, int ms) {
		// The VIBRATE preference defaults to true, so vibration happens unless it was switched
		// off.
		if (getBooleanPreferences("VIBRATE", true, c)) {
			((Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ms);
		}
	}

	public void animate(int animRes, View view) {
		view.startAnimation(AnimationUtils.loadAnimation(this, animRes));
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getDeviceAPILevel() {
		return Build.VERSION.SDK_INT;
	}
}
