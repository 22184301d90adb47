/*
 * Runs one 15-question game for a single episode. onCreate picks 15 of the episode's stored levels
 * into levelList, shuffled within blocks of five and renumbered 1–15, and lists them through
 * ButtonAdapter. The play button is enabled only on the row at passedQuestion. Each played level
 * is launched for a result, and onActivityResult branches on the result code (solved, failed,
 * stopped) to move passedQuestion, change coins and score, and open ResultDialog or
 * GameOverDialog. Both dialogs and the stop-game path save the episode's best question count and
 * best score through GuessTheIntroStats, as comma-style lists indexed by episodeId. Coin amounts
 * use three tiers of five questions worth 50, 100 and 150 each, plus a bonus that depends on each
 * level's state.
 */
package com.lorrerel.guesstheintro.flq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrerel.guesstheintro.R;
import com.lorrerel.guesstheintro.flq.data.GuessTheIntroDbAdapter;
import com.lorrerel.guesstheintro.flq.data.GuessTheIntroLevel;
import com.lorrerel.guesstheintro.flq.data.GuessTheIntroStats;
import com.lorrerel.guesstheintro.flq.states.LevelState;
import com.lorrerel.guesstheintro.framework.GuessTheIntroAdController;
import com.lorrerel.guesstheintro.framework.GuessTheIntroLogger;
import com.lorrerel.guesstheintro.framework.GuessTheIntroSoundHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class GuessTheIntroSelectLevelActivity extends GuessTheIntroX implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private GuessTheIntroDbAdapter db;
	/**
	 * Read from the launching intent. Used both as the database key for the episode's levels and
	 * as the index into the stored per-episode solved-level and highest-score lists.
	 */
	public int episodeId;
	private GuessTheIntroAdController ads;
	/**
	 * The level last returned from a level activity or tapped in the list. The dialogs and
	 * processStopGame read it, and the stop dialog skips saving while it is still null.
	 */
	protected GuessTheIntroLevel levelToDialog;
	private Context c;
	private List<GuessTheIntroLevel> levelList;
	private List<GuessTheIntroLevel> episodeLevelList;
	/**
	 * Fifteen indices into episodeLevelList, built by generateRandomNumberList.
	 * generateRandomLevelList turns them into levelList.
	 */
	private List<Integer> randomNumberList;
	private TextView levelTV;
	private Button BTN_stats;
	private ImageView IV_setting;
	private LinearLayout LL_icon;
	private ButtonAdapter adapter;
	/**
	 * The milestones are question counts that close each tier (5, 10, 15). Each paired _SCORE is
	 * the coin value of one question in that tier, so the tiers total 250, 500 and 750.
	 */
	private final int MILESTONE_1 = 5;
	private final int MILESTONE_1_SCORE = 50;
	private final int MILESTONE_2 = 10;
	private final int MILESTONE_2_SCORE = 100;
	private final int MILESTONE_3 = 15;
	private final int MILESTONE_3_SCORE = 150;
	/**
	 * Zero-based index of the row the player may play next, which is also the number of questions
	 * passed. onActivityResult sets it, and the adapter, scrolling and coin calculations all read
	 * it.
	 */
	private int passedQuestion = 0;
	private ListView container;
	/**
	 * Replaced in onCreate by the stored mode. Only "MULTICHOICE_MODE" is tested; any other value
	 * opens the typing activity.
	 */
	private String gameMode = "TRIVIA_MODE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		db = new GuessTheIntroDbAdapter(this);
		c = this;
		gameMode = GuessTheIntroStats.getInstance().getGameMode(this);

		// The launching intent must carry extras. getExtras() returns null when there are none,
		// and this line would then throw.
		episodeId = getIntent().getExtras().getInt("EPISODE_ID");
		episodeLevelList = db.getLevelsInEpisode(episodeId);

		// Order matters here. episodeLevelList must be loaded before the indices are applied, and
		// the index list must exist before levelList is built from it.
		randomNumberList = generateRandomNumberList();
		levelList = generateRandomLevelList(episodeLevelList, randomNumberList);

		setContentView(R.layout.select_level);

		RelativeLayout RL_header = (RelativeLayout) findViewById(R.id.RL_header);
		RL_header.setVisibility(View.GONE);

		/* ADD ADS */
		ads = new GuessTheIntroAdController(this, this, 1);
		/* END ADD ADS */

		IV_setting = (ImageView) findViewById(R.id.IV_setting);
		IV_setting.setOnClickListener(this);

		// Sound defaults to on when the preference has never been written, and the icon mirrors
		// that state.
		if (getBooleanPreferences("SOUND", true, this)) {
			IV_setting.setImageResource(R.drawable.icon_sound_act);
		} else {
			IV_setting.setImageResource(R.drawable.icon_sound_deact);
		}
		initHeaderWithScorePanel(
				"LEVEL " + Integer.toString(episodeId),
				R.drawable.icon_question,
				GuessTheIntroStats.getInstance().getStat("S_SCORE", this), GuessTheIntroStats.getInstance()
						.getCoins(this), this);

		ImageView levelIV = (ImageView) findViewById(R.id.IV_icon);
		levelTV = (TextView) findViewById(R.id.TV_score);
		levelIV.setVisibility(View.GONE);

		// Shows the best question count stored for this episode, not the current position in this
		// run.
		levelTV.setText("Max LEV " + Integer.toString(getHighestResolveLevel()));

		container = (ListView) findViewById(R.id.LV_questionButtons);
		adapter = new ButtonAdapter(this);
		container.setAdapter(adapter);

		// The list rows load level images through the shared ImageLoader, so it is configured here
		// if no other screen has done so.
		if (!ImageLoader.getInstance().isInited()) {
			GuessTheIntroSelectEpisodeActivity.configImageLoader();
		}
		// Hint usage is counted per game run, so it is cleared each time a new run is built.
		GuessTheIntroStats.getInstance().resetStats("S_USEDHINTS", this);
		Random rg = new Random();
		// nextInt(4) returns 0–3, so the modulo changes nothing. The interstitial shows on roughly
		// one start in four.
		int numb = rg.nextInt(4);
		if ((numb % 4) == 2) {
			ads.showInteristial(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateHeaderData(GuessTheIntroStats.getInstance().getStat("S_SCORE", this), GuessTheIntroStats
				.getInstance().getCoins(this));
		// onActivityResult runs before onResume, so this label and the refreshed list already
		// reflect any level that just finished.
		levelTV.setText("Max LEV " + Integer.toString(getHighestResolveLevel()));

		adapter.notifyDataSetChanged();
		// Scrolls so that the row before the playable one stays in view. With passedQuestion 0 it
		// stays at the top rather than passing -1.
		container.setSelection(passedQuestion > 0 ? passedQuestion - 1 : 0);

		// This controller is created and not kept. The interstitial below uses the one made in
		// onCreate.
		new GuessTheIntroAdController(this, this, 0);
		Random rg = new Random();
		int numb = rg.nextInt(4);
		if ((numb % 4) == 2) {
			ads.showInteristial(this);
		}
	}

	/**
	 * Parses this episode's entry from the stored solved-level string. A missing entry throws
	 * IndexOutOfBoundsException, and a non-numeric one throws NumberFormatException.
	 */
	private int getHighestResolveLevel() {
		String solvedLevelStr = GuessTheIntroStats.getInstance()
				.getSolvedLevel(getApplicationContext());
		ArrayList<String> solvedLevelList = GuessTheIntroStats.getInstance()
				.convertToArray(solvedLevelStr);
		return Integer.parseInt(solvedLevelList.get(episodeId));
	}

	/**
	 * Row taps work independently of the play button. An unsolved level opens the activity that
	 * matches gameMode; a level in any other state only reopens its result dialog.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GuessTheIntroSoundHandler.getInstance().playSound(context, 1);

		if (levelList.get(position).getState() == LevelState.NOTSOLVED) {
			Intent i;
			if (gameMode.equals("MULTICHOICE_MODE")) {
				i = new Intent(this, GuessTheIntroLevelViewActivity.class);
			} else {
				i = new Intent(this, GuessTheIntroTypingLevelViewActivity.class);
			}
			// The level is passed as a Parcelable extra under "LEVEL". The level activity is
			// expected to return it under the same key, and onActivityResult reads it back from
			// there.
			i.putExtra("LEVEL", levelList.get(position));
			int requestCode = 0;
			startActivityForResult(i, requestCode);
		} else {
			levelToDialog = levelList.get(position);
			LayoutInflater inflater = getLayoutInflater();
			// A coin value of -1 makes ResultDialog hide its coins row, because revisiting a
			// solved level awards nothing.
			ResultDialog myResultDialog = new ResultDialog(this,
					android.R.style.Theme_Translucent_NoTitleBar, inflater
							.inflate(R.layout.level_solved_dialog, null),
					levelToDialog, -1);
			myResultDialog.show();
		}
	}

	/**
	 * Handles three result codes. RESULT_OK (-1) is a failed run and ends the game; -2 is a
	 * voluntary stop; 1 is a solved level, which moves the run forward. The header and the "Max
	 * LEV" label are refreshed first in every case.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		updateHeaderData(GuessTheIntroStats.getInstance().getStat("S_SCORE", this), GuessTheIntroStats
				.getInstance().getCoins(this));

		TextView levelTV = (TextView) findViewById(R.id.TV_score);
		String solvedLevelStr = GuessTheIntroStats.getInstance()
				.getSolvedLevel(getApplicationContext());
		ArrayList<String> solvedLevelList = GuessTheIntroStats.getInstance()
				.convertToArray(solvedLevelStr);
		int curHighestSolvedLevel = Integer.parseInt(solvedLevelList
				.get(episodeId));
		levelTV.setText("Max LEV " + Integer.toString(curHighestSolvedLevel));

		// Every branch below starts by setting passedQuestion from the returned level's id minus
		// one. For example, failing level 8 gives passedQuestion 7, meaning seven questions
		// passed.
		if (resultCode == Activity.RESULT_OK) {
			passedQuestion = 0;
			if (data != null) {
				Bundle levelData = data.getExtras();
				levelToDialog = levelData.getParcelable("LEVEL");
				passedQuestion = levelToDialog.getId() - 1;

				// With passedQuestion 7: collectedCoins is 250, the banked first tier; bonusCoins
				// is the first five levels' tier-1 bonuses; lostScore is (7-5)*100 = 200;
				// lostBonus uses tier-2 rates for indices 5 and 6.
				int collectedCoins = calculateActualCoins(passedQuestion);
				int bonusCoins = calculateBonusCoins(passedQuestion);

				int lostScore = calculateLostCoins(passedQuestion);
				int lostBonus = calculateLostBonus(passedQuestion);

				// The amount passed is the negated sum, for example -(200+30) = -230, so the coins
				// and bonus earned since the last milestone are taken back.
				GuessTheIntroStats.getInstance().setStat(
						"S_COINS", -(lostScore + lostBonus), context);
				// Integer division truncates toward zero. A lostBonus of 30 passes -6 to the
				// score, and 4 passes 0.
				GuessTheIntroStats.getInstance().setStat(
						"S_SCORE", -lostBonus / 5, context);

				LayoutInflater inflater = getLayoutInflater();
				GameOverDialog gameOverDialog = new GameOverDialog(
						this, android.R.style.Theme_Translucent_NoTitleBar,
						inflater.inflate(R.layout.gameover_dialog, null),
						levelToDialog, collectedCoins, bonusCoins);
				gameOverDialog.show();
			}
			// Unlike onCreate, onResume and onBackPressed, a failed run always shows the
			// interstitial, even when no data came back.
			ads.showInteristial(this);
		} else if (resultCode == -2) {
			passedQuestion = 0;
			if (data != null) {
				Bundle levelData = data.getExtras();
				levelToDialog = levelData.getParcelable("LEVEL");
				passedQuestion = levelToDialog.getId() - 1;

				// A stop keeps what was earned. For level 8, calculateCoinsAfterStop(7) gives
				// (7-5+1)*100+250 = 550, and the bonus sums tier-1 rates over indices 0 through 7.
				int collectedCoins = calculateCoinsAfterStop(passedQuestion);
				int bonusCoins = calculateBonusAfterStop(passedQuestion);

				LayoutInflater inflater = getLayoutInflater();
				GameOverDialog gameOverDialog = new GameOverDialog(
						this, android.R.style.Theme_Translucent_NoTitleBar,
						inflater.inflate(R.layout.gameover_dialog, null),
						levelToDialog, collectedCoins, bonusCoins);
				gameOverDialog.show();
			}
		} else if (resultCode == 1) {
			// This refresh runs before levelList and passedQuestion change. onResume, which runs
			// after this, refreshes the list again with the new values.
			adapter.notifyDataSetChanged();
			if (data != null) {
				Bundle levelData = data.getExtras();
				levelToDialog = levelData.getParcelable("LEVEL");
				// Copies the returned state into the matching levelList entry. passedQuestion then
				// becomes the level's id: solving level 3 sets it to 3, which enables the row
				// holding level 4.
				updateLevelList(levelList, levelToDialog);
				passedQuestion = levelToDialog.getId();
				int lCoins = levelData.getInt("COINS");
				LayoutInflater inflater = getLayoutInflater();
				ResultDialog myResultDialog = new ResultDialog(this,
						android.R.style.Theme_Translucent_NoTitleBar,
						inflater.inflate(R.layout.level_solved_dialog, null),
						levelToDialog, lCoins);
				myResultDialog.show();
			}
		}
	}

	/**
	 * End-of-game summary. It shows the passed and best question counts and the coins, saves new
	 * episode records when they are higher, and closes the whole activity once it is dismissed.
	 */
	public class GameOverDialog extends Dialog implements View.OnClickListener {

		public GameOverDialog(Context context, int theme, View view,
				GuessTheIntroLevel level, int collectedCoins, int bonusCoins) {
			super(context, theme);
			// The level passed in is the one that ended the run, so the count of questions passed
			// is one less than its id.
			int passedQuestionNum = level.getId() - 1;
			int keyHigh = db.getSolvedLevelsInEpisode(episodeId);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Sizes the window to four-fifths of the screen width. With a 1080-pixel screen that
			// is 1080 - 216 = 864.
			getWindow().setLayout(
					getScreenWidth() - (getScreenWidth() / 5),
					LayoutParams.WRAP_CONTENT);
			getWindow().setGravity(Gravity.CENTER);
			// Set screen content
			setContentView(view);
			// Touching outside cancels the dialog without going through onClick, so that path does
			// not finish the activity.
			setCanceledOnTouchOutside(true);

			// DIM BEHIND
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// Dims the activity behind the dialog to 60%.
			LayoutParams lp = getWindow().getAttributes();
			lp.dimAmount = 0.6f;
			getWindow().setAttributes(lp);
			ImageButton BTN_close = (ImageButton) view
					.findViewById(R.id.IV_closeView);
			BTN_close.setOnClickListener(this);

			Button BTN_ok = (Button) view.findViewById(R.id.btn_ok);
			BTN_ok.setOnClickListener(this);

			// The save button is hidden here, so in practice only close and OK reach onClick.
			Button BTN_save = (Button) view.findViewById(R.id.btn_save);
			BTN_save.setVisibility(View.GONE);
			BTN_save.setOnClickListener(this);

			ImageView IV_logo = (ImageView) view.findViewById(R.id.IV_logo);
			IV_logo.setImageResource(R.drawable.icon_default);

			TextView TV_score_title = (TextView) view
					.findViewById(R.id.TV_score_title);
			TextView TV_coin_cost = (TextView) view
					.findViewById(R.id.TV_coin_cost);
			TextView TV_bonuscost = (TextView) view
					.findViewById(R.id.TV_bonuscost);

			TextView TV_passed_question = (TextView) view
					.findViewById(R.id.TV_passquestioncost);
			TextView TV_highest_passed_question = (TextView) view
					.findViewById(R.id.TV_highestscore_num);
			// Shows "7 / 15" after failing level 8.
			TV_passed_question.setText(Integer.toString(passedQuestionNum)
					+ " / 15");

			TV_coin_cost.setText("" + Integer.toString(collectedCoins));
			TV_bonuscost.setText("" + Integer.toString(bonusCoins));

			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.LL_coins);

			// Update highest coins and passed question
			String solvedLevelStr = GuessTheIntroStats.getInstance()
					.getSolvedLevel(getApplicationContext());
			ArrayList<String> solvedLevelList = GuessTheIntroStats
					.getInstance().convertToArray(solvedLevelStr);
			int curHighestSolvedLevel = Integer.parseInt(solvedLevelList
					.get(episodeId));

			// Keeps the larger of the stored count and this run's count, so the record never goes
			// down. The list is then written back under the same episode index.
			if (curHighestSolvedLevel <= passedQuestionNum)
				curHighestSolvedLevel = passedQuestionNum;

			TV_highest_passed_question.setText(Integer
					.toString(curHighestSolvedLevel) + " / 15");

			solvedLevelList.set(episodeId,
					Integer.toString(curHighestSolvedLevel));
			solvedLevelStr = GuessTheIntroStats.getInstance().convertToStringV2(
					solvedLevelList);
			GuessTheIntroStats.getInstance().setSolvedLevel(solvedLevelStr,
					getApplicationContext());

			// Update highest score
			int coinsAtLevel = calculateCoinsAtLevel(passedQuestion);
			int bonusAtLevel = calculateBonusAtLevel();

			// The candidate score is calculateCoinsAtLevel(passedQuestion) plus the bonus since
			// the last milestone, both computed from the outer passedQuestion. With 7 passed that
			// is (7-5)*100+250 = 450 plus the bonus for indices 5 and 6.
			String highestScoreStr = GuessTheIntroStats.getInstance()
					.getHighestScore(getApplicationContext());
			ArrayList<String> highestScoreList = GuessTheIntroStats
					.getInstance().convertToArray(highestScoreStr);
			int curHighestScore = Integer.parseInt(highestScoreList
					.get(episodeId));

			// As with the solved count, a new score is stored only when it is at least the old
			// record.
			if (curHighestScore <= coinsAtLevel + bonusAtLevel)
				curHighestScore = coinsAtLevel + bonusAtLevel;

			highestScoreList.set(episodeId,
					Integer.toString(curHighestScore));
			highestScoreStr = GuessTheIntroStats.getInstance().convertToStringV2(
					highestScoreList);
			GuessTheIntroStats.getInstance().setHighestScore(highestScoreStr,
					getApplicationContext());
		}

		/**
		 * Left empty, so the back key cannot dismiss the dialog. The player must tap close or OK.
		 */
		@Override
		public void onBackPressed() {
		}

		private void setStarsDrawable(int star1, int star2, int star3) {

		}

		/**
		 * Close and OK both dismiss the dialog and show a toast when the current score opens a new
		 * episode. Only OK plays the click sound.
		 */
		public void onClick(View v) {
			if (v.getId() == R.id.IV_closeView) {
				cancel();
				if (db.isNewEpisodeOpen(GuessTheIntroStats.getInstance().getStat("S_SCORE",
						c))) {
					Toast.makeText(GuessTheIntroSelectLevelActivity.this,
							R.string.level_unlocked,
							Toast.LENGTH_SHORT).show();
				}
			} else if (v.getId() == R.id.btn_ok) {
				GuessTheIntroSoundHandler.getInstance().playSound(GuessTheIntroX.context, 1);
				cancel();
				if (db.isNewEpisodeOpen(GuessTheIntroStats.getInstance().getStat("S_SCORE",
						c))) {
					Toast.makeText(GuessTheIntroSelectLevelActivity.this,
							R.string.level_unlocked,
							Toast.LENGTH_SHORT).show();
				}

			} else if (v.getId() == R.id.btn_save) {

			}
			// Runs after every branch, so any click inside the dialog ends this activity as well.
			GuessTheIntroSelectLevelActivity.this.finish();
		}
	}

	/**
	 * Result shown after a solved level, or when a solved row is tapped. It also updates the
	 * episode records, so reopening a solved level writes them again.
	 */
	public class ResultDialog extends Dialog implements View.OnClickListener {
		GuessTheIntroLevel curLevel;
		ImageView IV_star1 = null;
		ImageView IV_star2 = null;
		ImageView IV_star3 = null;

		public ResultDialog(Context context, int theme, View view,
				GuessTheIntroLevel l, int coins) {
			super(context, theme);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setLayout(
					getScreenWidth() - (getScreenWidth() / 5),
					LayoutParams.WRAP_CONTENT);
			getWindow().setGravity(Gravity.CENTER);
			// Set screen content
			setContentView(view);
			setCanceledOnTouchOutside(true);

			// DIM BEHIND
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			LayoutParams lp = getWindow().getAttributes();
			lp.dimAmount = 0.6f;
			getWindow().setAttributes(lp);
			curLevel = l;

			ImageButton BTN_close = (ImageButton) view
					.findViewById(R.id.IV_closeView);
			BTN_close.setOnClickListener(this);

			Button BTN_ok = (Button) view.findViewById(R.id.btn_ok);
			BTN_ok.setOnClickListener(this);

			ImageView IV_logo = (ImageView) view.findViewById(R.id.IV_logo);

			IV_star1 = (ImageView) view.findViewById(R.id.IV_star1);
			IV_star2 = (ImageView) view.findViewById(R.id.IV_star2);
			IV_star3 = (ImageView) view.findViewById(R.id.IV_star3);

			TextView TV_dialog_title = (TextView) view
					.findViewById(R.id.TV_gameover_title);

			// Level 15 is the last of the run. Hiding close leaves OK as the only exit, and OK
			// then finishes the activity.
			if (l.getId() == 15) {
				TV_dialog_title.setText("CONGRATULATION!");
				View close = view.findViewById(R.id.IV_closeView);
				close.setVisibility(View.GONE);
			} else {
				// States 1–3 each get a title. Any other state leaves the layout's own title text.
				switch (l.getState()) {
				case 1:
					TV_dialog_title.setText("Finish GuessTheIntroLevel!");
					break;
				case 2:
					TV_dialog_title.setText("GOOD JOB!");
					break;
				case 3:
					TV_dialog_title.setText("WELL DONE!");
					break;
				}
			}

			TextView TV_score_title = (TextView) view
					.findViewById(R.id.TV_score_title);
			TextView TV_coins = (TextView) view
					.findViewById(R.id.TV_coinscost);
			LinearLayout LL_coins = (LinearLayout) view
					.findViewById(R.id.LL_coins);

			// Zero still shows as "+0". Only a negative value, such as -1 from onItemClick, hides
			// the coins row.
			if (coins > -1) {
				LL_coins.setVisibility(View.VISIBLE);
				TV_coins.setText("+" + Integer.toString(coins));
			} else
				LL_coins.setVisibility(View.GONE);

			if (l.getImage() > 210)
				IV_logo.setImageResource(R.drawable.icon_default);
			else {
				IV_logo.setImageResource(R.drawable.icon_default);
			}

			TV_score_title.setText(l.getName());

			// The state sets how many of the three stars are lit, from one to three. State 4
			// lights all three, the same as state 3.
			switch (l.getState()) {
			case 1:
				setStarsDrawable(R.drawable.starly, R.drawable.star,
						R.drawable.star);
				break;
			case 2:
				setStarsDrawable(R.drawable.starly, R.drawable.starly,
						R.drawable.star);
				break;
			case 3:
				setStarsDrawable(R.drawable.starly, R.drawable.starly,
						R.drawable.starly);
				break;
			case 4:
				setStarsDrawable(R.drawable.starly, R.drawable.starly,
						R.drawable.starly);
				break;
			}
			// The star views must have their drawables set before these animations start, so this
			// comes after the switch.
			animate(R.anim.star1, IV_star1);
			animate(R.anim.star2, IV_star2);
			animate(R.anim.star3, IV_star3);

			// Unlike GameOverDialog, no one is subtracted, because the level was solved. Solving
			// level 6 counts as six questions passed.
			int passedQuestionNum = l.getId();

			String solvedLevelStr = GuessTheIntroStats.getInstance()
					.getSolvedLevel(getApplicationContext());
			ArrayList<String> solvedLevelList = GuessTheIntroStats
					.getInstance().convertToArray(solvedLevelStr);
			int curHighestSolvedLevel = Integer.parseInt(solvedLevelList
					.get(episodeId));

			// The best question count only rises; it is written back at episodeId.
			if (curHighestSolvedLevel <= passedQuestionNum)
				curHighestSolvedLevel = passedQuestionNum;

			solvedLevelList.set(episodeId,
					Integer.toString(curHighestSolvedLevel));
			solvedLevelStr = GuessTheIntroStats.getInstance().convertToStringV2(
					solvedLevelList);
			GuessTheIntroStats.getInstance().setSolvedLevel(solvedLevelStr,
					getApplicationContext());

			// Update highest score
			int collectedCoins = calculateCoinsAtLevel(passedQuestion);
			// The coins use the outer passedQuestion, not this dialog's level. When opened from
			// onActivityResult, that field already equals the solved level's id.
			int bonusCoins = calculateBonusAtLevel();

			String highestScoreStr = GuessTheIntroStats.getInstance()
					.getHighestScore(getApplicationContext());
			ArrayList<String> highestScoreList = GuessTheIntroStats
					.getInstance().convertToArray(highestScoreStr);
			int curHighestScore = Integer.parseInt(highestScoreList
					.get(episodeId));

			// The stored best score is replaced only when the new total is at least as high.
			if (curHighestScore <= collectedCoins + bonusCoins)
				curHighestScore = collectedCoins + bonusCoins;

			highestScoreList.set(episodeId,
					Integer.toString(curHighestScore));
			highestScoreStr = GuessTheIntroStats.getInstance().convertToStringV2(
					highestScoreList);
			GuessTheIntroStats.getInstance().setHighestScore(highestScoreStr,
					getApplicationContext());
		}

		/**
		 * Empty so that back cannot close the dialog without going through the buttons.
		 */
		@Override
		public void onBackPressed() {
		}

		/**
		 * Sets the stars as backgrounds, so any image set on these views would draw on top of
		 * them.
		 */
		private void setStarsDrawable(int star1, int star2, int star3) {
			IV_star1.setBackgroundResource(star1);
			IV_star2.setBackgroundResource(star2);
			IV_star3.setBackgroundResource(star3);
		}

		public void onClick(View v) {
			if (v.getId() == R.id.IV_closeView) {
				cancel();
				if (db.isNewEpisodeOpen(GuessTheIntroStats.getInstance().getStat("S_SCORE",
						c))) {
				}
			} else if (v.getId() == R.id.btn_ok) {
				GuessTheIntroSoundHandler.getInstance().playSound(context, 1);
				// After the final level, OK leaves the selection screen entirely. For other levels
				// it only closes the dialog and returns to the list.
				if(curLevel.getId() == 15) {
					cancel();
					GuessTheIntroSelectLevelActivity.this.finish();
				} else {
					cancel();
				}
				if (db.isNewEpisodeOpen(GuessTheIntroStats.getInstance().getStat("S_SCORE",
						c))) {
				}

			}
		}
	}

	/**
	 * super.onClick runs first for shared header handling. Every click plays the sound once, and
	 * the back button plays it a second time before finishing.
	 */
	public void onClick(View v) {
		super.onClick(v);
		GuessTheIntroSoundHandler.getInstance().playSound(context, 1);
		if (v.getId() == R.id.BTN_back) {
			GuessTheIntroSoundHandler.getInstance().playSound(context, 1);
			finish();
		} else if (v.getId() == R.id.IV_setting) {
			// Sound and vibration are toggled together, and the icon switches to match.
			if (getBooleanPreferences("SOUND", true, this)) {
				// DISABLE SOUND AND VIBRATE
				setBooleanPreferences("SOUND", false, this);
				setBooleanPreferences("VIBRATE", false, this);
				IV_setting.setImageResource(R.drawable.icon_sound_deact);
			} else {
				setBooleanPreferences("SOUND", true, this);
				setBooleanPreferences("VIBRATE", true, this);
				IV_setting.setImageResource(R.drawable.icon_sound_act);
			}
		} else if (v.getId() == R.id.LL_icon) { // STATS
			// Opens the stats screen.
			Intent i = new Intent(this, GuessTheIntroStatsActivity.class);
			startActivity(i);
		} else if (v.getId() == R.id.IV_headerb_button) { // SHOP
			// Opens the shop screen.
			Intent i = new Intent(this, GuessTheIntroShopActivity.class);
			startActivity(i);
		} else {
			// Any other view falls through to here. This includes each row's play button, whose id
			// ButtonAdapter sets to a level id.
			EasyTracker.getTracker().sendEvent("ui_action", "button_press",
					"episode_play", (long) v.getId());
			Intent i = new Intent(this, GuessTheIntroLevelViewActivity.class);
			// Always launches the multiple-choice activity with the level at passedQuestion,
			// whatever gameMode holds and whichever row's button was clicked.
			i.putExtra("LEVEL", levelList.get(passedQuestion));
			int requestCode = 0;
			startActivityForResult(i, requestCode);
		}
	}

	/**
	 * Does not call super, so back never closes the screen directly. It only opens the stop
	 * confirmation.
	 */
	@Override
	public void onBackPressed() {
		Random rg = new Random();
		int numb = rg.nextInt(4);
		if ((numb % 4) == 1) {
			ads.showInteristial(this);
		}
		// Roughly one back press in four also shows an interstitial, since only numb == 1 matches.
		showStopGameDialog();
	}

	/**
	 * Image-grid adapter over the same levelList. Solved levels show a badge and a faded image.
	 */
	private class LevelAdapter extends BaseAdapter {
		private Context c;

		public LevelAdapter(Context c) {
			this.c = c;
		}

		public int getCount() {
			return levelList.size();
		}

		public Object getItem(int position) {
			return levelList.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A new view is inflated on every call rather than reusing convertView.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Picture
			View logoView = inflater.inflate(R.layout.level_image, null);

			ImageView image = (ImageView) logoView
					.findViewById(R.id.IV_level_image);

			String imageUri = "assets://"
					+ levelList.get(position).getImage() + ".png";
			System.out.println("imguri: " + imageUri);
			ImageLoader.getInstance().displayImage(imageUri, image);
			ImageView badge = (ImageView) logoView.findViewById(R.id.IV_badge);

			if (levelList.get(position).getState() == LevelState.NOTSOLVED) {
				badge.setVisibility(View.INVISIBLE);
			} else {
				badge.setVisibility(View.VISIBLE);
				// View.setAlpha needs API level 11 or higher. SDK_INT greater than HONEYCOMB means
				// 12 or higher.
				if (getDeviceAPILevel() > 10) {
					if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
						image.setAlpha((float) 0.6);
					}
				}

			}
			return logoView;
		}

	}

	/**
	 * Relies on generateRandomLevelList having numbered the levels 1–15 in list order, so id minus
	 * one is the list index. An id outside 1–15 throws IndexOutOfBoundsException.
	 */
	public void updateLevelList(List<GuessTheIntroLevel> levelList,
			GuessTheIntroLevel level) {
		levelList.get(level.getId() - 1).setState(level.getState());
	}

	/**
	 * Confirmation shown by onBackPressed. It cannot be cancelled by back or an outside touch, so
	 * the player must choose close or OK.
	 */
	protected void displayStopGameDialog() {
		LayoutInflater li = getLayoutInflater();
		View alertLayout = li.inflate(R.layout.stop_dialog, null);

		TextView TV_passedquestion = (TextView) alertLayout
				.findViewById(R.id.TV_answer);
		TV_passedquestion.setText("Do you want to stop? ");

		final Dialog alertDialog = new Dialog(this);
		alertDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		alertDialog.setContentView(alertLayout);
		alertDialog.setCancelable(false);

		Button btnClose = (Button) alertLayout.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		Button btnOk = (Button) alertLayout.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records are saved only if some level has been returned or tapped. OK always
				// finishes the activity either way.
				if (levelToDialog != null)
					processStopGame();
				alertDialog.dismiss();
				GuessTheIntroSelectLevelActivity.this.finish();

			}
		});
		alertDialog.show();
	}

	// LOGIC TO PROCESS STOP GAME BUTTON
	private void processStopGame() {
		// Uses the full id of levelToDialog, with no minus one, as the count of questions passed,
		// then raises the stored best count and best score the same way the dialogs do.
		int passedQuestionNum = levelToDialog.getId();

		String solvedLevelStr = GuessTheIntroStats.getInstance()
				.getSolvedLevel(getApplicationContext());
		ArrayList<String> solvedLevelList = GuessTheIntroStats.getInstance()
				.convertToArray(solvedLevelStr);
		int curHighestSolvedLevel = Integer.parseInt(solvedLevelList
				.get(episodeId));

		if (curHighestSolvedLevel <= passedQuestionNum)
			curHighestSolvedLevel = passedQuestionNum;

		solvedLevelList.set(episodeId, Integer.toString(curHighestSolvedLevel));
		solvedLevelStr = GuessTheIntroStats.getInstance().convertToStringV2(
				solvedLevelList);
		GuessTheIntroStats.getInstance().setSolvedLevel(solvedLevelStr,
				getApplicationContext());

		// Update highest score
		int collectedCoins = calculateCoinsAtLevel(passedQuestion);
		// Combined with the line above, this gives the candidate score from the outer
		// passedQuestion, not from levelToDialog.
		int bonusCoins = calculateBonusAtLevel();

		String highestScoreStr = GuessTheIntroStats.getInstance()
				.getHighestScore(getApplicationContext());
		ArrayList<String> highestScoreList = GuessTheIntroStats.getInstance()
				.convertToArray(highestScoreStr);
		int curHighestScore = Integer.parseInt(highestScoreList
				.get(episodeId));

		if (curHighestScore <= collectedCoins + bonusCoins)
			curHighestScore = collectedCoins + bonusCoins;

		highestScoreList
				.set(episodeId, Integer.toString(curHighestScore));
		highestScoreStr = GuessTheIntroStats.getInstance().convertToStringV2(
				highestScoreList);
		GuessTheIntroStats.getInstance().setHighestScore(highestScoreStr,
				getApplicationContext());
	}

	// END LOGIC TO PROCESS STOP GAME BUTTON

	protected void startWikiPage() {
		// Opens the level's page only when online. The URL is the wiki prefix plus the name with
		// spaces replaced by underscores, so "Some Band" becomes "Some_Band".
		if (isOnline()) {
			Intent intent = new Intent(this, GuessTheIntroWikiPageActivity.class);
			String url = levelToDialog.getWiki()
					+ (levelToDialog.getName()).replaceAll(" ", "_");
			GuessTheIntroLogger.log("WIKI URL: " + url);
			intent.putExtra("URL", url);
			intent.putExtra("CLUB", levelToDialog.getName());
			this.startActivity(intent);
		} else {
			Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/* BEGIN COINS CALCULATION */
	private void showStopGameDialog() {
		// The coin and bonus values are computed here but not passed on; the dialog is shown
		// without them.
		int coins = calculateCoinsAtLevel(passedQuestion);
		int bonus = calculateBonusAtLevel();
		displayStopGameDialog();
	}

	/**
	 * Coins earned since the last milestone. For example, 3 gives 3*50 = 150, 7 gives (7-5)*100 =
	 * 200, 12 gives (12-10)*150 = 300, and 15 or more gives 0.
	 */
	public int calculateLostCoins(int passedQuestion) {
		int bonus = 0;
		if (passedQuestion < MILESTONE_1) {
			bonus = passedQuestion * MILESTONE_1_SCORE;
		} else if (passedQuestion < MILESTONE_2) {
			bonus = (passedQuestion - MILESTONE_1) * MILESTONE_2_SCORE;
		} else if (passedQuestion < MILESTONE_3) {
			bonus = (passedQuestion - MILESTONE_2) * MILESTONE_3_SCORE;
		}
		return bonus;
	}

	/**
	 * Bonus earned since the last milestone. It sums each level's state-based rate over that
	 * tier's indices below passedQuestion. Rates are 5/10/15 in the first tier, 10/15/20 in the
	 * second and 10/20/30 in the third; state 4 and unknown states add nothing.
	 */
	public int calculateLostBonus(int passedQuestion) {
		int bonus = 0;
		if (passedQuestion < MILESTONE_1) {
			for (int i = 0; i < passedQuestion; i++) {
				switch (levelList.get(i).getState()) {
				case 1:
					bonus += 5;
					break;
				case 2:
					bonus += 10;
					break;
				case 3:
					bonus += 15;
					break;
				case 4:
					break;
				}
			}
		} else if (passedQuestion < MILESTONE_2) {
			for (int i = MILESTONE_1; i < passedQuestion; i++) {
				switch (levelList.get(i).getState()) {
				case 1:
					bonus += 10;
					break;
				case 2:
					bonus += 15;
					break;
				case 3:
					bonus += 20;
					break;
				case 4:
					break;
				}
			}
		} else if (passedQuestion < MILESTONE_3) {
			for (int i = MILESTONE_2; i < passedQuestion; i++) {
				switch (levelList.get(i).getState()) {
				case 1:
					bonus += 10;
					break;
				case 2:
					bonus += 20;
					break;
				case 3:
					bonus += 30;
					break;
				case 4:
					break;
				}
			}
		}
		return bonus;

	}

	/**
	 * Total coins from question 1 up to levelNum. The upper bounds are inclusive here: 5 gives
	 * 250, 8 gives (8-5)*100+250 = 550, 12 gives (12-10)*150+750 = 1050, and above 15 gives 0.
	 */
	private int calculateCoinsAtLevel(int levelNum) {
		int coin = 0;
		if (levelNum <= MILESTONE_1) {
			coin = levelNum * MILESTONE_1_SCORE;
		} else if (levelNum <= MILESTONE_2) {
			coin = (levelNum - MILESTONE_1) * MILESTONE_2_SCORE
					+ MILESTONE_1_SCORE * MILESTONE_1;
		} else if (levelNum <= MILESTONE_3) {
			coin = (levelNum - MILESTONE_2) * MILESTONE_3_SCORE
					+ (MILESTONE_1_SCORE * MILESTONE_1 + MILESTONE_2_SCORE
							* (MILESTONE_2 - MILESTONE_1));
		}
		return coin;
	}

	/**
	 * Same tiered sum as calculateLostBonus, but it reads the passedQuestion field, so it covers
	 * only the levels since the last milestone.
	 */
	private int calculateBonusAtLevel() {
		int bonus = 0;
		if (passedQuestion < MILESTONE_1) {
			for (int i = 0; i < passedQuestion; i++) {
				switch (levelList.get(i).getState()) {
				case 1:
					bonus += 5;
					break;
				case 2:
					bonus += 10;
					break;
				case 3:
					bonus += 15;
					break;
				case 4:
					break;
				}
			}
		} else if (passedQuestion < MILESTONE_2) {
			for (int i = MILESTONE_1; i < passedQuestion; i++) {
				switch (levelList.get(i).getState()) {
				case 1:
					bonus += 10;
					break;
				case 2:
					bonus += 15;
					break;
				case 3:
					bonus += 20;
					break;
				case 4:
					break;
				}
			}
		} else if (passedQuestion < MILESTONE_3) {
			for (int i = MILESTONE_2; i < passedQuestion; i++) {
				switch (levelList.get(i).getState()) {
				case 1:
					bonus += 10;
					break;
				case 2:
					bonus += 20;
					break;
				case 3:
					bonus += 30;
					break;
				case 4:
					break;
				}
			}
		}
		return bonus;
	}

	/**
	 * Coins for a voluntary stop. From the second tier on, the +1 also pays for the question being
	 * played: 4 gives 200, 5 gives (5-5+1)*100+250 = 350, and 10 gives (10-10+1)*150+750 = 900.
	 * Values of 15 or more give 0.
	 */
	private int calculateCoinsAfterStop(int levelNum) {
		int coin = 0;
		if (levelNum < MILESTONE_1) {
			coin = levelNum * MILESTONE_1_SCORE;
		} else if (levelNum < MILESTONE_2) {
			coin = (levelNum - MILESTONE_1 + 1) * MILESTONE_2_SCORE
					+ MILESTONE_1_SCORE * MILESTONE_1;
		} else if (levelNum < MILESTONE_3) {
			coin = (levelNum - MILESTONE_2 + 1) * MILESTONE_3_SCORE
					+ (MILESTONE_1_SCORE * MILESTONE_1 + MILESTONE_2_SCORE
							* (MILESTONE_2 - MILESTONE_1));
		}
		return coin;
	}

	/**
	 * Sums first-tier rates (5/10/15) over indices 0 through levelNum inclusive, whatever the
	 * tier. levelNum must be below 15, or levelList.get throws.
	 */
	private int calculateBonusAfterStop(int levelNum) {
		int bonus = 0;
		for (int i = 0; i <= levelNum; i++) {
			switch (levelList.get(i).getState()) {
			case 1:
				bonus += 5;
				break;
			case 2:
				bonus += 10;
				break;
			case 3:
				bonus += 15;
				break;
			case 4:
				break;
			}
		}
		return bonus;
	}

	/* END COINS CALCULATION */

	public int calculateActualCoins(int passedQuestion) {
		// Coins banked at the last milestone reached. Five questions at 50 give 250; adding five
		// at 100 gives 750. Values below 5 or of 15 and above give 0.
		int score = 0;
		if (passedQuestion < MILESTONE_1) {
			score = 0;
		} else if (passedQuestion < MILESTONE_2) {
			score = 250;
		} else if (passedQuestion < MILESTONE_3) {
			score = 750;
		}
		return score;
	}

	/**
	 * Bonus banked at milestones. From five passed it counts indices 0–4 at first-tier rates; from
	 * ten passed it also adds indices 5–9 at second-tier rates.
	 */
	public int calculateBonusCoins(int passedQuestion) {
		int bonus = 0;
		if (passedQuestion < MILESTONE_1) {
			bonus = 0;
		} else if (passedQuestion < MILESTONE_2) {
			for (int i = 0; i < MILESTONE_1; i++) {
				switch (levelList.get(i).getState()) {
				case 1:
					bonus += 5;
					break;
				case 2:
					bonus += 10;
					break;
				case 3:
					bonus += 15;
					break;
				case 4:
					break;
				}
			}
		} else if (passedQuestion < MILESTONE_3) {
			for (int i = 0; i < MILESTONE_1; i++) {
				switch (levelList.get(i).getState()) {
				case 1:
					bonus += 5;
					break;
				case 2:
					bonus += 10;
					break;
				case 3:
					bonus += 15;
					break;
				case 4:
					break;
				}
			}
			for (int i = MILESTONE_1; i < MILESTONE_2; i++) {
				switch (levelList.get(i).getState()) {
				case 1:
					bonus += 10;
					break;
				case 2:
					bonus += 15;
					break;
				case 3:
					bonus += 20;
					break;
				case 4:
					break;
				}
			}
		}
		return bonus;
	}

	/**
	 * The chosen GuessTheIntroLevel objects are changed in place: their ids are overwritten with
	 * positions 1–15. randNumbers needs 15 entries, and each must be a valid index into levels.
	 */
	private List<GuessTheIntroLevel> generateRandomLevelList(
			List<GuessTheIntroLevel> levels, List<Integer> randNumbers) {
		List<GuessTheIntroLevel> levelList = new ArrayList<GuessTheIntroLevel>();
		for (int j = 0; j < 15; j++) {
			int levelIndex = randNumbers.get(j);
			GuessTheIntroLevel level = levels.get(levelIndex);
			level.setID(j + 1);
			levelList.add(level);
		}
		return levelList;
	}

	private List<Integer> generateRandomNumberList() {
		List<Integer> randomNumberList = new ArrayList<Integer>();
		List<Integer> randomOrderList = new ArrayList<Integer>();
		// Number of groups of 15 levels that the episode's list is read as. Episode 0 uses three
		// groups and the others two, so the episode lists must hold at least 45 and 30 levels.
		int listSize = 2;

		// number of different level types in one episode
		if (episodeId == 0)
			listSize = 3;
		else
			listSize = 2;

		// mix order
		randomOrderList.add(0);
		// Group numbers 0..listSize-1, shuffled again before each block so that a different group
		// may lead each block.
		randomOrderList.add(1);
		if (listSize == 3)
			randomOrderList.add(2);

		// mix levels
		// mix first 5
		List<Integer> randomNumberFirstList = new ArrayList<Integer>();
		Collections.shuffle(randomOrderList);
		for (int i = 0; i < 5; i++) {
			// Slot i of the group picked by i % listSize gives index group*15 + i. With two groups
			// shuffled to [1,0], slots 0–4 give 15, 1, 17, 3, 19. Each slot is used once, so no
			// index repeats.
			randomNumberFirstList.add(randomOrderList.get(i % listSize) * 15
					+ i);
		}
		// Shuffling the block changes which of these levels appears at positions 1–5, but the
		// positions still draw only from slots 0–4.
		Collections.shuffle(randomNumberFirstList);
		for (int i = 0; i < 5; i++) {
			randomNumberList.add(randomNumberFirstList.get(i));
		}
		// mix next 5
		List<Integer> randomNumberMiddleList = new ArrayList<Integer>();
		// The same steps for slots 5–9. With three groups, i % 3 cycles through the shuffled
		// groups starting from slot 5's remainder, 2.
		Collections.shuffle(randomOrderList);
		for (int i = 5; i < 10; i++) {
			randomNumberMiddleList.add(randomOrderList.get(i % listSize) * 15
					+ i);
		}
		Collections.shuffle(randomNumberMiddleList);
		for (int i = 0; i < 5; i++) {
			randomNumberList.add(randomNumberMiddleList.get(i));
		}
		// mix last 5
		List<Integer> randomNumberLastList = new ArrayList<Integer>();
		// The same steps for slots 10–14, so the largest index possible is (listSize-1)*15 + 14.
		Collections.shuffle(randomOrderList);
		for (int i = 10; i < 15; i++) {
			randomNumberLastList.add(randomOrderList.get(i % listSize) * 15 + i);
		}
		Collections.shuffle(randomNumberLastList);
		for (int i = 0; i < 5; i++) {
			randomNumberList.add(randomNumberLastList.get(i));
		}
		// Always fifteen distinct indices, in three blocks of five.
		return randomNumberList;
	}

	/**
	 * Builds one row per level, showing the question number, coin value, bonus and stars. Whether
	 * the row's play button is enabled, hidden or disabled depends on where the row sits relative
	 * to passedQuestion.
	 */
	private class ButtonAdapter extends BaseAdapter {
		private Context c;
		/**
		 * These fields hold the star views of the row being built. getView sets them before
		 * calling setStarsDrawable, which writes to them.
		 */
		private ImageView IV_star1;
		private ImageView IV_star2;
		private ImageView IV_star3;

		public ButtonAdapter(Context c) {
			this.c = c;
		}

		public int getCount() {
			return levelList.size();
		}

		public Object getItem(int position) {
			return levelList.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A new row is inflated on each call. Everything below depends on position and
		 * passedQuestion, so notifyDataSetChanged redraws the play state of every row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View buttonView = inflater.inflate(R.layout.question_button, null);

			TextView score = (TextView) buttonView
					.findViewById(R.id.TV_episode_score_num);
			TextView logos = (TextView) buttonView
					.findViewById(R.id.TV_episode_logos_num);
			TextView bonusNum = (TextView) buttonView
					.findViewById(R.id.TV_level_bonus_num);

			LinearLayout layout = (LinearLayout) buttonView
					.findViewById(R.id.LL_episode_button);
			LinearLayout LL_playBtn = (LinearLayout) buttonView
					.findViewById(R.id.LL_question_play_btn);
			LinearLayout LL_question_button = (LinearLayout) buttonView
					.findViewById(R.id.LL_question_button);
			RelativeLayout RL_question_button = (RelativeLayout) buttonView
					.findViewById(R.id.RL_question_button);
			ImageView play = (ImageView) buttonView
					.findViewById(R.id.BTN_play_episode);
			ImageView play2 = (ImageView) buttonView
					.findViewById(R.id.BTN_play_episode2);

			// The buttons take the level id (1–15) as their view id. That id matches none of the
			// named ids in the activity's onClick, so clicks fall into its play branch.
			play.setId(levelList.get(position).getId());
			buttonView.setId(levelList.get(position).getId());
			play2.setId(levelList.get(position).getId());

			IV_star1 = (ImageView) buttonView.findViewById(R.id.IV_star1);
			IV_star2 = (ImageView) buttonView.findViewById(R.id.IV_star2);
			IV_star3 = (ImageView) buttonView.findViewById(R.id.IV_star3);

			int state = db.getSolvedLevelsInEpisode(levelList.get(position)
					.getId());

			// Clicks on the play button go to the activity's onClick, which launches the level at
			// passedQuestion.
			play.setOnClickListener(GuessTheIntroSelectLevelActivity.this);
			play2.setImageResource(R.drawable.eps_btn_play_2);

			score.setText(" " + Integer.toString(levelList.get(position).getId()));

			// Rows 5, 10 and 15 (positions 4, 9 and 14) close a tier, so they get different
			// backgrounds.
			if (position == MILESTONE_1 - 1 || position == MILESTONE_2 - 1
					|| position == MILESTONE_3 - 1) {
				LL_question_button
						.setBackgroundResource(R.drawable.eps_list_element_bg_8);
				RL_question_button
						.setBackgroundResource(R.drawable.eps_list_element_bg_10);
			}

			// The current row is playable at full opacity. Its "0" coin label is always
			// overwritten by the tier value below.
			if (position == passedQuestion) {
				play.setEnabled(true);
				play2.setEnabled(true);
				if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
					play.setAlpha((float) 1);
					play2.setAlpha((float) 1);
				}
				logos.setText(" " + Integer.toString(0));
			} else if (position < passedQuestion) {
				// Rows already passed lose the play button completely.
				LL_playBtn.setVisibility(View.GONE);
			} else {
				// Rows further ahead are disabled and shown at 75% opacity. setAlpha is applied
				// only above API level 11.
				play.setEnabled(false);
				play2.setEnabled(false);
				if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
					play.setAlpha((float) 0.75);
					play2.setAlpha((float) 0.75);
				}
			}

			// Coin value per question for the row's tier: 50 for positions 0–4, 100 for 5–9 and
			// 150 for 10–14.
			if (position < MILESTONE_1) {
				logos.setText(" " + Integer.toString(MILESTONE_1_SCORE));

			} else if (position < MILESTONE_2 && position > MILESTONE_1 - 1) {
				logos.setText(" " + Integer.toString(MILESTONE_2_SCORE));
			} else if (position < MILESTONE_3 && position > MILESTONE_2 - 1) {
				logos.setText(" " + Integer.toString(MILESTONE_3_SCORE));
			}

			// Shows the bonus the level's state earns at its tier's rates. This text is reset to 0
			// below for rows not yet passed.
			if (position < MILESTONE_1) {
				switch (levelList.get(position).getState()) {
				case 1:
					bonusNum.setText(" " + Integer.toString(5));
					break;
				case 2:
					bonusNum.setText(" " + Integer.toString(10));
					break;
				case 3:
					bonusNum.setText(" " + Integer.toString(15));
					break;
				default:
					bonusNum.setText(" " + Integer.toString(0));
					break;
				}
			} else if (position < MILESTONE_2 && position > MILESTONE_1 - 1) {
				switch (levelList.get(position).getState()) {
				case 1:
					bonusNum.setText(" " + Integer.toString(10));
					break;
				case 2:
					bonusNum.setText(" " + Integer.toString(15));
					break;
				case 3:
					bonusNum.setText(" " + Integer.toString(20));
					break;
				default:
					bonusNum.setText(" " + Integer.toString(0));
					break;
				}
			} else if (position < MILESTONE_3 && position > MILESTONE_2 - 1) {
				switch (levelList.get(position).getState()) {
				case 1:
					bonusNum.setText(" " + Integer.toString(10));
					break;
				case 2:
					bonusNum.setText(" " + Integer.toString(20));
					break;
				case 3:
					bonusNum.setText(" " + Integer.toString(30));
					break;
				default:
					bonusNum.setText(" " + Integer.toString(0));
					break;
				}
			}

			// Only passed rows show stars: one, two or three lit for states 1–3, and none
			// otherwise.
			if (position < passedQuestion) {
				switch (levelList.get(position).getState()) {
				case 1:
					setStarsDrawable(R.drawable.starly, R.drawable.star,
							R.drawable.star);
					break;
				case 2:
					setStarsDrawable(R.drawable.starly, R.drawable.starly,
							R.drawable.star);
					break;
				case 3:
					setStarsDrawable(R.drawable.starly, R.drawable.starly,
							R.drawable.starly);
					break;
				default:
					setStarsDrawable(R.drawable.star, R.drawable.star,
							R.drawable.star);
					break;
				}
			} else {
				// Current and future rows show empty stars and a zero bonus, whatever state the
				// level holds.
				setStarsDrawable(R.drawable.star, R.drawable.star,
						R.drawable.star);
				bonusNum.setText(" " + Integer.toString(0));
			}

			return buttonView;
		}

		/**
		 * Writes to the star views last stored by getView, so it must only run after those fields
		 * are set for the current row.
		 */
		private void setStarsDrawable(int star1, int star2, int star3) {
			IV_star1.setBackgroundResource(star1);
			IV_star2.setBackgroundResource(star2);
			IV_star3.setBackgroundResource(star3);
		}
	}
}
