package com.lorrerel.guesstheintro.flq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrerel.guesstheintro.R;
import com.lorrerel.guesstheintro.flq.data.GuessTheIntroStats;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Drives the app as a player does, from the launcher screen on; Robolectric hosts the music service.
 */
class AppDriver {

	final Application app = RuntimeEnvironment.getApplication();
	final GuessTheIntroStats stats = GuessTheIntroStats.getInstance();

	AppDriver(String mode, int coins) {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		GuessTheIntroMusicService service = Robolectric.setupService(GuessTheIntroMusicService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, GuessTheIntroMusicService.class), service.onBind(null));
		stats.setGameMode(mode, app);
		stats.setStat(GuessTheIntroStats.KEY_COINS, coins, app);
	}

	ActivityController<GuessTheIntroSelectEpisodeActivity> launcher;

	GuessTheIntroSelectEpisodeActivity start() {
		launcher = Robolectric.buildActivity(GuessTheIntroSelectEpisodeActivity.class).setup();
		idle();
		return launcher.get();
	}

	/** Opens the row of the given list, as a tap on it does. */
	<T extends Activity> ActivityController<T> openRow(Activity from, int listId, int row, Class<T> next) {
		row(from, listId, row).performClick();
		return follow(from, next);
	}

	/** Builds the activity that from started last. */
	<T extends Activity> ActivityController<T> follow(Activity from, Class<T> next) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(next.getName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		ActivityController<T> controller = Robolectric.buildActivity(next, intent).setup();
		// the host's focus follows the view that took it
		shadowOf(controller.get()).setCurrentFocus(controller.get().getWindow().getDecorView().findFocus());
		idle();
		return controller;
	}

	/** The class name of the activity that from started last. */
	static String nextStarted(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** Hands the finished activity's result back to the activity that started it. */
	void returnResult(Activity from, Activity finished) {
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
				shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		idle();
	}

	static View row(Activity activity, int listId, int row) {
		ListView list = activity.findViewById(listId);
		list.measure(0, 0);
		list.layout(0, 0, 320, 2000);
		return list.getChildAt(row);
	}

	/** The play button of a ladder or level list row (its id is replaced by the level's). */
	static View playButton(Activity activity, int row) {
		ViewGroup play = row(activity, R.id.LV_questionButtons, row).findViewById(R.id.LL_question_play_btn);
		return ((ViewGroup) play.getChildAt(0)).getChildAt(1);
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Lets the app's delayed steps (dialogs, finishing, the countdown) run. */
	static void idleFor(int millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}
}
