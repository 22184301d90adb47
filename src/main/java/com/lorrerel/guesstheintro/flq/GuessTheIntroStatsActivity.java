/*
 * Shows the player's progress: level counts come from the database adapter and counters from the
 * shared stats, and a confirmed reset clears both. showStats reads everything afresh each time. It
 * runs at creation and again after a reset, so the figures always follow the current data. The
 * header starts at zero score and zero coins, and showStats fills in the real values.
 */
package com.lorrerel.guesstheintro.flq;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerel.guesstheintro.R;
import com.lorrerel.guesstheintro.flq.data.GuessTheIntroDbAdapter;
import com.lorrerel.guesstheintro.flq.data.GuessTheIntroStats;

/**
 * The player's figures, and a reset of the whole progress.
 */
public class GuessTheIntroStatsActivity extends GuessTheIntroX {

	private GuessTheIntroDbAdapter db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stats);
		// Must be created before showStats, which queries it for the level counts.
		db = new GuessTheIntroDbAdapter(this);
		initHeaderWithScorePanel(R.string.head_stats, R.drawable.icon_stats, 0, 0, this);
		findViewById(R.id.BTN_reset_database).setOnClickListener(this);
		showStats();
	}

	private void showStats() {
		GuessTheIntroStats stats = GuessTheIntroStats.getInstance();
		int solved = db.getCountSolvedLevels();
		int oneStar = db.getCountSolvedLevel1Stars();
		int twoStars = db.getCountSolvedLevel2Stars();
		setFigure(R.id.TV_levels, solved + "/" + db.getCountLevels());
		setFigure(R.id.TV_one, Integer.toString(oneStar));
		setFigure(R.id.TV_two, Integer.toString(twoStars));
		// Perfect levels are derived, not stored: solved minus one-star minus two-star levels. For
		// example, 10 solved with 3 one-star and 2 two-star gives 5.
		setFigure(R.id.TV_perfect, Integer.toString(solved - oneStar - twoStars));
		setFigure(R.id.TV_resolved, Integer.toString(stats.getStat(GuessTheIntroStats.KEY_RESOLVED, this)));
		setFigure(R.id.TV_hintsUsed, Integer.toString(stats.getStat(GuessTheIntroStats.KEY_USEDHINTS, this)));
		setFigure(R.id.TV_wrong, Integer.toString(stats.getStat(GuessTheIntroStats.KEY_WRONG, this)));
		updateHeaderData(stats.getStat(GuessTheIntroStats.KEY_SCORE, this), stats.getCoins(this));
	}

	private void setFigure(int viewId, String figure) {
		((TextView) findViewById(viewId)).setText(figure);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.BTN_back) {
			finish();
		} else if (v.getId() == R.id.IV_headerb_button) {
			// The header's second button opens the shop from here.
			startActivity(new Intent(this, GuessTheIntroShopActivity.class));
		} else if (v.getId() == R.id.BTN_reset_database) {
			new AlertDialog.Builder(this).setTitle(R.string.are_you_sure)
					.setMessage(R.string.reset_database_message_body)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The database and the stats are both cleared before showStats runs,
							// so the refreshed screen shows the reset figures, with solved levels
							// back to 0 of the total.
							db.restartDatabase();
							GuessTheIntroStats.getInstance().resetStats(GuessTheIntroStatsActivity.this);
							showStats();
							Toast.makeText(GuessTheIntroStatsActivity.this, R.string.reset_message_toast,
									Toast.LENGTH_SHORT).show();
						}
					}).setNegativeButton(R.string.no, null).show();
		}
	}
}
