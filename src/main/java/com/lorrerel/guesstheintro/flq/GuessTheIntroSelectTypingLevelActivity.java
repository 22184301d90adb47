/*
 * Shows the levels of one episode as a scrolling list of rows, opens a level's play screen for a
 * result, and answers what that screen returns with a result, game-over or stop dialog. onCreate
 * reads the episode id and name resource from the intent, loads the episode's levels from the
 * database, renumbers them 1..n in list order and binds them to ButtonAdapter. The solved count
 * for the episode is held in passedQuestion, which decides which rows are enabled and is refreshed
 * in onResume and onActivityResult. Row views carry their list position as view id, so onClick
 * maps a tap back to a level and starts the typing screen; onActivityResult then branches on the
 * returned result code. levelToDialog holds the level the latest result or dialog refers to and is
 * shared by the dialogs, the stop flow and startWikiPage.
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

/**
 * The activity is itself the click listener for list rows, row play images and header buttons, so
 * every tap is routed through onClick or onItemClick here.
 */
public class GuessTheIntroSelectTypingLevelActivity extends GuessTheIntroX implements AdapterView.OnItemClickListener,
		android.view.View.OnClickListener {

	/**
	 * Same level objects as episodeLevelList after renumbering, so index equals id minus one;
	 * updateLevelList and the row adapter both rely on that mapping.
	 */
	private List<GuessTheIntroLevel> levelList;
	private List<GuessTheIntroLevel> episodeLevelList;
	private GuessTheIntroDbAdapter db;
	public int episodeId;
	private String episodeName;
	/**
	 * Number of solved levels in this episode, used as the index of the first unsolved row: rows
	 * before it are drawn as solved, the row at it is playable and later rows are disabled.
	 */
	private int passedQuestion;
	private ButtonAdapter adapter;
	private Context c;
	private int wordCompleted;
	private ListView container;
	private TextView levelTV;
	/**
	 * Level the most recent returned result or dialog refers to; read by the stop dialog's OK
	 * button and by startWikiPage, which both need it set first.
	 */
	protected GuessTheIntroLevel levelToDialog;
	private ImageView IV_setting;
	private Button BTN_stats;
	/**
	 * Replaced in onCreate by the stored mode; only the value "MULTICHOICE_MODE" changes
	 * behaviour, in onItemClick.
	 */
	private String gameMode = "TRIVIA_MODE";

	private GuessTheIntroAdController ads;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		db = new GuessTheIntroDbAdapter(this);
		c = this;

		gameMode = GuessTheIntroStats.getInstance().getGameMode(this);

		passedQuestion = wordCompleted = getHighestResolveLevel();

		// The intent must carry both extras: EPISODE_ID as an int, and EPISODE_NAME as a string
		// resource id that is resolved through getResources here.
		Bundle extras = getIntent().getExtras();
		episodeId = extras.getInt("EPISODE_ID");
		episodeName = getResources().getString(extras.getInt("EPISODE_NAME"));
		episodeLevelList = db.getLevelsInEpisode(episodeId);
		// Renumbering happens before the adapter is created, so every row and every id comparison
		// below sees ids 1..n.
		levelList = generateRandomLevelList(episodeLevelList);

		setContentView(R.layout.select_level);

		RelativeLayout RL_header = (RelativeLayout) findViewById(R.id.RL_header);
		RL_header.setVisibility(View.GONE);

		ads = new GuessTheIntroAdController(this, this, 1);

		/**
		 * This button toggles sound and vibration
		 */
		IV_setting = (ImageView) findViewById(R.id.IV_setting);
		IV_setting.setOnClickListener(this);

		if (getBooleanPreferences("SOUND", true, this)) {
			IV_setting.setImageResource(R.drawable.icon_sound_act);
		} else {
			IV_setting.setImageResource(R.drawable.icon_sound_deact);
		}

		initHeaderWithScorePanel("LEVEL " + Integer.toString(episodeId), R.drawable.icon_question, GuessTheIntroStats
				.getInstance().getStat("S_SCORE", this), GuessTheIntroStats.getInstance().getCoins(this), this);

		ImageView levelIV = (ImageView) findViewById(R.id.IV_icon);
		levelTV = (TextView) findViewById(R.id.TV_score);

		levelIV.setVisibility(View.GONE);

		levelTV.setText(episodeName + " ");

		container = (ListView) findViewById(R.id.LV_questionButtons);
		adapter = new ButtonAdapter(this);
		container.setAdapter(adapter);
		// Scrolls the list so the first unsolved row is visible when the screen opens.
		container.setSelection(this.passedQuestion);

		// The image loader is a shared singleton; it is configured here only if no earlier screen
		// did it.
		if (!ImageLoader.getInstance().isInited()) {
			GuessTheIntroSelectEpisodeActivity.configImageLoader();
		}

		// Used-hint stats are cleared each time this screen is created, so hint counts start again
		// for the episode.
		GuessTheIntroStats.getInstance().resetStats("S_USEDHINTS", this);

		// nextInt(4) returns 0..3, so numb % 4 equals numb and the test is true for one value in
		// four: an interstitial on about a quarter of creations.
		int numb = new Random().nextInt(4);
		if (numb % 4 == 2) {
			ads.showInteristial(this);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		updateHeaderData(GuessTheIntroStats.getInstance().getStat("S_SCORE", this), GuessTheIntroStats
				.getInstance().getCoins(this));

		// Level screens update the stored solved count, so it is reread here; notifyDataSetChanged
		// then rebinds every row against the new value.
		passedQuestion = this.getHighestResolveLevel();
		levelTV.setText(episodeName + " ");

		adapter.notifyDataSetChanged();
		// Selects the row before the first unsolved one, clamped at zero: passedQuestion 3 selects
		// row 2, passedQuestion 0 selects row 0.
		container.setSelection(passedQuestion > 0 ? passedQuestion - 1 : 0);

		// A fresh controller is created on each resume with mode 0 and is not kept; interstitials
		// still go through the controller built in onCreate.
		new GuessTheIntroAdController(this, this, 0);

		int numb = new Random().nextInt(4);
		if (numb % 4 == 2) {
			ads.showInteristial(this);
		}

	}

	/**
	 * Number of solved levels stored for the current episode in typing mode
	 */
	private int getHighestResolveLevel() {
		// The stored string holds one entry per episode and episodeId indexes it; parseInt throws
		// on a non-numeric entry and get throws if the list has no entry for this episode.
		String solvedLevelStr = GuessTheIntroStats.getInstance().getSolvedLevelTypingMode(getApplicationContext());
		ArrayList<String> solvedLevelList = GuessTheIntroStats.getInstance().convertToArray(solvedLevelStr);
		return Integer.parseInt(solvedLevelList.get(episodeId));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		GuessTheIntroSoundHandler.getInstance().playSound(this.context, 1);

		// if can resolve this level
		if (levelList.get(position).getState() == LevelState.NOTSOLVED) {
			Intent i = null;

			if (gameMode.equals("MULTICHOICE_MODE")) {
				i = new Intent(this, GuessTheIntroLevelViewActivity.class);
			} else {
				i = new Intent(this, GuessTheIntroTypingLevelViewActivity.class);
			}

			// The level travels as the "LEVEL" extra, the same key onActivityResult reads back
			// from the returned intent.
			i.putExtra("LEVEL", levelList.get(position));

			startActivityForResult(i, 0);
		} else {
			levelToDialog = levelList.get(position);
			LayoutInflater inflater = getLayoutInflater();

			new ResultDialog(this, android.R.style.Theme_Translucent_NoTitleBar, inflater.inflate(
					R.layout.level_solved_dialog, null), levelToDialog, -1).show();
		}
	}

	/**
	 * Three result codes are handled: RESULT_OK for a finished game, -2 for a stopped game and 1
	 * for a solved level; each branch expects the level under "LEVEL" in the returned extras.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		updateHeaderData(GuessTheIntroStats.getInstance().getStat("S_SCORE", this), GuessTheIntroStats
				.getInstance().getCoins(this));

		TextView view = (TextView) findViewById(R.id.TV_score);

		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Bundle levelData = data.getExtras();
				levelToDialog = levelData.getParcelable("LEVEL");

				// Ids start at 1, so a returned level with id 7 gives 6 passed questions.
				passedQuestion = levelToDialog.getId() - 1;

				int collectedCoins = calculateActualCoins(passedQuestion);

				int bonusCoins = calculateBonusCoins(passedQuestion);
				calculateLostCoins(passedQuestion);
				calculateLostBonus(passedQuestion);

				LayoutInflater inflater = getLayoutInflater();

				new GameOverDialog(this, android.R.style.Theme_Translucent_NoTitleBar, inflater.inflate(
						R.layout.gameover_dialog, null), levelToDialog, collectedCoins, bonusCoins).show();
			}

			// Shown for every RESULT_OK, also when no data came back.
			ads.showInteristial(this);
		} else if (resultCode == -2) { // if the user stop the game, proceed to
										// check game state and other
			if (data != null) {
				Bundle levelData = data.getExtras();
				levelToDialog = levelData.getParcelable("LEVEL");

				passedQuestion = levelToDialog.getId() - 1;

				if (levelToDialog != null) {
					processStopGame();
				}

				// The activity closes only when data came back; a -2 result without data leaves
				// the list open.
				finish();
			}
		} else if (resultCode == 1) {
			adapter.notifyDataSetChanged();
			if (data != null) {
				Bundle levelData = data.getExtras();
				levelToDialog = levelData.getParcelable("LEVEL");

				// Copies the returned state into the list entry first, so the rebinding and dialog
				// reflect the solved level.
				updateLevelList(levelList, levelToDialog);

				// Here passedQuestion is the id itself: solving id 4 makes rows 0..4 enabled and
				// row 4 the playable one.
				passedQuestion = levelToDialog.getId();

				// Bundle.getInt returns 0 when "COINS" is absent, so the dialog then shows "+0".
				int lCoins = levelData.getInt("COINS");

				LayoutInflater inflater = getLayoutInflater();


				new ResultDialog(this, android.R.style.Theme_Translucent_NoTitleBar, inflater.inflate(
						R.layout.level_solved_dialog, null), levelToDialog, lCoins).show();
			}

		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		GuessTheIntroSoundHandler.getInstance().playSound(this.context, 1);

		if (v.getId() == R.id.BTN_back) {
			GuessTheIntroSoundHandler.getInstance().playSound(this.context, 1);

			finish();
		} else if (v.getId() == R.id.IV_setting) {

			// Sound and vibration are switched together from the SOUND flag, and the icon is
			// swapped to match the new value.
			if (getBooleanPreferences("SOUND", true, this)) {
				setBooleanPreferences("SOUND", false, this);
				setBooleanPreferences("VIBRATE", false, this);

				IV_setting.setImageResource(R.drawable.icon_sound_deact);
			} else {
				setBooleanPreferences("SOUND", true, this);
				setBooleanPreferences("VIBRATE", true, this);

				IV_setting.setImageResource(R.drawable.icon_sound_act);
			}
		} else if (v.getId() == R.id.BTN_stats) {
			Intent i = new Intent(this, GuessTheIntroStatsActivity.class);
			startActivity(i);
		} else if (v.getId() == R.id.IV_headerb_button) { // SHOP
			Intent i = new Intent(this, GuessTheIntroShopActivity.class);
			startActivity(i);
		} else {
			// Any other clicked view is a row or row image whose id ButtonAdapter set to its list
			// position, so v.getId() is used directly as the index into levelList.
			EasyTracker.getTracker().sendEvent("ui_action", "button_press", "episode_play", (long) v.getId());

			Intent i = new Intent(this, GuessTheIntroTypingLevelViewActivity.class);
			i.putExtra("LEVEL", levelList.get(v.getId()));
			getResources().getString(levelList.get(v.getId()).getLetter());
			Bundle b = new Bundle();
			// The episode id is sent beside the level so the typing screen knows which episode it
			// belongs to.
			b.putInt("EPISODE_ID", episodeId);
			i.putExtras(b);

			startActivityForResult(i, 0);
		}

	}

	/**
	 * Back does not close the screen directly; it shows the stop dialog, and an interstitial
	 * appears when the random value is 1, one time in four.
	 */
	@Override
	public void onBackPressed() {

		int numb = new Random().nextInt(4);
		if (numb % 4 == 1) {
			ads.showInteristial(this);
		}

		showStopGameDialog();
	}

	/**
	 * Builds one row per level from passedQuestion: rows before it show three filled stars, the
	 * value 50 and no play button; the row at it has full-opacity play images; later rows have
	 * disabled, faded play images and zero bonus.
	 */
	private class ButtonAdapter extends BaseAdapter {

		private Context c;
		private ImageView IV_star1;
		private ImageView IV_star2;
		private ImageView IV_star3;

		public ButtonAdapter(Context c) {
			this.c = c;
		}

		@Override
		public int getCount() {

			return levelList.size();
		}

		@Override
		public Object getItem(int position) {

			return levelList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused, so each call inflates a new row from question_button.
			LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = new View(c);
			view = inflater.inflate(R.layout.question_button, null);

			TextView score = (TextView) view.findViewById(R.id.TV_episode_score_num);
			TextView logos = (TextView) view.findViewById(R.id.TV_episode_logos_num);
			TextView bonusNum = (TextView) view.findViewById(R.id.TV_level_bonus_num);

			LinearLayout layout = (LinearLayout) view.findViewById(R.id.LL_episode_button);

			LinearLayout LL_playBtn = (LinearLayout) view.findViewById(R.id.LL_question_play_btn);
			LinearLayout LL_question_button = (LinearLayout) view.findViewById(R.id.LL_question_button);
			RelativeLayout RL_question_button = (RelativeLayout) view.findViewById(R.id.RL_question_button);

			ImageView play = (ImageView) view.findViewById(R.id.BTN_play_episode);
			ImageView play2 = (ImageView) view.findViewById(R.id.BTN_play_episode2);

			// Ids are overwritten with the position so onClick can turn the tapped view back into
			// a list index; position 0 therefore gives id 0.
			play.setId(position);
			view.setId(position);
			play2.setId(position);
			LL_question_button.setId(position);

			LL_question_button.setOnClickListener(GuessTheIntroSelectTypingLevelActivity.this);
			// Rows up to and including the first unsolved one accept taps; later rows are
			// disabled.
			LL_question_button.setEnabled(position <= passedQuestion);

			IV_star1 = (ImageView) view.findViewById(R.id.IV_star1);
			IV_star2 = (ImageView) view.findViewById(R.id.IV_star2);
			IV_star3 = (ImageView) view.findViewById(R.id.IV_star3);

			db.getSolvedLevelsInEpisode(levelList.get(position).getId());

			play.setOnClickListener(GuessTheIntroSelectTypingLevelActivity.this);

			play2.setImageResource(R.drawable.eps_btn_play_2);
			// Shows the level id, which after renumbering is position plus one.
			score.setText(" " + Integer.toString(levelList.get(position).getId()));

			// Positions 4, 9, 14 and so on, every fifth row, get the alternate backgrounds.
			if (position % 5 == 4) {
				LL_question_button.setBackgroundResource(R.drawable.eps_list_element_bg_8);
				RL_question_button.setBackgroundResource(R.drawable.eps_list_element_bg_10);
			}

			if (position == passedQuestion) {
				play.setEnabled(true);
				play2.setEnabled(true);

				// View.setAlpha(float) needs API 11, and this check admits only SDK levels above
				// 11.
				if (Build.VERSION.SDK_INT > 11) {
					play.setAlpha(1f);
					play2.setAlpha(1f);
				}

				logos.setText(" " + Integer.toString(0));

			} else if (position < passedQuestion) {
				LL_playBtn.setVisibility(View.GONE);
				logos.setText(" " + Integer.toString(50));
			} else {
				play.setEnabled(false);
				play2.setEnabled(false);

				if (Build.VERSION.SDK_INT > 11) {
					play.setAlpha(0.75f);
					play2.setAlpha(0.75f);
				}

			}

			// Star drawables depend only on position against passedQuestion, not on the level's
			// stored state.
			if (position < passedQuestion) {
				setStarsDrawable(R.drawable.starly, R.drawable.starly, R.drawable.starly);
			} else {
				setStarsDrawable(R.drawable.star, R.drawable.star, R.drawable.star);
				bonusNum.setText(" " + Integer.toString(0));
			}

			return view;
		}

		/**
		 * Works on the star fields set in getView, so it only affects the row currently being
		 * built.
		 */
		private void setStarsDrawable(int star1, int star2, int star3) {
			IV_star1.setBackgroundResource(star1);
			IV_star2.setBackgroundResource(star2);
			IV_star3.setBackgroundResource(star3);
		}

	}

	private class LevelAdapter extends BaseAdapter {

		private Context c;

		public LevelAdapter(Context c) {
			this.c = c;
		}

		@Override
		public int getCount() {

			return levelList.size();
		}

		@Override
		public Object getItem(int position) {

			return levelList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = new View(c);
			view = inflater.inflate(R.layout.level_image, null);

			ImageView image = (ImageView) view.findViewById(R.id.IV_level_image);

			String imageUri = "assets://" + levelList.get(position).getImage() + ".png";
			System.out.println("imguri: " + imageUri);
			ImageLoader.getInstance().displayImage(imageUri, image);

			ImageView badge = (ImageView) view.findViewById(R.id.IV_badge);

			// solved levels get a badge and a faded image
			if (levelList.get(position).getState() == LevelState.NOTSOLVED) {
				badge.setVisibility(View.INVISIBLE);
			} else {
				badge.setVisibility(View.VISIBLE);

				if (getDeviceAPILevel() > 10 && Build.VERSION.SDK_INT > 11) {
					image.setAlpha(0.6f);
				}
			}

			return view;
		}

	}

	/**
	 * Builds a non-cancelable stop dialog: close only dismisses it, while OK runs the stop
	 * handling when a level is known, dismisses and closes the activity.
	 */
	protected void displayStopGameDialog() {

		LayoutInflater inflater = getLayoutInflater();
		View alertLayout = inflater.inflate(R.layout.stop_dialog, null);

		TextView answerTV = (TextView) alertLayout.findViewById(R.id.TV_answer);
		answerTV.setText("Do you want to stop? ");

		final Dialog alertDialog = new Dialog(this);
		// ColorDrawable(0) is fully transparent, so only the stop_dialog layout's own background
		// is drawn.
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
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

				if (levelToDialog != null) {
					processStopGame();
				}

				alertDialog.dismiss();
				finish();
			}
		});

		alertDialog.show();

	}

	private void processStopGame() {

	}

	/**
	 * Needs levelToDialog set; with no connection it only shows a toast.
	 */
	protected void startWikiPage() {
		if (isOnline()) {
			Intent intent = new Intent(this, GuessTheIntroWikiPageActivity.class);
			// Appends the level name with spaces turned into underscores to the level's wiki
			// prefix, so a name "Some Song" adds "Some_Song".
			String url = levelToDialog.getWiki() + levelToDialog.getName().replaceAll(" ", "_");
			GuessTheIntroLogger.log("WIKI URL: " + url);

			intent.putExtra("URL", url);
			intent.putExtra("CLUB", levelToDialog.getName());

			startActivity(intent);
		} else {
			Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Dialog for a solved level: title from the level id and state, stars from the state, and a
	 * coins row shown only for coins of zero or more.
	 */
	public class ResultDialog extends Dialog implements android.view.View.OnClickListener {

		ImageView IV_star1;
		ImageView IV_star2;
		ImageView IV_star3;
		GuessTheIntroLevel curLevel;

		public ResultDialog(Context context, int theme, View view, GuessTheIntroLevel l, int coins) {
			super(context, theme);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Width is the screen width minus a fifth: 1080 pixels gives 1080 - 216 = 864, with
			// height fitted to content.
			getWindow()
					.setLayout(
							(GuessTheIntroSelectTypingLevelActivity.this.getScreenWidth() - GuessTheIntroSelectTypingLevelActivity.this
									.getScreenWidth() / 5), ViewGroup.LayoutParams.WRAP_CONTENT);
			getWindow().setGravity(Gravity.CENTER);
			setContentView(view);
			setCanceledOnTouchOutside(true);

			// Darkens the activity behind the dialog to 60 percent dim.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.dimAmount = 0.6f;
			getWindow().setAttributes(lp);

			curLevel = l;

			ImageButton BTN_close = (ImageButton) view.findViewById(R.id.IV_closeView);
			BTN_close.setOnClickListener(this);

			Button BTN_ok = (Button) view.findViewById(R.id.btn_ok);
			BTN_ok.setOnClickListener(this);

			ImageView IV_logo = (ImageView) view.findViewById(R.id.IV_logo);

			IV_star1 = (ImageView) view.findViewById(R.id.IV_star1);
			IV_star2 = (ImageView) view.findViewById(R.id.IV_star2);
			IV_star3 = (ImageView) view.findViewById(R.id.IV_star3);

			TextView TV_dialog_title = (TextView) view.findViewById(R.id.TV_gameover_title);
			// Id 15 is handled as the last level: a congratulation title and no close button, so
			// OK or a touch outside closes the dialog, since back is disabled.
			if (l.getId() == 15) {
				TV_dialog_title.setText("CONGRATULATION!");
				view.findViewById(R.id.IV_closeView).setVisibility(View.GONE);
			} else {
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
				default:
					break;
				}

			}

			TextView TV_score_title = (TextView) view.findViewById(R.id.TV_score_title);

			TextView TV_coins = (TextView) view.findViewById(R.id.TV_coinscost);

			LinearLayout LL_coins = (LinearLayout) view.findViewById(R.id.LL_coins);

			// onItemClick passes -1 to hide the row; a solved result passes the earned coins,
			// shown as "+n".
			if (coins > -1) {
				LL_coins.setVisibility(View.VISIBLE);

				TV_coins.setText("+" + Integer.toString(coins));
			} else {
				LL_coins.setVisibility(View.GONE);
			}

			IV_logo.setImageResource(R.drawable.icon_default);

			TV_score_title.setText(l.getName());

			// State 1 fills one star, 2 fills two, 3 and 4 fill all three; any other state keeps
			// the layout's own star images.
			switch (l.getState()) {
			case 1:
				setStarsDrawable(R.drawable.starly, R.drawable.star, R.drawable.star);
				break;
			case 2:
				setStarsDrawable(R.drawable.starly, R.drawable.starly, R.drawable.star);
				break;
			case 3:
				setStarsDrawable(R.drawable.starly, R.drawable.starly, R.drawable.starly);
				break;
			case 4:
				setStarsDrawable(R.drawable.starly, R.drawable.starly, R.drawable.starly);

				break;

			default:
				break;
			}

			// Each star gets its own animation resource, started as soon as the dialog is built.
			animate(R.anim.star1, IV_star1);
			animate(R.anim.star2, IV_star2);
			animate(R.anim.star3, IV_star3);

		}

		/**
		 * Back is ignored; the dialog closes through its buttons or a touch outside it.
		 */
		@Override
		public void onBackPressed() {
			// do nothing. THIS IS TO DISABLE BACK
		}

		private void setStarsDrawable(int star1, int star2, int star3) {
			IV_star1.setBackgroundResource(star1);
			IV_star2.setBackgroundResource(star2);
			IV_star3.setBackgroundResource(star3);
		}

		/**
		 * Close only cancels the dialog; OK closes the whole activity for level 15 and otherwise
		 * just the dialog.
		 */
		public void onClick(View v) {
			if (v.getId() == R.id.IV_closeView) {
				cancel();

				if (db.isNewEpisodeOpen(GuessTheIntroStats.getInstance().getStat("S_SCORE", c))) {
				}

			} else if (v.getId() == R.id.btn_ok) {

				GuessTheIntroSoundHandler.getInstance().playSound(GuessTheIntroSelectTypingLevelActivity.context, 1);

				/**
				 * If this is the last level, close the level list
				 */
				if (curLevel.getId() == 15) {
					finish();
				} else {
					cancel();
				}

				if (db.isNewEpisodeOpen(GuessTheIntroStats.getInstance().getStat("S_SCORE", c))) {
				}
			}
		}
	}

	/**
	 * End-of-game dialog showing questions passed out of 15 with the coins and bonus passed in;
	 * both buttons close the dialog and the activity, first showing a toast when the database
	 * reports a new episode open for the current score.
	 */
	public class GameOverDialog extends Dialog implements android.view.View.OnClickListener {

		public GameOverDialog(Context context, int theme, View view, GuessTheIntroLevel l, int coins, int bonusscore) {
			super(context, theme);

			// Ids start at 1, so a level with id 8 is shown as "7 / 15".
			int passedQuestionNum = l.getId() - 1;

			db.getSolvedLevelsInEpisode(episodeId);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Same sizing as ResultDialog: screen width minus a fifth, content height.
			getWindow().setLayout(
					(GuessTheIntroSelectTypingLevelActivity.this.getScreenWidth() - GuessTheIntroSelectTypingLevelActivity.this
							.getScreenWidth() / 5), ViewGroup.LayoutParams.WRAP_CONTENT);
			getWindow().setGravity(Gravity.CENTER);
			setContentView(view);
			setCanceledOnTouchOutside(true);

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.dimAmount = 0.6f;
			getWindow().setAttributes(lp);

			ImageButton BTN_close = (ImageButton) view.findViewById(R.id.IV_closeView);
			BTN_close.setOnClickListener(this);

			Button BTN_ok = (Button) view.findViewById(R.id.btn_ok);
			BTN_ok.setOnClickListener(this);

			ImageView IV_logo = (ImageView) view.findViewById(R.id.IV_logo);

			IV_logo.setImageResource(R.drawable.icon_default);

			TextView TV_score_title = (TextView) view.findViewById(R.id.TV_score_title);
			TextView TV_passed_question = (TextView) view.findViewById(R.id.TV_passquestioncost);
			TextView TV_coin_cost = (TextView) view.findViewById(R.id.TV_coin_cost);
			TextView TV_bonuscost = (TextView) view.findViewById(R.id.TV_bonuscost);
			TextView TV_highestscore = (TextView) view.findViewById(R.id.TV_highestscore_num);

			TV_passed_question.setText(Integer.toString(passedQuestionNum) + " / 15");
			TV_coin_cost.setText("" + Integer.toString(coins));
			TV_bonuscost.setText("" + Integer.toString(bonusscore));

			LinearLayout LL_coins = (LinearLayout) view.findViewById(R.id.LL_coins);
		}

		@Override
		public void onBackPressed() {
			// do nothing. THIS IS TO DISABLE BACK
		}

		private void setStarsDrawable(int star1, int star2, int star3) {
		}

		/**
		 * The toast uses the activity as context because the dialog is being cancelled first; the
		 * activity finishes on both paths.
		 */
		public void onClick(View v) {
			if (v.getId() == R.id.IV_closeView) {
				cancel();
				if (db.isNewEpisodeOpen(GuessTheIntroStats.getInstance().getStat("S_SCORE", c))) {
					Toast.makeText(GuessTheIntroSelectTypingLevelActivity.this, R.string.level_unlocked,
							Toast.LENGTH_SHORT).show();
				}
				GuessTheIntroSelectTypingLevelActivity.this.finish();
			} else if (v.getId() == R.id.btn_ok) {
				GuessTheIntroSoundHandler.getInstance().playSound(GuessTheIntroX.context, 1);

				cancel();

				if (db.isNewEpisodeOpen(GuessTheIntroStats.getInstance().getStat("S_SCORE", c))) {
					Toast.makeText(GuessTheIntroSelectTypingLevelActivity.this, R.string.level_unlocked,
							Toast.LENGTH_SHORT).show();
				}
				GuessTheIntroSelectTypingLevelActivity.this.finish();
			}
		}
	}

	/**
	 * Relies on the ids set in generateRandomLevelList: id 3 updates index 2; an id of 0 or above
	 * the list size throws IndexOutOfBoundsException.
	 */
	public void updateLevelList(List<GuessTheIntroLevel> levelList, GuessTheIntroLevel level) {
		// list start with 0
		levelList.get(level.getId() - 1).setState(level.getState());
	}

	/**
	 * Builds 15 indices in three blocks of five, each index picked from one of
	 * two or three groups of 15 levels.
	 */
	private List<Integer> generateRandomNumberList() {
		List<Integer> randomNumberList = new ArrayList<Integer>();

		List<Integer> randomOrderList = new ArrayList<Integer>();
		int listSize = 2;

		if (episodeId == 0) {
			listSize = 3;
		} else {
			listSize = 2;
		}

		randomOrderList.add(0);
		randomOrderList.add(1);

		if (listSize == 3) {
			randomOrderList.add(2);
		}

		ArrayList<Integer> randomNumberFirstList = new ArrayList<Integer>();
		Collections.shuffle(randomOrderList);
		for (int i = 0; i < 5; i++) {
			randomNumberFirstList.add(randomOrderList.get(i % listSize) * 15 + i);
		}

		Collections.shuffle(randomNumberFirstList);

		for (int i = 0; i < 5; i++) {
			randomNumberList.add(randomNumberFirstList.get(i));
		}

		ArrayList<Integer> randomNumberMiddleList = new ArrayList<Integer>();
		Collections.shuffle(randomOrderList);
		for (int i = 5; i < 10; i++) {
			randomNumberMiddleList.add(randomOrderList.get(i % listSize) * 15 + i);
		}

		Collections.shuffle(randomNumberMiddleList);

		for (int i = 0; i < 5; i++) {
			randomNumberList.add(randomNumberMiddleList.get(i));
		}

		ArrayList<Integer> randomNumberLastList = new ArrayList<Integer>();
		Collections.shuffle(randomOrderList);
		for (int i = 10; i < 15; i++) {
			randomNumberLastList.add(randomOrderList.get(i % listSize) * 15 + i);
		}

		Collections.shuffle(randomNumberLastList);
		for (int i = 0; i < 5; i++) {
			randomNumberList.add(randomNumberLastList.get(i));
		}

		return randomNumberList;

	}

	/**
	 * Keeps the database order despite the name, and renumbers each level in place to position +
	 * 1, so ids run 1..n. The same objects stay in episodeLevelList, so it sees the new ids too.
	 */
	private List<GuessTheIntroLevel> generateRandomLevelList(List<GuessTheIntroLevel> episodeLevelList) {
		List<GuessTheIntroLevel> levelList = new ArrayList<GuessTheIntroLevel>();

		for (int j = 0; j < episodeLevelList.size(); j++) {

			GuessTheIntroLevel level = episodeLevelList.get(j);

			// episodeLevelList list start id with 0. need to increase
			level.setID(j + 1);

			levelList.add(level);
		}

		return levelList;
	}

	/**
	 * Runs from onBackPressed and ends by showing the stop dialog.
	 */
	private void showStopGameDialog() {
		calculateCoinsAtLevel(passedQuestion);
		calculateBonusAtLevel();

		displayStopGameDialog();
	}

	private int calculateCoinsAtLevel(int currentPassedQuestion) {
		return 0;
	}

	private int calculateBonusAtLevel() {
		return 0;
	}

	public int calculateActualCoins(int currentPassedQuestion) {
		return 0;
	}

	public int calculateBonusCoins(int currentPassedQuestion) {
		return 0;
	}

	public int calculateLostCoins(int tempPassedQuestion) {
		return 0;
	}

	public int calculateLostBonus(int tempPassedQuestion) {
		return 0;
	}

}
