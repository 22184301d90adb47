/*
 * Runs one level of the intro-guessing game. It binds a music service, plays the level's clip, and
 * shows the remaining listening time with a once-per-second counter and a rotating image. The
 * player answers either by typing a name or by picking one of four shuffled choices, and both
 * paths strip accents before comparing. A correct answer turns the number of clips that ran out
 * into a star state and a coin reward, saves the level and hands it back through setResult. Paid
 * helpers (extra listening time, hiding two wrong choices, text hints) charge coins through
 * GuessTheIntroStats and refresh the header. Wrong picks are counted in GuessTheIntroStats, and a
 * pick that pushes that count above WRONG_TRY ends the level unsolved, as a confirmed stop also
 * does.
 */
package com.lorrerel.guesstheintro.flq;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerel.guesstheintro.R;
import com.lorrerel.guesstheintro.flq.data.GuessTheIntroDbAdapter;
import com.lorrerel.guesstheintro.flq.data.GuessTheIntroHRArrayAdapter;
import com.lorrerel.guesstheintro.flq.data.GuessTheIntroLevel;
import com.lorrerel.guesstheintro.flq.data.GuessTheIntroStats;
import com.lorrerel.guesstheintro.flq.states.LevelState;
import com.lorrerel.guesstheintro.framework.GuessTheIntroAdController;
import com.lorrerel.guesstheintro.framework.GuessTheIntroAnalytics;
import com.lorrerel.guesstheintro.framework.GuessTheIntroLogger;
import com.lorrerel.guesstheintro.framework.GuessTheIntroSoundHandler;

import java.text.Normalizer;
import java.text.Normalizer.Form;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GuessTheIntroLevelViewActivity extends GuessTheIntroX implements TextWatcher, OnClickListener, OnItemClickListener {

	/**
	 * Upper bound for wrongTry. Once three clips have run out, getResultState falls through to its
	 * branch that gives no state and no coins.
	 */
	private final int MAX_WRONG_TRY = 3;
	/**
	 * Level-id thresholds read by getResultState: ids up to 5 get the lowest reward tier, ids up
	 * to 10 (MILESTONE_2) the middle tier, and anything above that the top tier.
	 */
	private final int MILESTONE_1 = 5;
	private final int MILESTONE_2 = 10;
	private final int MILESTONE_3 = 15;
	/**
	 * Number of wrong picks tolerated. gameOver ends the level once the stored count is above this
	 * value, so with 1 the first wrong pick shows a retry dialog and the second one closes the
	 * level.
	 */
	private final int WRONG_TRY = 1;
	/**
	 * Clips that played to the end in this activity without being answered. Only UpdateSongTime
	 * raises it, and getResultState turns it into the reward when the level is solved.
	 */
	private int wrongTry = 0;
	private Button BTN_done;
	private Button BTN_hint;
	private Button BTN_moretime;
	private ImageButton BTN_nameList;
	private Button BTN_resolve;
	private ImageView BTN_playmusic;
	private Button BTN_question1;
	private Button BTN_question2;
	private Button BTN_question3;
	private Button BTN_question4;
	private TextView TV_lyrics;
	private AutoCompleteTextView ACTV_input;
	private ImageView IV_image;
	private ImageView IV_setting;
	private Context context;
	private GuessTheIntroLevel level;
	private ArrayList<String> levelNames = new ArrayList<String>();
	Dialog answerConfirmDialog;
	private Dialog wrongAnswerDialog;
	private Dialog stopGameDialog;
	private Dialog useHintDialog;
	private Dialog moreTimeDialog;
	private GuessTheIntroDbAdapter db;
	private Animation fadeQ1;
	private Animation fadeQ2;
	private Animation fadeQ3;
	private Animation fadeQ4;
	/**
	 * Choice button tapped most recently. processCancel, gameOver and correctAnswer restyle it,
	 * and each of them checks it for null first.
	 */
	private Button answerBtn;
	/**
	 * Button that holds the highlight in the two-tap answer flow. A second tap submits only when
	 * its text equals this button's text.
	 */
	private Button firstSelectBtn;
	/**
	 * Text hints shown by HintsDialog, read by index from 0 to 2 according to hintsUsed.
	 */
	private String[] hintsData;	
	private String[] questionsData;
	/**
	 * Text hints already bought for this level. It is loaded from the integer preference
	 * "LEVEL"+id and written back after each purchase, so bought hints stay visible on later
	 * visits.
	 */
	private int hintsUsed;
	private GuessTheIntroAdController ads;
	/**
	 * Guard flags: each is set when its dialog opens and cleared by that dialog's buttons, so
	 * repeated taps while a dialog is up do not stack a second copy.
	 */
	private boolean isFirstSelectAnswer;
	private boolean isFirstStop;
	private boolean isFirstHint;
	private boolean isFirstMoreTime;

	private Handler myHandler = new Handler();
	private Handler updateGUIHandler = new Handler();
	private SeekBar seekbar;
	private double startTime = 0;
	private double finalTime = 0;
	private int forwardTime = 5000;
	private int backwardTime = 5000;
	/**
	 * Seconds elapsed in the current clip. playMusicScenario resets it to 0 and UpdateSongTime
	 * adds one per tick.
	 */
	private int counter = 0;
	/**
	 * Start position handed to the music service's playSong on connect and on replay.
	 */
	private int offset = 0;

	private boolean musicBound = false;

	private GuessTheIntroMusicService musicSrv;

	private Intent playIntent;

	/**
	 * Clip length in seconds. UpdateSongTime checks it on every tick and playMusicScenario uses it
	 * for the rotation length; processMoreTimeHint raises it by 10, for example from 15 to 25.
	 */
	private int DURATION_TIME = 15;
	private ServiceConnection musicConnection;

	/**
	 * True while no choice is highlighted in the two-tap answer flow used with 50 coins or more.
	 * It is set back to true after a submitted answer.
	 */
	private boolean isFirstPress = true;

	public static int oneTimeOnly = 0;

	// Counts playback seconds and stops the music once DURATION_TIME is reached
	private Runnable UpdateSongTime = new Runnable() {
		public void run() {
			// The counter is reset to 0 in playMusicScenario and this runnable first fires 1 s
			// later, so with DURATION_TIME 15 the clip stops on the fifteenth tick, about 15 s
			// after the start. DURATION_TIME is read on every tick, so buying extra time mid-clip
			// lets the counter run on to 25.
			counter++;
			if (counter >= DURATION_TIME) {

				stopMusicScenario();
				// The else branch is the only place that reposts this runnable, so the loop also
				// ends here without being reposted.
				myHandler.removeCallbacks(this);
				ads.showInteristial(GuessTheIntroLevelViewActivity.this);
				// Each clip that runs out counts as a miss, capped at MAX_WRONG_TRY (3).
				// getResultState uses this count for the reward, so timeouts after the third do not
				// lower it further.
				if (wrongTry < MAX_WRONG_TRY) {
					wrongTry++;
				}

			} else {
				myHandler.postDelayed(this, 1000);
			}
		}
	};



	/**
	 * NFD splits an accented letter into its base letter plus a combining mark, and the regex then
	 * deletes every non-ASCII character, so "Café" becomes "Cafe". Letters with no ASCII base,
	 * such as those of non-Latin scripts, vanish entirely, and a name made only of them becomes an
	 * empty string.
	 */
	public static String removeDiacriticalMarks(String string) {
		return Normalizer.normalize(string, Form.NFD ).replaceAll("[^\\p{ASCII}]", "");
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.level_view);
		isFirstSelectAnswer = false;
		isFirstHint = false;
		isFirstStop = false;
		isFirstMoreTime = false;
		ads = new GuessTheIntroAdController(this, this, 1);		
		RelativeLayout RL_header = (RelativeLayout) findViewById(R.id.RL_header);
		RL_header.setVisibility(View.GONE);
		db = new GuessTheIntroDbAdapter(this);

		// The caller must pass the level as a parcelable under "LEVEL". Everything below depends
		// on it, including the hint preference key built from its id.
		level = getIntent().getExtras().getParcelable("LEVEL");
		// Restores how many text hints were already bought for this level, defaulting to 0.
		hintsUsed = getIntegerPreferences("LEVEL" + level.getId(), 0, this);

		init();

		// The countdown and rotation start 1 s after creation, independently of the service
		// connection, which posts its own 1 s delay before calling playSong.
		updateGUIHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				playMusicScenario();

			}

		}, 1000);

	}

	/**
	 * Builds the screen once from the level data, in this order: header, sound toggle, service
	 * connection, name input with suggestions, buttons, four shuffled choices, and finally the
	 * hint button's visibility.
	 */
	private void init() {

		List<Integer> randomNumList = new ArrayList<Integer>();
		for (int i = 0; i < 6; i++) {
			randomNumList.add(i);			
		}

		Collections.shuffle(randomNumList);
		Collections.shuffle(randomNumList);

		offset = randomNumList.get(0) * 5;

		offset = 0;

		// Header
		initHeaderWithScorePanel("LEVEL " + level.getEpisodeId(), R.drawable.icon_question, GuessTheIntroStats.getInstance().getStat("S_SCORE", this), GuessTheIntroStats.getInstance().getCoins(this), this);
		ImageView levelIV = (ImageView) findViewById(R.id.IV_icon);
		TextView levelTV = (TextView) findViewById(R.id.TV_score);
		levelIV.setVisibility(View.GONE);
		// The score label shows the level id, while the header title above shows the episode id.
		levelTV.setText("GuessTheIntroLevel " + Integer.toString(level.getId()));

		IV_setting = (ImageView) findViewById(R.id.IV_setting);
		IV_setting.setOnClickListener(this);

		// The sound icon follows the "SOUND" preference, which defaults to on.
		if (getBooleanPreferences("SOUND", true, this)) {
			IV_setting.setImageResource(R.drawable.icon_sound_act);
		} else {
			IV_setting.setImageResource(R.drawable.icon_sound_deact);
		}


		IV_image = (ImageView) findViewById(R.id.IV_image);

		// onStart binds with this connection. Once connected, the service is given the clip file
		// named after level.getImage() plus ".ogg", and playback starts 1 s later at offset;
		// musicBound tracks whether the connection is up.
		musicConnection = new ServiceConnection(){

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				GuessTheIntroMusicService.MusicBinder binder = (GuessTheIntroMusicService.MusicBinder)service;
				//get service
				musicSrv = binder.getService();
				//pass song
				musicSrv.setSong(level.getImage() + ".ogg");

				
				musicBound = true;
				updateGUIHandler.postDelayed(new Runnable()
				{
				        @Override
				        public void run()
				        {
				        	musicSrv.playSong(offset);
				        }
				}, 1000);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				musicBound = false;
			}		

		};


		// Buttons
		BTN_done = (Button) findViewById(R.id.BTN_done);
		BTN_hint = (Button) findViewById(R.id.BTN_hint);
		BTN_moretime = (Button) findViewById(R.id.BTN_moretime);
		// The more-time button starts visible and processMoreTimeHint hides it, so extra time can
		// be bought once per visit.
		BTN_moretime.setVisibility(View.VISIBLE);
		BTN_nameList = (ImageButton) findViewById(R.id.BTN_clubList);
		BTN_resolve = (Button) findViewById(R.id.BTN_resolve);
		BTN_playmusic = (ImageView) findViewById(R.id.BTN_playmusic);
		BTN_question1 = (Button) findViewById(R.id.BTN_question1);
		BTN_question2 = (Button) findViewById(R.id.BTN_question2);
		BTN_question3 = (Button) findViewById(R.id.BTN_question3);
		BTN_question4 = (Button) findViewById(R.id.BTN_question4);

		TV_lyrics = (TextView) findViewById(R.id.TV_lyric);
		TV_lyrics.setText(getResources().getString(level.getLyrics()));

		ACTV_input = (AutoCompleteTextView) findViewById(R.id.ACTV_insertTeamName);
		ACTV_input.addTextChangedListener(this);
		ACTV_input.setOnItemClickListener(this);

		// The same list of all level names feeds both the autocomplete suggestions and the list
		// dialog opened by the name-list button.
		levelNames = db.getAllLevelNames();
		ACTV_input.setAdapter(new GuessTheIntroHRArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
				levelNames));

		BTN_done.setOnClickListener(this);
		BTN_resolve.setOnClickListener(this);
		BTN_hint.setOnClickListener(this);
		BTN_moretime.setOnClickListener(this);
		BTN_nameList.setOnClickListener(this);

		// Hints and questions
		hintsData = getResources().getStringArray(level.getHints());
		questionsData = getResources().getStringArray(level.getQuestions());

		// Only the first four entries of the question array are used, and they are shuffled so the
		// correct name lands on a random button. The array must hold at least four items.
		List<String> questionList = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			questionList.add(questionsData[i]);			
		}

		Collections.shuffle(questionList); Collections.shuffle(questionList);

		BTN_question1.setText(questionList.get(0));
		BTN_question1.setOnClickListener(this);
		BTN_question2.setText(questionList.get(1));
		BTN_question2.setOnClickListener(this);
		BTN_question3.setText(questionList.get(2));
		BTN_question3.setOnClickListener(this);
		BTN_question4.setText(questionList.get(3));
		BTN_question4.setOnClickListener(this);
		BTN_playmusic.setOnClickListener(this);

		fadeQ1 = AnimationUtils.loadAnimation(this, R.anim.fade);
		fadeQ2 = AnimationUtils.loadAnimation(this, R.anim.fade_2);
		fadeQ3 = AnimationUtils.loadAnimation(this, R.anim.fade_3);
		fadeQ4 = AnimationUtils.loadAnimation(this, R.anim.fade_4);

		// The fades are attached in reverse order: the fourth button gets the first fade and the
		// first button gets the fourth.
		animationSet2(BTN_question1, BTN_question2, BTN_question3, BTN_question4);

		// The hint button starts hidden once "S_USEDHINTS" is 1 or more. That stat is read without
		// the level id.
		int curHint = GuessTheIntroStats.getInstance().getStat("S_USEDHINTS", this);
		
		// HINT 
		if(curHint < 1) {
			showHideHintButton(true);
		} else {
			showHideHintButton(false);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Binding and starting happen only while playIntent is still null, so coming back to the
		// activity does not bind again. onDestroy stops and unbinds with this same intent and
		// connection.
		if(playIntent==null){
			playIntent = new Intent(this, GuessTheIntroMusicService.class);
			bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
			startService(playIntent);
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// The base class handles every click first, then a click sound plays for any view. Header
		// buttons such as back and shop also arrive here.
		super.onClick(v);

		GuessTheIntroSoundHandler.getInstance().playSound(context, 1);

		// if USE HINT BUTTON IS CLICKED
		if (v.getId() == R.id.BTN_hint && !isFirstHint) {
			isFirstHint = true;

			GuessTheIntroSoundHandler.getInstance().playSound(context, 1);

			GuessTheIntroAnalytics.getInstance().sendLevelSolveEvent("HINT BUTTON", level.getName());

			displayUseHintDialog();			
			ads.showInteristial(this);  // show interstitial
		}

		// IF SETTING BUTTON IS CLICKED
		if (v.getId() == R.id.IV_setting) {

			// Sound and vibration are switched together, and the icon follows the new setting.
			if (getBooleanPreferences("SOUND", true, this)) {
				setBooleanPreferences("SOUND", false, this);
				setBooleanPreferences("VIBRATE", false, this);
				IV_setting.setImageResource(R.drawable.icon_sound_deact);
			} else {
				setBooleanPreferences("SOUND", true, this);
				setBooleanPreferences("VIBRATE", true, this);
				IV_setting.setImageResource(R.drawable.icon_sound_act);
			}

		}

		// if MORE TIME HINT IS CLICKED
		if (v.getId() == R.id.BTN_moretime && !isFirstMoreTime) {
			isFirstMoreTime = true;

			GuessTheIntroSoundHandler.getInstance().playSound(context, 1);

			GuessTheIntroAnalytics.getInstance().sendLevelSolveEvent("HINT BUTTON", level.getName());
			displayMoreTimeHintDialog();
			ads.showInteristial(this);
		}

		// IF DONE BUTTON IS CLICK
		if (v.getId() == R.id.BTN_done) {

			// Typed answer: the input and each accepted name both have their accents stripped and
			// are compared ignoring case, so "cafe" matches "Café". The first match saves the
			// reward, and break stops the loop.
			boolean isGoodAnswer = false;
			String inputText = removeDiacriticalMarks(ACTV_input.getText().toString());

			for (int i = 0; i < level.getNames().length; i++) {
				if (inputText.equalsIgnoreCase(removeDiacriticalMarks(level.getName(i)))) {
					GuessTheIntroSoundHandler.getInstance().playSound(context, 2);

					isGoodAnswer = true;

					// getResultState returns {state, coins}. The state is stored on the level,
					// wrongTry goes to "S_WRONG", and the stored wrong-pick count goes back to 0
					// before the database write.
					int resState[] = getResultState();

					level.setState(resState[0]);
					GuessTheIntroStats.getInstance().setStat("S_WRONG", wrongTry, this);
					GuessTheIntroStats.getInstance().setWrongTry(0, this);

					// DB
					db.updateLevelState(level);

					GuessTheIntroAnalytics.getInstance().sendLevelSolveEvent("DONE GOOD BUTTON", level.getName());

					// Sending level result
					Intent intent = new Intent();
					intent.putExtra("LEVEL", level);
					intent.putExtra("COINS", resState[1]);
					// Result code 1, with the updated level and the coin reward, tells the caller
					// the level was solved.
					setResult(1, intent);

					finish();
					break;
				}

			}

			// A wrong typed answer only shakes the image and shows a toast; it does not change the
			// wrong-pick count used by the choice buttons.
			if (!isGoodAnswer) {

				GuessTheIntroSoundHandler.getInstance().playSound(context, 3);

				vibrate(this, 300);
				GuessTheIntroAnalytics.getInstance().sendLevelSolveEvent("DONE WRONG BUTTON", level.getName());
				animate(R.anim.left_to_right, IV_image);
				Toast.makeText(this, R.string.try_again, Toast.LENGTH_SHORT).show();
			}

		}

		// IF A QUESTION BUTTON IS CLICKED
		if (v.getId() == R.id.BTN_question1 || v.getId() == R.id.BTN_question2 || v.getId() == R.id.BTN_question3 || v.getId() == R.id.BTN_question4)  {
			// The choice text is stripped of accents here, and processAnswer later compares it
			// with the level name.
			final String inputText = removeDiacriticalMarks(((Button) v).getText().toString());

			answerBtn = (Button) v;

			int curCoin = GuessTheIntroStats.getInstance().getCoins(context);

			// Below 50 coins a single tap highlights the choice and opens a confirmation dialog
			// 100 ms later. isFirstSelectAnswer blocks further taps until one of the dialog's
			// buttons clears it.
			if (curCoin < 50) {
				if (!isFirstSelectAnswer) {
					isFirstSelectAnswer = true;
					answerBtn.setBackgroundResource(R.drawable.btn_answer);
					Handler h = new Handler();
					h.postDelayed(new Runnable() {
						@Override
						public void run() {
							displayAnswerConfirmDialog(inputText);
						}
					}, 100);
				}
			} else {

				// With 50 coins or more, answering takes two taps: the first highlights the choice
				// and scales it to 1.02, and a later tap on a button with the same text submits
				// it.
				if (isFirstPress) {

					answerBtn.setBackgroundResource(R.drawable.btn_answer);
					
					// Above API level 11 the View scale setters are used; otherwise ViewCompat
					// sets the scale.
					if (Build.VERSION.SDK_INT > 11) {
						answerBtn.setScaleX(1.02f);
						answerBtn.setScaleY(1.02f);
						
					} else {
						ViewCompat.setScaleX(answerBtn, 1.02f);
						ViewCompat.setScaleY(answerBtn, 1.02f);
					}
					
					
					
					// The reminder toast shows on the first tap only when the balance is between
					// 50 and 149 coins.
					if (curCoin < 150) {
						Toast.makeText(context, "Press answer again!", Toast.LENGTH_SHORT).show();
					}

					isFirstPress = false;
					firstSelectBtn = (Button) v;
				} else {
					
					
					// Texts are compared, so tapping the same button twice submits. Tapping a
					// different button moves the highlight instead: the old button gets its normal
					// style and scale 1.0, and the new one is scaled up and becomes
					// firstSelectBtn.
					if (firstSelectBtn != null && firstSelectBtn.getText().equals(answerBtn.getText())) {
						processAnswer(inputText);						
						isFirstPress = true;
					} else {						
						
						// When the highlight moves, the reminder shows only with fewer than 100
						// coins.
						if (curCoin < 100) {
							Toast.makeText(context, "Press answer again!", Toast.LENGTH_SHORT).show();	
						}
						
						firstSelectBtn.setBackgroundResource(R.drawable.btn_question);
						
						if (Build.VERSION.SDK_INT > 11) {
							firstSelectBtn.setScaleX(1.0f);
							firstSelectBtn.setScaleY(1.0f);
						} else {
							ViewCompat.setScaleX(firstSelectBtn, 1.0f);
							ViewCompat.setScaleY(firstSelectBtn, 1.0f );
						}

						firstSelectBtn = (Button) v;
						answerBtn.setBackgroundResource(R.drawable.btn_answer);
						
						if (Build.VERSION.SDK_INT > 11) {
							answerBtn.setScaleX(1.02f);
							answerBtn.setScaleY(1.02f);
							
						} else {
							ViewCompat.setScaleX(answerBtn, 1.02f);
							ViewCompat.setScaleY(answerBtn, 1.02f);
						}
					}
				}
			}


		}

		// IF MUSIC BUTTON IS CLICKED
		if (v.getId() == R.id.BTN_playmusic) {
			// Replay restarts the counter and rotation, then loads and plays the clip again from
			// offset. playMusicScenario disables this button until stopMusicScenario runs, so a
			// replay only happens between clips.
			playMusicScenario();

			musicSrv.setSong(level.getImage() + ".ogg");

			musicSrv.playSong(offset);
		}

		// IF VIEW NAME BUTTON IS CLICKED
		if (v.getId() == R.id.BTN_clubList) {
			GuessTheIntroSoundHandler.getInstance().playSound(context, 1);

			GuessTheIntroAnalytics.getInstance().sendLevelSolveEvent("LEVEL LIST CLICK", level.getName());
			// The keyboard is closed before the list of level names is shown.
			closeSoftwareKeyboard();

			AlertDialog dialog = levelNamesDialog();
			dialog.show();
		}

		// If ResolveButton is clicked
		if (v.getId() == R.id.BTN_resolve && !isFirstStop) {
			isFirstStop = true;

			GuessTheIntroSoundHandler.getInstance().playSound(context, 1);
			GuessTheIntroAnalytics.getInstance().sendLevelSolveEvent("RESOLVE", level.getName());
			displayStopGameDialog();
		}

		// If BACK Button is clicked 
		if (v.getId() == R.id.BTN_back  && !isFirstStop) {
			isFirstStop = true;

			GuessTheIntroSoundHandler.getInstance().playSound(context, 1);
			GuessTheIntroAnalytics.getInstance().sendUiClickEvent("BUTTON BACK");

			displayStopGameDialog();
		}

		// If header SHOP button is clicked
		if (v.getId() == R.id.IV_headerb_button) {
			visitShop();
		}
	}





	/***************** Dialogs **********************/

	protected void displayWrongAnswerNumberDialog(int wrongAnswer) {
		// Create custom wrongAnswerDialog object
		View alertLayout = getLayoutInflater().inflate(R.layout.wrong_try_counting_dialog, null);
		// The text counts down the remaining retries. processAnswer passes WRONG_TRY + 1 minus the
		// stored count, so after the first wrong pick it reads "Only 1 retry left!".
		TextView answerTV = (TextView) alertLayout.findViewById(R.id.TV_answer);
		answerTV.setText("Only " + Integer.toString(wrongAnswer) + " retry left!");

		wrongAnswerDialog = new Dialog(this);
		wrongAnswerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		wrongAnswerDialog.setContentView(alertLayout);
		wrongAnswerDialog.setCancelable(false);

		Button btnClose = (Button) alertLayout.findViewById(R.id.btn_ok);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK restores the tapped choice's style through processCancel, so the player can
				// pick again.
				processCancel();
				wrongAnswerDialog.dismiss();
			}
		});



		wrongAnswerDialog.show();
	}

	/**
	 * Confirmation step for the under-50-coins path. Both buttons clear isFirstSelectAnswer so the
	 * next tap can open the dialog again; Cancel restores the button style and OK hands the answer
	 * to processAnswer.
	 */
	protected void displayAnswerConfirmDialog(final String answer) {
		// Create custom answerConfirmDialog object
		View alertLayout = getLayoutInflater().inflate(R.layout.answer_confirm_dialog, null);
		TextView answerTV = (TextView) alertLayout.findViewById(R.id.TV_answer);
		answerTV.setText("Are you sure this is '" + answer + "'?");

		answerConfirmDialog = new Dialog(this);
		answerConfirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		answerConfirmDialog.setContentView(alertLayout);
		answerConfirmDialog.setCancelable(false);

		Button btnClose = (Button) alertLayout.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isFirstSelectAnswer = false;
				processCancel();
				answerConfirmDialog.dismiss();
			}
		});

		Button btnOk = (Button) alertLayout.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isFirstSelectAnswer = false;
				processAnswer(answer);
				answerConfirmDialog.dismiss();
			}
		});



		answerConfirmDialog.show();
	}


	/**
	 * Offer of extra listening time for 100 coins. The text is chosen when the dialog opens, and
	 * OK checks "S_COINS" again at click time: below 100 it opens the shop, otherwise it buys the
	 * time.
	 */
	protected void displayMoreTimeHintDialog() {
		// Create custom moreTimeDialog object
		View alertLayout = getLayoutInflater().inflate(R.layout.more_time_dialog, null);

		moreTimeDialog = new Dialog(this);
		moreTimeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		moreTimeDialog.setContentView(alertLayout);
		moreTimeDialog.setCancelable(false);

		if (GuessTheIntroStats.getInstance().getStat("S_COINS", context) < 100) {
			((TextView) alertLayout.findViewById(R.id.TV_title_mtd)).setText("Visit Shop?");
			((TextView) alertLayout.findViewById(R.id.TV_answer_mtd)).setText("Not enough coin to use hint.\nVisit shop?");
		} else {
			((TextView) alertLayout.findViewById(R.id.TV_title_mtd)).setText("Using Hint?");
			((TextView) alertLayout.findViewById(R.id.TV_answer_mtd)).setText("Do you want to listen more 10s?\n* -100 coins");
		}


		Button btnClose = (Button) alertLayout.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isFirstMoreTime = false;
				moreTimeDialog.dismiss();
			}
		});

		Button btnOk = (Button) alertLayout.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isFirstMoreTime = false;
				if (GuessTheIntroStats.getInstance().getStat("S_COINS", context) < 100) {
					visitShop();
				} else {
					processMoreTimeHint();
				}

				moreTimeDialog.dismiss();
			}


		});

		moreTimeDialog.show();
	}


	/**
	 * Offer to hide two wrong choices for 300 coins. As with the time offer, the balance is
	 * checked when the text is chosen and again when OK is pressed, and a short balance leads to
	 * the shop.
	 */
	protected void displayUseHintDialog() {
		// Create custom useHintDialog object
		View alertLayout = getLayoutInflater().inflate(R.layout.use_hint_dialog, null);

		useHintDialog = new Dialog(this);
		useHintDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		useHintDialog.setContentView(alertLayout);
		useHintDialog.setCancelable(false);

		if (GuessTheIntroStats.getInstance().getStat("S_COINS", context) < 300) {
			((TextView) alertLayout.findViewById(R.id.TV_title_uhd)).setText("Visit Shop?");
			((TextView) alertLayout.findViewById(R.id.TV_answer_uhd)).setText("Not enough coin to use hint.\nVisit shop?");
		} else {


			((TextView) alertLayout.findViewById(R.id.TV_title_uhd)).setText("Using Hint?");
			((TextView) alertLayout.findViewById(R.id.TV_answer_uhd)).setText("Using Hint for this level?\n* Hide 2 wrong answers\n* 1 time only\n* -300 coins");

		}


		Button btnClose = (Button) alertLayout.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isFirstHint = false;
				useHintDialog.dismiss();
			}
		});

		Button btnOk = (Button) alertLayout.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isFirstHint = false;
				if (GuessTheIntroStats.getInstance().getStat("S_COINS", context) < 300) {
					visitShop();
				} else {
					processUsingHint();
				}


				useHintDialog.dismiss();
			}

		});

		useHintDialog.show();
	}

	/**
	 * Opens the shop on top of this activity, which stays open underneath.
	 */
	private void visitShop() {
		Intent i = new Intent(this, GuessTheIntroShopActivity.class);
		startActivity(i);
	}

	/**
	 * Stop confirmation. OK stops the music, marks the level unsolved, sets the result and
	 * finishes; Close only clears the guard flag.
	 */
	protected void displayStopGameDialog() {
		// Create custom stopGameDialog object
		View alertLayout = getLayoutInflater().inflate(R.layout.stop_dialog, null);

		stopGameDialog = new Dialog(this);
		stopGameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		stopGameDialog.setContentView(alertLayout);
		stopGameDialog.setCancelable(false);

		Button btnClose = (Button) alertLayout.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isFirstStop = false;
				stopGameDialog.dismiss();
			}
		});

		Button btnOk = (Button) alertLayout.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isFirstStop = false;
				processStopGame();
				stopGameDialog.dismiss();
				finish();
			}
		});



		stopGameDialog.show();
	}


	/******************* Functions *******************/


	private void processMoreTimeHint() {
		// The value passed for "S_COINS" is -100 when the balance is above 100 and minus the whole
		// balance otherwise, so a balance of exactly 100 passes -100. The clip length then grows
		// by 10 s and the button is hidden.
		GuessTheIntroSoundHandler.getInstance().playSound(context, 3);

		GuessTheIntroAnalytics.getInstance().sendLevelSolveEvent("USE HINT", level.getName());
		int currentCoin = GuessTheIntroStats.getInstance().getStat("S_COINS", this);
		GuessTheIntroStats.getInstance().setStat("S_COINS", currentCoin > 100 ? -100 : -currentCoin, this);
		updateHeaderData(GuessTheIntroStats.getInstance().getCoins(context));
		
		DURATION_TIME += 10;
		BTN_moretime.setVisibility(View.INVISIBLE);
		
	}


	/**
	 * Charges coins the same way with a 300 cap, hides two wrong choices and adds one to
	 * "S_USEDHINTS". The count is at least 1 after the increment, so the hint button is always
	 * hidden here.
	 */
	private void processUsingHint() {
		GuessTheIntroSoundHandler.getInstance().playSound(context, 3);

		GuessTheIntroAnalytics.getInstance().sendLevelSolveEvent("USE HINT", level.getName());
		int currentCoin = GuessTheIntroStats.getInstance().getStat("S_COINS", this);
		GuessTheIntroStats.getInstance().setStat("S_COINS", currentCoin > 300 ? -300 : -currentCoin, this);
		updateHeaderData(GuessTheIntroStats.getInstance().getCoins(context));

		hide2WrongQuestions();

		int curHint = GuessTheIntroStats.getInstance().getStat("S_USEDHINTS", this) + 1;
		
		GuessTheIntroStats.getInstance().setStat("S_USEDHINTS", curHint, this);

		if(curHint >= 1)
		showHideHintButton(false);
	}

	private void showHideHintButton(boolean isShown) {
		BTN_hint.setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Finds the button that holds the correct name and disables its neighbours at index +1 and +3
	 * mod 4, leaving the correct one and the one opposite it. For example, with the answer at
	 * index 2, buttons 3 and 1 are disabled and button 0 stays. If no button matches, answerIndex
	 * stays 0 and buttons 1 and 3 are disabled.
	 */
	private void hide2WrongQuestions() {

		Button[] btnList = {BTN_question1, BTN_question2, BTN_question3, BTN_question4};

		int answerIndex = 0;
		for (int i = 0; i < 4; i++) {
			String buttonText = removeDiacriticalMarks(btnList[i].getText().toString());

			if (isCorrectAnswer(buttonText, level)) {
				answerIndex = i;
				break;
			}
		}

		btnList[((answerIndex + 1) % 4)].setClickable(false);
		btnList[((answerIndex + 3) % 4)].setClickable(false);

		// The fade to 0.75 alpha happens only above API level 11; the background swap below
		// applies on every version.
		if (Build.VERSION.SDK_INT > 11) {
			btnList[((answerIndex + 1) % 4)].setAlpha(0.75f);
			btnList[((answerIndex + 3) % 4)].setAlpha(0.75f);
		} 

		btnList[((answerIndex + 1) % 4)].setBackgroundResource(R.drawable.eps_btn_bg);
		btnList[((answerIndex + 3) % 4)].setBackgroundResource(R.drawable.eps_btn_bg);

	}

	/**
	 * Sets result code -2 and resets the stored wrong-pick count. Unlike the answer paths it does
	 * not finish the activity; the stop dialog's OK button does that.
	 */
	private void processStopGame() {
		stopMusicScenario();
		GuessTheIntroSoundHandler.getInstance().playSound(context, 3);

		GuessTheIntroAnalytics.getInstance().sendLevelSolveEvent("DONE WRONG BUTTON", level.getName());
		level.setState(LevelState.NOTSOLVED);
		GuessTheIntroStats.getInstance().setWrongTry(0, this);
		// Sending level result
		Intent intent = new Intent();
		intent.putExtra("LEVEL", level);
		setResult(-2, intent);
	}


	/**
	 * Restores the style of the tapped choice after a cancel. answerBtn is null when no choice has
	 * been tapped yet.
	 */
	private void processCancel() {

		if (answerBtn != null) {
			answerBtn.setBackgroundResource(R.drawable.button_question_xml);
		}
		
	}

	/**
	 * A correct answer stores the result through correctAnswer and closes the activity 400 ms
	 * later. A wrong one goes through gameOver: if the stored count is then above WRONG_TRY, it is
	 * reset and the activity closes after 200 ms with the -1 result set by gameOver; otherwise the
	 * retry dialog opens after 100 ms.
	 */
	private void processAnswer(final String answer) {
		boolean isCorrect = isCorrectAnswer(answer, level);

		Handler h = new Handler();
		if (isCorrect) {
			correctAnswer();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 400);
		} else {
			gameOver();
			// A solved or stopped level clears the stored count too.
			if (GuessTheIntroStats.getInstance().getWrongTry(this) > WRONG_TRY) {
				// Reset
				GuessTheIntroStats.getInstance().setWrongTry(0, this);
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 200);
			} else {
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						displayWrongAnswerNumberDialog(WRONG_TRY + 1 - GuessTheIntroStats.getInstance().getWrongTry(getApplicationContext()));
					}
				}, 100);
			}

		}


	}

	/**
	 * Exact, case-sensitive comparison against the level's main name, either as stored or with
	 * accents stripped. Unlike the typed path, the alternate names from getNames are not accepted
	 * here.
	 */
	private boolean isCorrectAnswer(final String answer, GuessTheIntroLevel level) {
		boolean isCorrect = false;

		if (answer.equals(level.getName()) || answer.equals(removeDiacriticalMarks(level.getName()))) {
			isCorrect = true;
		}

		return isCorrect;
	}



	/**
	 * Marks the tapped choice wrong, shakes it and raises the stored wrong-pick count. With a
	 * stored count of 0 it becomes 1, which is not above 1, so the level continues. With a count
	 * of 1 it becomes 2, so the music stops, the level is set to NOTSOLVED and result -1 is set.
	 */
	private void gameOver() {

		if (answerBtn != null) {
			answerBtn.setBackgroundResource(R.drawable.btn_answer_wrong);
			animate(R.anim.left_to_right, answerBtn);
		}

		vibrate(context, 300);
		GuessTheIntroSoundHandler.getInstance().playSound(context, 3);
		GuessTheIntroAnalytics.getInstance().sendLevelSolveEvent("DONE WRONG BUTTON", level.getName());
		int wrongPicks = GuessTheIntroStats.getInstance().getWrongTry(this);
		wrongPicks++;

		if (wrongPicks > WRONG_TRY) {
			stopMusicScenario();
			
			GuessTheIntroStats.getInstance().setWrongTry(wrongPicks, this);
			level.setState(LevelState.NOTSOLVED);

			Intent intent = new Intent();
			intent.putExtra("LEVEL", level);
			setResult(-1, intent);

		} else {
			GuessTheIntroStats.getInstance().setWrongTry(wrongPicks, this);
		}

	}



	/**
	 * Saves the reward the same way as the typed-answer path but does not finish; processAnswer
	 * finishes after its delay.
	 */
	private void correctAnswer() {
		stopMusicScenario();
		

		if (answerBtn != null) {
			answerBtn.setBackgroundResource(R.drawable.btn_answer_correct);
			animate(R.anim.left_to_right, answerBtn);
			vibrate(context, 300);
		}

		GuessTheIntroSoundHandler.getInstance().playSound(context, 2);
		
		
		int[] resState = getResultState();
		level.setState(resState[0]);
		GuessTheIntroStats.getInstance().setStat("S_WRONG", wrongTry, this);
		GuessTheIntroStats.getInstance().setWrongTry(0, this);

		// DB
		db.updateLevelState(level);
		GuessTheIntroAnalytics.getInstance().sendLevelSolveEvent("DONE GOOD BUTTON", level.getName());

		// Sending level result
		Intent intent = new Intent();
		intent.putExtra("LEVEL", level);
		intent.putExtra("COINS", resState[1]);
		setResult(1, intent);
	}

	/**
	 * Starts the countdown: the counter resets, UpdateSongTime is posted for 1 s later, and the
	 * image rotates over DURATION_TIME seconds (15000 ms by default). The play button stays dimmed
	 * and disabled until stopMusicScenario.
	 */
	private void playMusicScenario() {

		
		counter = 0;
		myHandler.postDelayed(UpdateSongTime, 1000);
		clockwise(IV_image, DURATION_TIME * 1000);
		
		if (Build.VERSION.SDK_INT > 11) {
			BTN_playmusic.setAlpha(0.2f);
		}
		
		BTN_playmusic.setClickable(false);
		

	}

	/**
	 * Stops playback if the service is connected, cancels the rotation and re-enables the play
	 * button. It runs on timeout, on a confirmed stop, after a final wrong pick and after a
	 * correct one.
	 */
	private void stopMusicScenario() {

		if (musicSrv != null) {
			musicSrv.stopSong();
		}
		
		if (null != IV_image.getAnimation()) {
			IV_image.getAnimation().cancel();
			IV_image.clearAnimation();
		}
		
		if (Build.VERSION.SDK_INT > 11) {
			BTN_playmusic.setAlpha(1f);			
		}
		
		BTN_playmusic.setClickable(true);

	}

	/**
	 * Does not call super: the back key only opens the stop dialog, so leaving the level requires
	 * confirming.
	 */
	@Override
	public void onBackPressed() {
		GuessTheIntroAnalytics.getInstance().sendUiClickEvent("BUTTON HARDWARE BACK");
		displayStopGameDialog();
	}



	/**
	 * Stops and unbinds the service and drops the reference. It removes pending timer ticks and
	 * delayed GUI runnables so that neither runs after destruction, then cancels any dialog still
	 * showing before calling super.
	 */
	@Override
	protected void onDestroy() {
		stopService(playIntent);
		unbindService(musicConnection);
		musicSrv=null;
		myHandler.removeCallbacks(UpdateSongTime);
		updateGUIHandler.removeCallbacksAndMessages(null);

		if (answerConfirmDialog != null && answerConfirmDialog.isShowing()) {
			answerConfirmDialog.cancel();
		}

		if (wrongAnswerDialog != null && wrongAnswerDialog.isShowing()) {
			wrongAnswerDialog.cancel();
		}

		if (stopGameDialog != null && stopGameDialog.isShowing()) {
			stopGameDialog.cancel();
		}

		if (useHintDialog != null && useHintDialog.isShowing()) {
			useHintDialog.cancel();
		}

		if (moreTimeDialog != null && moreTimeDialog.isShowing()) {
			moreTimeDialog.cancel();
		}

		super.onDestroy();
	}




	@Override
	protected void onPause() {
		super.onPause();

		// The service is stopped whenever the activity pauses, while the binding is only released
		// in onDestroy.
		stopService(playIntent);

	}


	/**
	 * All three TextWatcher callbacks are empty, so the watcher registered on the input does
	 * nothing.
	 */
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}



	/**
	 * Reward table keyed on wrongTry and the level id. Besides returning {state, coins}, each call
	 * passes the coins to "S_COINS" and a score to "S_SCORE". Example: level 7 with no clip run
	 * out gives 120 coins, score 4 and {3, 120}.
	 */
	private int[] getResultState() {
		int curLevel = level.getId();
		int coin = 0;
		int []state = null;

		if (wrongTry == 0) {

			if (curLevel <= MILESTONE_1) {
				coin = 65;
				GuessTheIntroStats.getInstance().setStat("S_COINS", coin, this); 
				GuessTheIntroStats.getInstance().setStat("S_SCORE", 3, this);
			}
			else if (curLevel <= MILESTONE_2) {
				coin = 120;
				GuessTheIntroStats.getInstance().setStat("S_COINS", coin, this); 
				GuessTheIntroStats.getInstance().setStat("S_SCORE", 4, this);
			}
			else {
				coin = 180;
				GuessTheIntroStats.getInstance().setStat("S_COINS", coin, this);
				GuessTheIntroStats.getInstance().setStat("S_SCORE", 6, this);
			}
			
			state = new int[]{3, coin};
		} 

		else if (wrongTry == 1) {

			// After one clip has run out: 60, 115 or 170 coins with score 2, 3 or 4 by tier, and
			// state 2.
			if (curLevel <= MILESTONE_1) {
				coin = 60;
				GuessTheIntroStats.getInstance().setStat("S_COINS", coin, this);
				GuessTheIntroStats.getInstance().setStat("S_SCORE", 2, this);
			}

			else if (curLevel <= MILESTONE_2) {
				coin = 115;
				GuessTheIntroStats.getInstance().setStat("S_COINS", coin, this);
				GuessTheIntroStats.getInstance().setStat("S_SCORE", 3, this);
			}

			else {
				coin = 170;
				GuessTheIntroStats.getInstance().setStat("S_COINS", coin, this); 
				GuessTheIntroStats.getInstance().setStat("S_SCORE", 4, this);
			}
			
			state = new int[]{2, coin}; 
		}

		else if (wrongTry == 2) {

			// After two clips have run out: 55, 110 or 165 coins with score 1, 2 or 3 by tier, and
			// state 2.
			if (curLevel <= MILESTONE_1) {
				coin = 55;
				GuessTheIntroStats.getInstance().setStat("S_COINS", coin, this); 
				GuessTheIntroStats.getInstance().setStat("S_SCORE", 1, this);
			}

			else if (curLevel <= MILESTONE_2) {
				coin = 110;
				GuessTheIntroStats.getInstance().setStat("S_COINS", coin, this); 
				GuessTheIntroStats.getInstance().setStat("S_SCORE", 2, this);
			}

			else {
				coin = 165;
				GuessTheIntroStats.getInstance().setStat("S_COINS", coin, this); 
				GuessTheIntroStats.getInstance().setStat("S_SCORE", 3, this);
			}
			
			state = new int[]{2, coin};
		}
		else {
			// With three clips run out the result is state 0 and no coins, and no stat is passed
			// on.
			state = new int[]{0, 0};
			
		}

		return state;
	}  /// getResultState





	/*********************** Class HintsDialog *********************/
	private class HintsDialog extends Dialog implements OnClickListener {
		private TextView hint1;
		private TextView hint2;
		private TextView hint3;
		private Button BTN_getHint;

		/**
		 * Sized to the screen width minus a fifth (1080 px gives 864), centred and dimmed behind
		 * at 0.6. It shows the hints already bought according to hintsUsed, and at 3 it also hides
		 * the get-hint button.
		 */
		public HintsDialog(Context context, int theme, View view, String[] hints) {
			super(context, theme);
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			this.getWindow().setLayout(getScreenWidth() - (getScreenWidth() / 5), LayoutParams.WRAP_CONTENT);
			this.getWindow().setGravity(Gravity.CENTER);

			this.setContentView(view);
			this.setCanceledOnTouchOutside(true);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			WindowManager.LayoutParams lp =this.getWindow().getAttributes();
			lp.dimAmount= 0.6f;
			this.getWindow().setAttributes(lp);

			
			hint1 = (TextView) view.findViewById(R.id.TV_hint_1);
			hint2 = (TextView) view.findViewById(R.id.TV_hint_2);
			hint3 = (TextView) view.findViewById(R.id.TV_hint_3);

			hint1.setVisibility(View.INVISIBLE);
			hint2.setVisibility(View.INVISIBLE);
			hint3.setVisibility(View.INVISIBLE);
			
			
			ImageButton BTN_close = (ImageButton) view.findViewById(R.id.IV_closeView);
			BTN_close.setOnClickListener(this);
			
			BTN_getHint = (Button) view.findViewById(R.id.BTN_getHint);
			BTN_getHint.setOnClickListener(this);

			// A count of 0, or any other value not listed, leaves all three hints hidden.
			switch (hintsUsed) {
			case 1:
				hint1.setVisibility(View.VISIBLE);
				hint1.setText(hintsData[0]);
				break;
			case 2:
				hint1.setVisibility(View.VISIBLE);
				hint1.setText(hintsData[0]);

				hint2.setVisibility(View.VISIBLE);
				hint2.setText(hintsData[1]);

				break;
			case 3:
				hint1.setVisibility(View.VISIBLE);
				hint1.setText(hintsData[0]);

				hint2.setVisibility(View.VISIBLE);
				hint2.setText(hintsData[1]);

				hint3.setVisibility(View.VISIBLE);
				hint3.setText(hintsData[2]);

				BTN_getHint.setVisibility(View.INVISIBLE);
				break;
			default:

				break;
			}



		}

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.IV_closeView) {
				cancel();
			}

			if (v.getId() == R.id.BTN_getHint) {
				GuessTheIntroSoundHandler.getInstance().playSound(context, 1);

				// Each purchase needs fewer than 3 bought hints and at least 400 coins. It reveals
				// the hint at index hintsUsed, passes -400 coins and 1 for "S_USEDHINTS", and
				// hides the button after the third hint; the new count is then saved to the
				// per-level preference.
				if (hintsUsed < 3 && GuessTheIntroStats.getInstance().getCoins(context) >= 400) {
					if (hintsUsed == 0) {
						hint1.setVisibility(View.VISIBLE);
						hint1.setText(hintsData[hintsUsed]);
						hintsUsed++;

						GuessTheIntroStats.getInstance().setStat("S_COINS", -400, context); 
						GuessTheIntroStats.getInstance().setStat("S_USEDHINTS", 1, context); 

						updateHeaderData(GuessTheIntroStats.getInstance().getCoins(context));
					} else if (hintsUsed == 1) {
						hint2.setVisibility(View.VISIBLE);
						hint2.setText(hintsData[hintsUsed]);
						hintsUsed++;

						GuessTheIntroStats.getInstance().setStat("S_COINS", -400, context); 
						GuessTheIntroStats.getInstance().setStat("S_USEDHINTS", 1, context); 

						updateHeaderData(GuessTheIntroStats.getInstance().getCoins(context));
					} else if (hintsUsed == 2) {
						hint3.setVisibility(View.VISIBLE);
						hint3.setText(hintsData[hintsUsed]);
						hintsUsed++;

						GuessTheIntroStats.getInstance().setStat("S_COINS", -400, context); 
						GuessTheIntroStats.getInstance().setStat("S_USEDHINTS", 1, context); 

						updateHeaderData(GuessTheIntroStats.getInstance().getCoins(context));
						BTN_getHint.setVisibility(View.INVISIBLE);
					}



					setIntegerPreferences("LEVEL" + level.getId(), hintsUsed, GuessTheIntroLevelViewActivity.this);
				} else {
					GuessTheIntroSoundHandler.getInstance().playSound(context, 3);
					Toast.makeText(context, R.string.no_hints, Toast.LENGTH_SHORT).show();
				}

			}
		}

	}  // Hints Dialog	

	private class ResultDialog extends Dialog implements OnClickListener {

		ImageView IV_star1;
		ImageView IV_star2;
		ImageView IV_star3; 


		/**
		 * The coin row shows only when coins is above -1, so -1 hides it and 0 shows "+0". The
		 * layout follows the same width and dim setup as HintsDialog.
		 */
		public ResultDialog(Context context, int theme, View view, GuessTheIntroLevel level, int coins) {
			super(context, theme);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setLayout(getScreenWidth() -( getScreenWidth() / 5), LayoutParams.WRAP_CONTENT );
			this.getWindow().setGravity(Gravity.CENTER);


			this.setContentView(view);
			this.setCanceledOnTouchOutside(true);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			WindowManager.LayoutParams lp =this.getWindow().getAttributes();
			lp.dimAmount= 0.6f;
			this.getWindow().setAttributes(lp);


			ImageButton BTN_close = (ImageButton) view.findViewById(R.id.IV_closeView);
			BTN_close.setOnClickListener(this);
			
			Button BTN_wiki = (Button) view.findViewById(R.id.btn_ok);
			BTN_wiki.setOnClickListener(this);


			ImageView IV_logo = (ImageView) view.findViewById(R.id.IV_logo);
			IV_star1 = (ImageView) view.findViewById(R.id.IV_star1);
			IV_star2 = (ImageView) view.findViewById(R.id.IV_star2);
			IV_star3 = (ImageView) view.findViewById(R.id.IV_star3);

			TextView TV_score_title = (TextView) view.findViewById(R.id.TV_score_title);
			TextView TV_coins = (TextView) view.findViewById(R.id.TV_coinscost);
			LinearLayout LL_coins = (LinearLayout) view.findViewById(R.id.LL_coins);

			if (coins > -1) {
				LL_coins.setVisibility(LinearLayout.VISIBLE);
				TV_coins.setText("+" + Integer.toString(coins));
			} else {
				LL_coins.setVisibility(LinearLayout.GONE);
			}


			// Image values above 210 are used directly as drawable resource ids. Smaller values
			// name a bundled PNG loaded by number, so 12 loads "12.png".
			if (level.getImage() > 210) {
				IV_logo.setBackgroundResource(level.getImage());
			} else {
				IV_logo.setImageBitmap(GuessTheIntroResources.loadBitmap(Integer.toString(level.getImage()) + ".png"));

			}



			TV_score_title.setText(level.getName());


			// Setting stars

			switch (level.getState()) {
			// States 1 to 3 fill that many stars and state 4 fills all three; any other state
			// leaves the stars as the layout sets them.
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


			animate(R.anim.star1, IV_star1);
			animate(R.anim.star2, IV_star2);
			animate(R.anim.star3, IV_star3);

		} // Constructor


		private void setStarsDrawable(int star1, int star2, int star3) {
			IV_star1.setBackgroundResource(star1);
			IV_star2.setBackgroundResource(star2);
			IV_star3.setBackgroundResource(star3);

		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.IV_closeView) {
				cancel();

				if (db.isNewEpisodeOpen(GuessTheIntroStats.getInstance().getStat("S_SCORE", getApplicationContext()))) {
				}
			
			}
			// OK opens the level's wiki page after a click sound and an analytics event.
			if (v.getId() == R.id.btn_ok) {
				GuessTheIntroSoundHandler.getInstance().playSound(context, 1);
				GuessTheIntroAnalytics.getInstance().sendUiClickEvent("BUTTON WIKIPEDIA");

				startWikiPage();
			}

		}


	} // ResultDialog




	/**
	 * Picking a suggestion only hides the keyboard; the answer is checked only when done is
	 * pressed.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		closeSoftwareKeyboard();

	}


	/**
	 * Hides the keyboard using the window token of the view that currently has focus.
	 */
	private void closeSoftwareKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 

		inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Single-choice list of every level name with item 1 preselected. Picking an item writes the
	 * name into the input and closes both the dialog and any open suggestion dropdown; the player
	 * still has to press done.
	 */
	private AlertDialog levelNamesDialog(){


		AlertDialog listDialog = new AlertDialog.Builder(this)
		.setSingleChoiceItems(new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, levelNames), 1,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				ACTV_input.setText(levelNames.get(which));


				dialog.dismiss();
				
				ACTV_input.dismissDropDown();
			}
		}).create();

		return listDialog;

	}

	

	/**
	 * Yes marks the level RESOLVED, passes -2000 coins and 1 for "S_RESOLVED", saves the level and
	 * returns result 1 without a COINS extra before finishing.
	 */
	private AlertDialog resolveDialog(){

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);

		dialog.setTitle(R.string.are_you_sure) 
		.setMessage(R.string.resolve_message_body)
		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				
				level.setState(LevelState.RESOLVED);
				GuessTheIntroStats.getInstance().setStat("S_COINS", -2000, context);
				GuessTheIntroStats.getInstance().setStat("S_RESOLVED", 1, context);

				// DataBase
				
				db.updateLevelState(level);

				Intent intent = new Intent();
				intent.putExtra("LEVEL", level);
				setResult(1, intent);
				finish();



			}
		})
		.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}               
		});

		return dialog.create();

	}
	
	
	public void questionAnimation(View view) {
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.myanimation);
		
		view.startAnimation(animation);
	}
	
	/**
	 * Loads the clockwise rotation and replaces its duration with time in milliseconds, so the
	 * 15000 ms from playMusicScenario makes one rotation last the whole clip.
	 */
	public void clockwise(View view, long time) {
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clockwise);
		
		animation.setDuration(time);
		view.startAnimation(animation);
	}
	
	public void zoom(View view) {
		Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
		view.startAnimation(animation1);
	}
	
	private void animationSet1(View question1, View question2, View question3, View question4) {
		question1FadeAnim(question1);
		question2FadeAnim(question2);
		question3FadeAnim(question3);
		question4FadeAnim(question4);
	}
	
	/**
	 * Reverse-order variant of animationSet1, and the one init uses.
	 */
	private void animationSet2(View question1, View question2, View question3, View question4) {
		question1FadeAnim(question4);
		question2FadeAnim(question3);
		question3FadeAnim(question2);
		question4FadeAnim(question1);
	}
	
	private void question1LeftRightAnim(View view) {
		Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_to_right);
		view.startAnimation(animation1);
	}
	
	/**
	 * Each fade helper plays one of the four animations loaded in init, so init must run before
	 * any of them.
	 */
	private void question1FadeAnim(View view) {
		
		
		view.startAnimation(fadeQ1);
	}
	
	private void question2FadeAnim(View view) {		
		
		view.startAnimation(fadeQ2);
	}
	
	private void question3FadeAnim(View view) {
		
		view.startAnimation(fadeQ3);
	}
	
	private void question4FadeAnim(View view) {
		
		
		view.startAnimation(fadeQ4);
	}
	
	public void blink(View view) {
		Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
		view.startAnimation(animation1);
	}
	
	public void move(View view) {
		Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
		view.startAnimation(animation1);
	}
	
	public void slide(View view) {
		Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide);
		view.startAnimation(animation1);
	}


	/**
	 * Appends the level name to the getWiki() prefix, so a name such as "Some Song" ends up as
	 * "Some_Song". The URL and the name go to the wiki activity as "URL" and "CLUB"; without a
	 * connection a toast is shown instead.
	 */
	protected void startWikiPage() {
		if (isOnline()) {
			Intent intent = new Intent(this, GuessTheIntroWikiPageActivity.class);
			final String url = "" + level.getWiki() + level.getName().replaceAll(" ", "_"); // Change spaces " " to "_" for normalize links.
			GuessTheIntroLogger.log("WIKI URL: " + url);

			intent.putExtra("URL", url);
			intent.putExtra("CLUB", level.getName());
			startActivity(intent);
		} else {
			Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
		}



	}

}
