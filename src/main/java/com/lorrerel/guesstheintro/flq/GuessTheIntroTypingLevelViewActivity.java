/*
 * Runs one level of a song-guessing game in which the player spells the answer by tapping letter
 * tiles, and can also type it or pick from offered answers. onCreate reads the level and episode
 * from the launching intent, and init wires the views, builds the letter pool and the empty target
 * slots, and prepares a music-service connection that onStart binds. A per-second runnable counts
 * DURATION_TIME while the clip plays, and adds a wrong try, up to three, each time the count runs
 * out. Taps move tiles between the pool grid and the target grid through PlayGame and
 * ReleaseLetter, which keep the two lists and their grid cells in step and check the word after
 * every placement. A correct word or answer pays coins and score, stores the level state and
 * progress, sets the activity result, and finishes; paid hints and resolving spend coins and place
 * tiles through the same PlayGame path.
 */
package com.lorrerel.guesstheintro.flq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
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
import com.lorrerel.guesstheintro.flq.data.GuessTheIntroLetterInfo;
import com.lorrerel.guesstheintro.flq.data.GuessTheIntroLevel;
import com.lorrerel.guesstheintro.flq.data.GuessTheIntroStats;
import com.lorrerel.guesstheintro.flq.states.LevelState;
import com.lorrerel.guesstheintro.framework.GuessTheIntroAdController;
import com.lorrerel.guesstheintro.framework.GuessTheIntroAnalytics;
import com.lorrerel.guesstheintro.framework.GuessTheIntroLogger;
import com.lorrerel.guesstheintro.framework.GuessTheIntroSoundHandler;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * One activity instance is the listener for every button (OnClickListener), for the autocomplete
 * dropdown (OnItemClickListener) and for edits of the text field (TextWatcher, whose three
 * callbacks do nothing).
 */
public class GuessTheIntroTypingLevelViewActivity extends GuessTheIntroX implements TextWatcher, OnClickListener,
        OnItemClickListener {
    private Button BTN_done, answerBtn, BTN_resolve, BTN_shop;
    private TextView TV_lyrics;
    private Button BTN_hint;
    private Button BTN_moretime;
    private ImageButton BTN_nameList;

    private AutoCompleteTextView ACTV_input;
    /**
     * Carries the delayed start of the countdown from onCreate and the delayed playSong from
     * onServiceConnected; onDestroy removes every callback it holds, so neither runs after the
     * views are gone.
     */
    private Handler updateGUIHandler = new Handler();

    /**
     * Null until onServiceConnected runs, and reset to null in onDestroy.
     */
    private GuessTheIntroMusicService musicSrv;
    private Intent playIntent;
    private boolean musicBound = false;
    /**
     * Count of text hints already bought for this level, read from the preference "LEVEL" plus the
     * level id with a default of 0, so it survives leaving and reopening the level.
     */
    private int hintsUsed;
    int episodeId;

    private ImageView IV_image;

    private int forwardTime = 5000, backwardTime = 5000;
    /**
     * Length of one play in seconds: UpdateSongTime stops the clip once counter reaches it, and
     * playMusicScenario multiplies it by 1000 to get the length of the spin animation.
     * processMoreTimeHint raises it by 10.
     */
    private int DURATION_TIME = 15;
    /**
     * Ticks of UpdateSongTime since the last playMusicScenario, which resets it to 0.
     */
    private int counter = 0;
    /**
     * Start position passed to musicSrv.playSong on every play.
     */
    private int offset = 0;

    /**
     * Holds whichever custom dialog was built last; each display method replaces it, and onDestroy
     * cancels it if it is still showing, so a dialog never outlives the activity window.
     */
    private Dialog alertDialog;
    private Context context;

    // ads
    private GuessTheIntroAdController ads;

    private ImageView BTN_playmusic;

    /**
     * Two-tap answer state for the offered-answer buttons: isFirstPress is true while nothing is
     * highlighted, and firstSelectBtn is the highlighted button after the first tap.
     */
    private Button firstSelectBtn;
    private boolean isFirstPress = true;
    /**
     * Both arrays are loaded in init from the string-array resources whose ids the level carries.
     */
    private String[] hintsData, questionsData;
    private ImageView IV_setting;

    private Button BTN_skip;

    // Animation
    private Animation fadeQ1, fadeQ2, fadeQ3, fadeQ4;

    /**
     * Music
     */
    private ServiceConnection musicConnection;

    /** data of the database **/
    private GuessTheIntroDbAdapter db;
    /**
     * Arrives as a parcelable extra; its state is changed here, written to the database and sent
     * back in the result intent.
     */
    private GuessTheIntroLevel level;
    /**
     * Every level name from the database, shared by the autocomplete adapter and levelNamesDialog;
     * the dialog's selected index is used directly as an index into this list.
     */
    private ArrayList<String> levelNames = new ArrayList<String>();

    /**
     * First visit
     */
    private boolean isFirstSkip;
    /**
     * Each of these flags is true while its dialog is open, so a second tap on the same button
     * cannot stack a second dialog; the dialog's buttons set it back to false.
     */
    private boolean isFirstHint;
    private boolean isFirstVisitShop;
    private boolean isFirstSelectAnswer;

    /**
     * Runs UpdateSongTime once a second.
     */
    private Handler myHandler = new Handler();
    private SeekBar seekbar;
    private double startTime = 0.0;
    private double finalTime = 0.0;

    public static int oneTimeOnly = 0;
    private static int curLevel = 0;

    /**
     * NFD splits each accented letter into its base letter and combining marks, and the regex then
     * drops every non-ASCII character, so "Café" becomes "Cafe". Characters with no ASCII base,
     * such as Greek or Cyrillic letters, are dropped entirely rather than converted.
     */
    public static String removeDiacriticalMarks(String string) {
        return Normalizer.normalize(string, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }

    /**
     * Order matters here: the layout must be set before any findViewById, mScreenWidth and level
     * must be set before init builds the adapters, and init must run before the delayed
     * playMusicScenario touches IV_image and BTN_playmusic.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize
        context = this;

        setContentView(R.layout.typing_level_view);

        // Full screen width in pixels; TargetWordAdapter divides it by the number of slots to get
        // each cell's minimum width.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;

        isFirstVisitShop = false;
        isFirstHint = false;
        isFirstSkip = false;

        // The controller built here is kept in ads and used by PlayGame to show interstitials.
        ads = new GuessTheIntroAdController(this, this, 1);

        // disable header
        ((RelativeLayout) findViewById(R.id.RL_header)).setVisibility(View.GONE);

        // data
        db = new GuessTheIntroDbAdapter(this);
        // The launching intent must carry LEVEL and EPISODE_ID extras; level is used on almost
        // every following line.
        level = getIntent().getExtras().getParcelable("LEVEL");
        episodeId = getIntent().getExtras().getInt("EPISODE_ID");
        // Key is "LEVEL" followed by the level id, so each level keeps its own count.
        hintsUsed = getIntegerPreferences("LEVEL" + level.getId(), 0, this);

        // init UI
        init();

        // Starts the countdown and spin one second after creation; onServiceConnected also waits
        // 1000 ms before playSong, independently of this delay.
        updateGUIHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                playMusicScenario();

            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new controller is built on every resume and not stored; ads still refers to the one
        // from onCreate.
        new GuessTheIntroAdController(this, this, 0);
    }

    /**
     * Sets up every view, listener, adapter and data array for the level; called once, from
     * onCreate.
     */
    private void init() {
        // random test music offset
        List<Integer> randomNumList = new ArrayList<Integer>();
        for (int i = 0; i < 6; i++) {
            randomNumList.add(i);
        }

        Collections.shuffle(randomNumList);
        Collections.shuffle(randomNumList);
        offset = randomNumList.get(0) * 5;
        offset = 0;

        // header
        initHeaderWithScorePanel(level.getDifficulty(), R.drawable.icon_question, GuessTheIntroStats.getInstance()
                .getStat("S_SCORE", this), GuessTheIntroStats.getInstance().getCoins(this),
                this);

        // The shared header's score panel is reused to show the level difficulty: its icon is
        // hidden and its score text holds the difficulty instead of a number.
        ImageView levelIV = (ImageView) findViewById(R.id.IV_icon);
        TextView levelTV = (TextView) findViewById(R.id.TV_score);
        levelIV.setVisibility(View.GONE);
        levelTV.setText(level.getDifficulty());

        // setting
        IV_setting = (ImageView) findViewById(R.id.IV_setting);
        IV_setting.setOnClickListener(this);
        // The icon mirrors the SOUND preference, which defaults to on; onClick flips the same
        // preference.
        if (getBooleanPreferences("SOUND", true, this)) {
            IV_setting.setImageResource(R.drawable.icon_sound_act);
        } else {
            IV_setting.setImageResource(R.drawable.icon_sound_deact);
        }

        // image
        IV_image = (ImageView) findViewById(R.id.IV_image);

        // **************************** music support ***************************//
        musicConnection = new ServiceConnection() {

            // Runs after the bindService call in onStart: it keeps the service, loads the clip
            // named after the level's image value plus ".ogg", and plays it after one second.
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                GuessTheIntroMusicService.MusicBinder binder = (GuessTheIntroMusicService.MusicBinder) service;
                // get service
                musicSrv = binder.getService();
                // pass list
                musicSrv.setSong(level.getImage() + ".ogg");
                // Set only after setSong, so a true value means the clip is already loaded.
                musicBound = true;

                // Posted on updateGUIHandler, so onDestroy removes it if the activity closes
                // within that second.
                updateGUIHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        musicSrv.playSong(offset);
                    }
                }, 1000);

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the flag is reset; musicSrv keeps pointing to the old service until
                // onDestroy clears it.
                musicBound = false;
            }
        };

        // ******************************* intialization ************************//

        // buttons
        BTN_done = (Button) findViewById(R.id.BTN_done);
        BTN_hint = (Button) findViewById(R.id.BTN_hint);
        BTN_moretime = (Button) findViewById(R.id.BTN_moretime);
        // This button does not add time; onClick sends it to releaseAllLetters.
        BTN_moretime.setVisibility(View.VISIBLE);
        BTN_nameList = (ImageButton) findViewById(R.id.BTN_clubList);
        BTN_resolve = (Button) findViewById(R.id.BTN_resolve);
        BTN_shop = (Button) findViewById(R.id.BTN_shop);
        BTN_playmusic = (ImageView) findViewById(R.id.BTN_playmusic);

        // autompletetextview
        ACTV_input = (AutoCompleteTextView) findViewById(R.id.ACTV_insertTeamName);

        // The watcher callbacks do nothing; picking a suggestion only closes the keyboard through
        // onItemClick.
        ACTV_input.addTextChangedListener(this);
        ACTV_input.setOnItemClickListener(this);
        // The autocomplete suggests from every level name in the database, not only this episode.
        levelNames = db.getAllLevelNames();
        ACTV_input.setAdapter(new GuessTheIntroHRArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
                levelNames));

        // click listeners
        BTN_done.setOnClickListener(this);
        BTN_resolve.setOnClickListener(this);
        BTN_shop.setOnClickListener(this);
        BTN_hint.setOnClickListener(this);
        BTN_moretime.setOnClickListener(this);
        BTN_nameList.setOnClickListener(this);

        // hint data
        hintsData = getResources().getStringArray(level.getHints());
        // hintsData feeds the text hints; both arrays come from resource ids stored on the level.
        questionsData = getResources().getStringArray(level.getQuestions());

        /**
         * Lyrics Textview
         */
        TV_lyrics = (TextView) findViewById(R.id.TV_lyric);
        // The lyrics excerpt is a plain string resource referenced by the level.
        TV_lyrics.setText(getResources().getString(level.getLyrics()));

        // Music Button
        BTN_playmusic.setOnClickListener(this);
        /**
         * Animation
         */
        fadeQ1 = AnimationUtils.loadAnimation(this, R.anim.fade);
        fadeQ2 = AnimationUtils.loadAnimation(this, R.anim.fade_2);
        fadeQ3 = AnimationUtils.loadAnimation(this, R.anim.fade_3);
        fadeQ4 = AnimationUtils.loadAnimation(this, R.anim.fade_4);

        // Reads the global S_USEDHINTS counter rather than this level's hintsUsed, so the hint
        // button stays hidden in every level once that counter is 1 or more.
        int curHint = GuessTheIntroStats.getInstance().getStat("S_USEDHINTS", this);
        showHideHintButton(curHint < 1);

        // LoadResources must come before InitializeValues and LoadListeners: until it runs,
        // gridViewLetters and gridViewTargetWord are null and both methods would fail on them.
        LoadTotalWords();
        LoadResources();

        // Defaults to 0 when the extra is absent and is kept in the static curLevel, which all
        // instances of this activity share.
        int levelNumber = getIntent().getIntExtra("level", 0);
        curLevel = levelNumber;
        if (levelNumber > -1) {
            InitializeValues();
            LoadListeners();
        } else {
            InitializeValues();
            LoadListeners();
        }

    }

    private void ProcessCompletedAllLevels() {
    }

    private GridView gridViewLetters, gridViewTargetWord;
    private LettersAdapter mLettersAdapter;
    private TargetWordAdapter mTargetWordAdapter;

    private int mScreenWidth;
    private int mTotalWords = 0;
    private ArrayList<GuessTheIntroLetterInfo> mLetters;
    private ArrayList<GuessTheIntroLetterInfo> mTargetWord;
    private boolean mSolvedWord;
    private boolean mCorrectWord;

    /**
     * Builds the pool and the target slots from the level's string resources, marks which pool
     * tiles belong to the answer, sizes the target grid and attaches both adapters. Requires
     * LoadResources to have run and mScreenWidth to be set.
     */
    private void InitializeValues() {
        mCorrectWord = true;

        // Randomly Generate Letters (based upon TargetWord)
        mLetters = GuessTheIntroUtility.makeRandomStringFromTartgetWord(
                getResources().getString(level.getLetter()), true);

        // Generate TargetWord
        mTargetWord = GuessTheIntroUtility.GenerateBlankArray("", getResources().getString(level.getTargetWord()), true);

        // Mark the letters that belong to the target word
        for (int i = 0; i < getResources().getString(level.getTargetWord()).length(); i++) {
            // For each character of the answer, the first pool tile that is not a button, not yet
            // marked and has the same letter gets isTargetLetter. With an answer holding two A
            // characters, the first pass marks one A tile and the second pass skips it and marks
            // the next.
            String letter = getResources().getString(level.getTargetWord()).substring(i, i + 1);
            boolean isFound = false;

            for (int j = 0; j < mLetters.size(); j++) {
                if (mLetters.get(j).isButton == false) {
                    // Skip previous TargetLetters
                    if (mLetters.get(j).isTargetLetter == false) {
                        if (mLetters.get(j).Letter.equals(letter)) {
                            mLetters.get(j).isTargetLetter = true;
                            isFound = true;
                        }
                    }
                }
                // Stopping at the first match is what lets repeated letters claim distinct tiles.
                if (isFound)
                    break;
            }
        }

        // GridView TargetWord
        mTargetWordAdapter = new TargetWordAdapter(this, mTargetWord);
        // The width from the layout is multiplied by the column count below, so it is treated as
        // one cell's width; this multiplication happens only once because InitializeValues runs
        // once.
        ViewGroup.LayoutParams layoutParams = gridViewTargetWord.getLayoutParams();

        // Up to 10 slots fit in one row. Longer answers are split into two rows of (size + 1) / 2
        // columns: 13 slots give 7 columns and 7 times the cell width, 12 slots give 6.
        if (mTargetWord.size() <= 10) {
            gridViewTargetWord.setNumColumns(mTargetWord.size());
            layoutParams.width = layoutParams.width * mTargetWord.size();
        } else {
            gridViewTargetWord.setNumColumns((mTargetWord.size() + 1) / 2);
            layoutParams.width = layoutParams.width * ((mTargetWord.size() + 1) / 2);
        }
        // The same adapter is set again after every move in PlayGame and ReleaseLetter.
        gridViewTargetWord.setAdapter(mTargetWordAdapter);
        gridViewTargetWord.setClickable(true);

        // GridView Letters

        mLettersAdapter = new LettersAdapter(this, mLetters);
        // Sets the adapter for our grid
        gridViewLetters.setAdapter(mLettersAdapter);
        gridViewLetters.setClickable(true);
    }

    /**
     * Must run before InitializeValues and LoadListeners, which use both grids.
     */
    private void LoadResources() {
        gridViewLetters = (GridView) findViewById(R.id.gvLetters);
        gridViewTargetWord = (GridView) findViewById(R.id.gvTargetWord);
    }

    /**
     * Touches are handled on ACTION_DOWN by mapping the point to a cell, instead of using
     * item-click listeners on the grids.
     */
    private void LoadListeners() {

        gridViewLetters.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    float currentXPosition = event.getX();
                    float currentYPosition = event.getY();
                    // pointToPosition gives -1 when the touch falls between or outside cells,
                    // which the check below filters out.
                    int position = gridViewLetters.pointToPosition((int) currentXPosition, (int) currentYPosition);

                    // Once the word is complete the pool ignores taps, whether the word is right
                    // or wrong; releasing a tile from the target grid clears mSolvedWord and
                    // reopens it.
                    if ((position > -1) && (mSolvedWord == false)) {
                        PlayGame(position, false);

                    }
                }
                // Returning false leaves the event to the grid's own handling.
                return false;
            }
        });

        gridViewTargetWord.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    float currentXPosition = event.getX();
                    float currentYPosition = event.getY();
                    int position = gridViewTargetWord.pointToPosition((int) currentXPosition, (int) currentYPosition);

                    // Word gaps (" ") and tiles placed by a hint cannot be taken back by touch, so
                    // bought letters stay put.
                    if ((position > -1) && (mTargetWord.get(position).Letter.equals(" ") == false)
                            && (mTargetWord.get(position).isHint == false)) {
                        ReleaseLetter(position);

                    }
                }
                return false;
            }
        });

    }

    /**
     * Called by BTN_moretime; unlike the touch path, it also releases hinted tiles and calls
     * ReleaseLetter on empty slots.
     */
    private void releaseAllLetters() {
        for (int i = 0; i < mTargetWord.size(); i++) {
            if ((mTargetWord.get(i).Letter.equals(" ") == false)) {
                ReleaseLetter(i);
            }
        }
    }

    /**
     * Empties one target slot and shows again a hidden pool tile with the same letter; because a
     * slot changed, the word counts as neither complete nor correct until the next check in
     * PlayGame.
     */
    private void ReleaseLetter(int position) {
        // Shift Letter Back Up
        String letter = mTargetWord.get(position).Letter;

        mTargetWord.get(position).Letter = "";
        mTargetWord.get(position).Visible = false;
        mSolvedWord = false;
        mCorrectWord = false;

        mTargetWordAdapter.notifyDataSetChanged();

        // Setting the adapter again after notifyDataSetChanged rebinds every cell, so tile colours
        // drawn for the old solved or wrong state are redrawn.
        gridViewTargetWord.setAdapter(mTargetWordAdapter);
        gridViewTargetWord.refreshDrawableState();

        // Release Button
        for (int i = 0; i < mLetters.size(); i++) {
            // Tiles with the same letter are interchangeable, so the first hidden one is restored,
            // which need not be the one originally tapped.
            if ((mLetters.get(i).Letter.equals(letter)) && (mLetters.get(i).Visible == false)) {
                mLetters.get(i).Visible = true;
                // getChildAt indexes the grid's child views, so this matches the adapter position
                // only while every tile is laid out on screen.
                gridViewLetters.getChildAt(i).setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Moves pool tile position into a target slot, hides its grid cell, redraws the target grid
     * and re-checks the word. With isHint false the tile goes into the first empty slot; with
     * isHint true it goes into the first empty slot whose answer character, upper-cased, equals
     * the tile's letter.
     */
    private void PlayGame(int position, boolean isHint) {
        String letter = mLetters.get(position).Letter;
        mLetters.get(position).Visible = false;

        if (isHint) {
            for (int i = 0; i < mTargetWord.size(); i++) {
                // Example: answer "ABBA" with slot 0 filled and slots 1 to 3 empty; a hinted "A"
                // skips slots 1 and 2 and lands in slot 3.
                if ((mTargetWord.get(i).Letter.equals(""))
                        && getResources().getString(level.getTargetWord()).substring(i, i + 1).toUpperCase()
                                .equals(letter)) {
                    // Shift Letter Up
                    mTargetWord.get(i).Letter = letter;
                    mTargetWord.get(i).Visible = true;
                    // The slot inherits the tile's flags, which is how a hinted tile becomes
                    // locked against touch release and drawn with the hint image.
                    mTargetWord.get(i).isHint = mLetters.get(position).isHint;
                    mTargetWord.get(i).isTargetLetter = mLetters.get(position).isTargetLetter;
                    break;
                }
            }
        } else {
            for (int i = 0; i < mTargetWord.size(); i++) {
                if (mTargetWord.get(i).Letter.equals("")) {
                    // Shift Letter Up
                    mTargetWord.get(i).Letter = letter;
                    mTargetWord.get(i).Visible = true;
                    mTargetWord.get(i).isHint = mLetters.get(position).isHint;
                    mTargetWord.get(i).isTargetLetter = mLetters.get(position).isTargetLetter;
                    break;
                }
            }
        }

        // Hide Button
        gridViewLetters.getChildAt(position).setVisibility(View.INVISIBLE);

        mTargetWordAdapter.notifyDataSetChanged();

        gridViewTargetWord.setAdapter(mTargetWordAdapter);
        gridViewTargetWord.refreshDrawableState();

        // Word Solved?
        mSolvedWord = WordSolved();

        // Correctness is checked only when every slot is filled; a partial word keeps the previous
        // value of mCorrectWord.
        if (mSolvedWord) {
            // Word Correct?
            mCorrectWord = WordCorrect();
        }

        // A full but wrong word may show an interstitial: nextInt(4) returns 0 to 3 and only 2
        // passes, so one wrong word in four on average.
        if (mSolvedWord && (!mCorrectWord)) {
            AddPenalty();
            Random random = new Random();
            int ran = random.nextInt(4);
            if (ran % 4 == 2) {
                ads.showInteristial(this);
            }
        }

        // A correct word ends the level through ProcessSuccess, which finishes the activity.
        if (mSolvedWord && mCorrectWord) {
            ProcessSuccess();
        }
    }

    /**
     * Ends the level after a correct tile word: stops the clip, pays through updateCoin, saves the
     * level state, sets the result and raises the saved progress for the episode, then closes
     * after a short delay.
     */
    private void ProcessSuccess() {
        stopMusicScenario();

        GuessTheIntroSoundHandler.getInstance().playSound(context, 2);

        // updateCoin must run before the progress string is raised below; it pays only while the
        // level id is above the stored progress, so reversing the order would mean no payment even
        // for a new level.
        int[] resState = updateCoin();
        level.setState(resState[0]);

        // -------------------- wrong---------------------//
        GuessTheIntroStats.getInstance().setStat("S_WRONG", wrongTry, this);

        // Writes the state just set to the database, so the level list shows it even if the result
        // intent is not handled.
        db.updateLevelState(level);
        Intent intent = new Intent();
        intent.putExtra("LEVEL", level);
        intent.putExtra("COINS", resState[1]);
        // Result code RESULT_FIRST_USER with LEVEL and COINS marks a solved level; gameOver uses
        // RESULT_OK and processStopGame -2.
        setResult(Activity.RESULT_FIRST_USER, intent);

        // The solved-levels preference is a list with one entry per episode, indexed by episodeId,
        // each holding the highest solved level id as text; it must have an entry at episodeId,
        // and that entry must parse as an int.
        int levelNum = level.getId();
        String solvedLevelStr = GuessTheIntroStats.getInstance().getSolvedLevelTypingMode(getApplicationContext());
        int wordCompleted = Integer.parseInt(GuessTheIntroStats.getInstance().convertToArray(solvedLevelStr)
                .get(episodeId));

        if (levelNum > -1)
        {
            // Only raises the stored value: solving level 4 after level 7 leaves 7 in place,
            // solving level 8 stores 8.
            if (levelNum > wordCompleted) {
                ArrayList<String> solvedLevelList = GuessTheIntroStats.getInstance().convertToArray(solvedLevelStr);
                solvedLevelList.set(episodeId, Integer.toString(levelNum));
                solvedLevelStr = GuessTheIntroStats.getInstance().convertToStringV2(solvedLevelList);
                GuessTheIntroStats.getInstance().setSolvedLevelTypingMOde(solvedLevelStr, getApplicationContext());

            }
        } else {
            ArrayList<String> solvedLevelList = GuessTheIntroStats.getInstance().convertToArray(solvedLevelStr);
            solvedLevelList.set(episodeId, Integer.toString(levelNum));
            solvedLevelStr = GuessTheIntroStats.getInstance().convertToStringV2(solvedLevelList);
            GuessTheIntroStats.getInstance().setSolvedLevelTypingMOde(solvedLevelStr, getApplicationContext());
        }

        // Blocks the pool during the 400 ms before finish.
        gridViewLetters.setEnabled(false);

        ProcessPostSuccess();

    }

    /**
     * The 400 ms delay lets the redrawn grid and success sound show before the activity closes.
     */
    private void ProcessPostSuccess() {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 400);
    }

    /**
     * Compares each slot with the upper-cased answer character at the same index: for "ABBA",
     * slots A,B,B,A pass and A,B,A,B fail at index 2. Gap slots hold " ", which matches the gap in
     * the answer, so only letter slots can fail.
     */
    private boolean WordCorrect() {
        String correctWord = getResources().getString(level.getTargetWord());
        for (int i = 0; i < mTargetWord.size(); i++) {
            if ((!mTargetWord.get(i).Letter.equals(" ") && !mTargetWord.get(i).Visible)
                    || !mTargetWord.get(i).Letter.equals(correctWord.substring(i, i + 1).toUpperCase())) {
                return false;
            }
        }

        return true;
    }

    /**
     * A word is complete when no slot is empty and every non-gap slot is visible; gap slots count
     * as filled.
     */
    private boolean WordSolved() {
        for (int i = 0; i < mTargetWord.size(); i++) {
            if (!((mTargetWord.get(i).Letter.equals(" ") || (mTargetWord.get(i).Visible)))
                    || (mTargetWord.get(i).Letter.equals(""))) {
                return false;
            }
        }

        return true;
    }

    private void AddPenalty() {
    }

    /**
     * Counts the levels in this episode with a separate adapter; any exception is swallowed and
     * mTotalWords stays 0.
     */
    private void LoadTotalWords() {
        try {
            GuessTheIntroDbAdapter db = new GuessTheIntroDbAdapter(this);
            List<GuessTheIntroLevel> episodeLevelList = db.getLevelsInEpisode(this.episodeId);
            this.mTotalWords = episodeLevelList.size();

        } catch (Exception ex) {
        }
    }

    // ---------------------------------------------------------------------
    // music service
    // --------------------------------------------------------------------

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again each time the activity returns to the foreground, for example from
        // the shop; the null check binds and starts the service only on the first run.
        if (playIntent == null) {
            playIntent = new Intent(this, GuessTheIntroMusicService.class);
            bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
            startService(playIntent);
        }
    }

    // ---------------------------------------------------------------------
    // onClick listener
    // --------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then a click sound plays for every button; the
        // id checks below are independent ifs, not an else chain.
        super.onClick(v);

        // sounds
        GuessTheIntroSoundHandler.getInstance().playSound(context, 1);

        // hints
        if (v.getId() == R.id.BTN_hint) {
            // Opens the reveal-letter dialog only if it is not already open; the dialog's buttons
            // clear the flag.
            if (isFirstHint == false) {
                this.isFirstHint = true;

                GuessTheIntroSoundHandler.getInstance().playSound(context, 1);
                displayUseHintDialog();
            }
        }

        // sound settings
        if (v.getId() == R.id.IV_setting) {
            // Sound and vibration are switched together and the icon is updated to match.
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

        // more time
        if (v.getId() == R.id.BTN_moretime) {
            GuessTheIntroSoundHandler.getInstance().playSound(context, 1);
            // Every placed tile, hinted ones included, returns to the pool.
            releaseAllLetters();

        }

        // done - answer (TextView)
        if (v.getId() == R.id.BTN_done) {
            // The typed text and each accepted name are both stripped of diacritics and compared
            // ignoring case, so "cafe" matches "Café".
            final String inputText = removeDiacriticalMarks(ACTV_input.getText().toString());

            boolean isGoodAnswer = false;
            // Any of the level's names is accepted; the first match ends the loop.
            for (int i = 0; i < level.getNames().length; i++) {
                if (inputText.equalsIgnoreCase(removeDiacriticalMarks(level.getName(i)))) {
                    GuessTheIntroSoundHandler.getInstance().playSound(context, 2);

                    isGoodAnswer = true;
                    // Payment depends on wrongTry, the number of plays that ran out, and on the
                    // level id; see getResultState.
                    int[] resState = getResultState();
                    level.setState(resState[0]);
                    // -------------------- wrong---------------------//
                    GuessTheIntroStats.getInstance().setStat("S_WRONG", wrongTry, this);

                    db.updateLevelState(level);
                    GuessTheIntroAnalytics.getInstance().sendLevelSolveEvent("DONE GOOD BUTTON", level.getName());
                    Intent intent = new Intent();
                    intent.putExtra("LEVEL", level);
                    intent.putExtra("COINS", resState[1]);
                    setResult(Activity.RESULT_FIRST_USER, intent);
                    // finish is called before break, so nothing else in this click handler runs
                    // for the level after a correct answer.
                    finish();
                    break;

                }

            }

            // A wrong typed answer costs nothing here: it only plays the error sound, vibrates for
            // 300 ms, shakes the image and shows a toast.
            if (!isGoodAnswer) {
                GuessTheIntroSoundHandler.getInstance().playSound(context, 3);
                vibrate(this, 300);
                GuessTheIntroAnalytics.getInstance().sendLevelSolveEvent("DONE WRONG BUTTON", level.getName());

                animate(R.anim.left_to_right, IV_image);
                Toast.makeText(this, R.string.try_again, Toast.LENGTH_SHORT).show();
            }
        }

        // answer buttons
        if (v.getId() == R.id.BTN_question1 || v.getId() == R.id.BTN_question2 || v.getId() == R.id.BTN_question3
                || v.getId() == R.id.BTN_question4) {
            // Handles four offered-answer buttons by their ids; the text is stripped of diacritics
            // before processAnswer compares it.
            final String inputText = removeDiacriticalMarks(((Button) v).getText().toString());
            answerBtn = (Button) v;
            int curCoin = GuessTheIntroStats.getInstance().getCoins(context);
            // Below 50 coins every tap opens a confirmation dialog, after 100 ms so the
            // highlighted background can draw first.
            if (curCoin < 50) {
                answerBtn.setBackgroundResource(R.drawable.btn_answer);
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        displayAnswerConfirmDialog(inputText);
                    }
                }, 100);
            } else {
                // With 50 coins or more an answer needs two taps on the same button: the first
                // highlights it and scales it to 102 percent. The reminder toast shows here only
                // below 150 coins.
                if (isFirstPress) {
                    answerBtn.setBackgroundResource(R.drawable.btn_answer);
                    answerBtn.setScaleX((float) 1.02);
                    answerBtn.setScaleY((float) 1.02);
                    if (curCoin < 150) {
                        Toast.makeText(context, "Press answer again!", Toast.LENGTH_SHORT).show();
                    }
                    isFirstPress = false;
                    firstSelectBtn = (Button) v;
                } else {
                    // Buttons are matched by their text, not by identity; a match submits the
                    // answer and resets the two-tap state.
                    if (firstSelectBtn != null && firstSelectBtn.getText().equals(answerBtn.getText())) {
                        processAnswer(inputText);
                        isFirstPress = true;
                    } else {
                        if (curCoin < 100) {
                            Toast.makeText(context, "Press answer again!", Toast.LENGTH_SHORT).show();
                        }
                        // Tapping a different answer moves the highlight from the old button to
                        // the new one and keeps waiting for a second tap; the reminder shows only
                        // below 100 coins.
                        firstSelectBtn.setBackgroundResource(R.drawable.btn_question);
                        firstSelectBtn.setScaleX(1);
                        firstSelectBtn.setScaleY(1);
                        firstSelectBtn = (Button) v;
                        answerBtn.setBackgroundResource(R.drawable.btn_answer);
                        answerBtn.setScaleX((float) 1.02);
                        answerBtn.setScaleY((float) 1.02);
                    }
                }
            }
        }

        // music
        if (v.getId() == R.id.BTN_playmusic) {
            // Restarts the countdown and spin and plays the clip again from the start position;
            // playMusicScenario also disables this button until stopMusicScenario re-enables it.
            playMusicScenario();
            musicSrv.setSong(level.getImage() + ".ogg");
            musicSrv.playSong(offset);
        }

        // name list
        if (v.getId() == R.id.BTN_clubList) {
            GuessTheIntroSoundHandler.getInstance().playSound(context, 1);
            GuessTheIntroAnalytics.getInstance().sendLevelSolveEvent("LEVEL LIST CLICK", level.getName());

            // The keyboard is hidden before the list dialog opens so it does not cover the list.
            closeSoftwareKeyboard();
            AlertDialog dialog = levelNamesDialog();
            dialog.show();

        }

        // resolve
        if (v.getId() == R.id.BTN_resolve) {
            // Same open-once guard as the hint button, using isFirstSkip.
            if (this.isFirstSkip == false) {
                isFirstSkip = true;

                GuessTheIntroSoundHandler.getInstance().playSound(context, 1);
                GuessTheIntroAnalytics.getInstance().sendLevelSolveEvent("RESOLVE", level.getName());
                displayResolveLevelDialog();

            }
        }

        // shop
        if (v.getId() == R.id.BTN_shop || v.getId() == R.id.IV_headerb_button) {
            // The header's button id leads to the shop as well.
            visitShop();
        }

        // exit from level
        if (v.getId() == R.id.BTN_back) {
            GuessTheIntroSoundHandler.getInstance().playSound(context, 1);
            GuessTheIntroAnalytics.getInstance().sendUiClickEvent("BUTTON BACK");

            // The back button shows the same stop dialog as the hardware back key in
            // onBackPressed.
            displayStopGameDialog();
        }

    }

    /**
     * Confirmation for the offered answers when the player has fewer than 50 coins; cancelling
     * restores the button background, confirming submits the answer.
     */
    protected void displayAnswerConfirmDialog(final String input) {
        View alertLayout = getLayoutInflater().inflate(R.layout.answer_confirm_dialog, null);

        TextView answerTV = (TextView) alertLayout.findViewById(R.id.TV_answer);

        answerTV.setText("Are you sure this is '" + input + "'?");

        alertDialog = new Dialog(this);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(alertLayout);
        // Not cancelable, so only its two buttons close it and processCancel always runs on the
        // way out when the player backs off.
        alertDialog.setCancelable(false);

        Button btnClose = (Button) alertLayout.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                processCancel();
                alertDialog.dismiss();
            }
        });

        Button btnOk = (Button) alertLayout.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                processAnswer(input);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }

    /**
     * Offers extra play time; confirming runs processMoreTimeHint and cancelling only closes the
     * dialog.
     */
    protected void displayMoreTimeHintDialog() {
        View alertLayout = getLayoutInflater().inflate(R.layout.more_time_dialog, null);

        alertDialog = new Dialog(this);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(alertLayout);
        alertDialog.setCancelable(false);

        Button btnClose = (Button) alertLayout.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        Button btnOk = (Button) alertLayout.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                processMoreTimeHint();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * The same layout serves two cases chosen by the balance: under 100 coins it offers the shop,
     * otherwise a letter reveal for 100 coins.
     */
    protected void displayUseHintDialog() {
        View alertLayout = getLayoutInflater().inflate(R.layout.reveal_letter_dialog, null);

        TextView answerTV = (TextView) alertLayout.findViewById(R.id.TV_answer);
        TextView titleTV = (TextView) alertLayout.findViewById(R.id.TV_title);

        // Checked when the dialog is built and again when OK is pressed, since the balance can
        // change in between.
        if (GuessTheIntroStats.getInstance().getStat("S_COINS", context) < 100) {
            titleTV.setText("Visit Shop?");
            answerTV.setText("Not enough coin to reveal letter." + "\n" + "Visit shop?");
        } else {
            titleTV.setText("Reveal one Letter?");
            answerTV.setText("Using Hint" + "\n" + "* Show one letter" + "\n" + "* -100 coins");
        }

        alertDialog = new Dialog(this);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(alertLayout);
        alertDialog.setCancelable(false);

        Button btnClose = (Button) alertLayout.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirstHint = false;
                alertDialog.dismiss();
            }
        });

        Button btnOk = (Button) alertLayout.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirstHint = false;
                // Both buttons clear isFirstHint first so the hint button works again after the
                // dialog closes.
                if (GuessTheIntroStats.getInstance().getStat("S_COINS", context) < 100) {
                    visitShop();
                } else {
                    processRevealLetter();

                }
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * The shop opens on top of this activity; on return onStart runs but does not bind the music
     * service again.
     */
    private void visitShop() {
        Intent i = new Intent(this, GuessTheIntroShopActivity.class);
        startActivity(i);

    }

    /**
     * Same pattern as displayUseHintDialog with a threshold of 500 coins; confirming fills every
     * empty slot through processResolveLevel.
     */
    private void displayResolveLevelDialog() {
        View alertLayout = getLayoutInflater().inflate(R.layout.reveal_letter_dialog, null);

        TextView answerTV = (TextView) alertLayout.findViewById(R.id.TV_answer);
        TextView titleTV = (TextView) alertLayout.findViewById(R.id.TV_title);

        if (GuessTheIntroStats.getInstance().getStat("S_COINS", context) < 500) {
            titleTV.setText("Visit Shop?");
            answerTV.setText("Not enough coin to resolve this level." + "\n" + "Visit shop?");
        } else {
            titleTV.setText("Resolve level?");
            answerTV.setText("Using Hint" + "\n" + "* Resolve this level" + "\n" + "* -500 coins");
        }

        alertDialog = new Dialog(this);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(alertLayout);
        alertDialog.setCancelable(false);

        Button btnClose = (Button) alertLayout.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirstSkip = false;
                alertDialog.dismiss();
            }
        });

        Button btnOk = (Button) alertLayout.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirstSkip = false;
                if (GuessTheIntroStats.getInstance().getStat("S_COINS", context) < 500) {
                    visitShop();
                } else {
                    processResolveLevel();

                }
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Confirming sets the result through processStopGame and finishes; cancelling leaves the level
     * running.
     */
    protected void displayStopGameDialog() {
        View alertLayout = getLayoutInflater().inflate(R.layout.stop_dialog, null);

        alertDialog = new Dialog(this);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(alertLayout);
        alertDialog.setCancelable(false);

        Button btnClose = (Button) alertLayout.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        Button btnOk = (Button) alertLayout.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // processStopGame runs before finish, so the result intent is set before the
                // activity closes.
                processStopGame();
                alertDialog.dismiss();
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Charges for extra time, adds 10 seconds to DURATION_TIME and hides its button.
     * UpdateSongTime reads DURATION_TIME on every tick, so a play already running also lasts
     * longer, while the spin animation keeps the length it started with.
     */
    private void processMoreTimeHint() {
        GuessTheIntroSoundHandler.getInstance().playSound(context, 3);
        GuessTheIntroAnalytics.getInstance().sendLevelSolveEvent("USE HINT", level.getName());

        // -100 coin
        int currentCoin = GuessTheIntroStats.getInstance().getStat("S_COINS", this);
        // The charge never exceeds the balance: with 250 coins -100 is passed, with 80 coins -80.
        GuessTheIntroStats.getInstance().setStat("S_COINS",
                currentCoin > 100 ? -100 : -currentCoin, this);

        updateHeaderData(GuessTheIntroStats.getInstance().getCoins(context));

        // use hint

        DURATION_TIME = DURATION_TIME + 10;
        BTN_moretime.setVisibility(View.INVISIBLE);
    }

    private void processUsingHint() {
        GuessTheIntroSoundHandler.getInstance().playSound(context, 3);
        GuessTheIntroAnalytics.getInstance().sendLevelSolveEvent("USE HINT", level.getName());

        // -300 coin
        int currentCoin = GuessTheIntroStats.getInstance().getStat("S_COINS", this);
        GuessTheIntroStats.getInstance().setStat("S_COINS", currentCoin > 300 ? -300
                : -currentCoin, this);

        // use hint
        hide2WrongQuestions();

        int curHint = GuessTheIntroStats.getInstance().getStat("S_USEDHINTS", this);
        curHint++;
        GuessTheIntroStats.getInstance().setStat("S_USEDHINTS", curHint, this);

        if (curHint >= 1) {
            showHideHintButton(false);
        }
    }

    /**
     * Charges up to 100 coins, refreshes the header and places one correct tile through
     * showHintLetter.
     */
    private void processRevealLetter() {
        GuessTheIntroSoundHandler.getInstance().playSound(context, 3);

        // -100 coin
        int currentCoin = GuessTheIntroStats.getInstance().getStat("S_COINS", this);
        // Same cap as the other charges: with 60 coins, -60 is passed.
        GuessTheIntroStats.getInstance().setStat("S_COINS",
                currentCoin > 100 ? -100 : -currentCoin, this);

        updateHeaderData(GuessTheIntroStats.getInstance().getCoins(context));

        // use hint
        showHintLetter();

    }

    /**
     * Charges up to 500 coins, refreshes the header and fills every empty slot with its correct
     * tile.
     */
    private void processResolveLevel() {
        GuessTheIntroSoundHandler.getInstance().playSound(context, 3);

        // -500 coin
        int currentCoin = GuessTheIntroStats.getInstance().getStat("S_COINS", this);
        // The charge is capped at 500 or the whole balance, whichever is smaller.
        GuessTheIntroStats.getInstance().setStat("S_COINS",
                currentCoin > 500 ? -500 : -currentCoin, this);

        // The header shows the balance read again after the charge.
        updateHeaderData(GuessTheIntroStats.getInstance().getCoins(context));

        // use hint
        showAllLetter();

    }

    /**
     * For each empty slot, finds a visible pool tile with the slot's upper-cased answer letter,
     * flags it as a hint and places it through PlayGame. Tiles already placed wrongly stay; if
     * every slot ends up correct, the last PlayGame call reaches ProcessSuccess and the level
     * finishes.
     */
    private void showAllLetter() {
        int position = 0;

        for (int j = 0; j < mTargetWord.size(); j++) {
            if (mTargetWord.get(j).Letter.equals("")) {
                String letter = getResources().getString(level.getTargetWord()).substring(j, j + 1);
                for (int i = 0; i < mLetters.size(); i++) {
                    // Only visible tiles qualify, so a tile already sitting in a slot is never
                    // picked twice.
                    if ((mLetters.get(i).Visible) && (mLetters.get(i).Letter.equals(letter.toUpperCase()))) {
                        mLetters.get(i).isHint = true;

                        position = i;
                        break;
                    }
                }
                // Runs once per empty slot, with position left at the last tile found if no
                // visible tile matched.
                PlayGame(position, true);
            }
        }
    }

    /**
     * Picks a random empty slot, finds a visible pool tile holding its answer letter, flags it as
     * a hint and places it through PlayGame, which puts it in the first empty slot needing that
     * letter.
     */
    private void showHintLetter() {
        String letter = "";
        int position = 0;
        Random rnd = new Random();

        // no empty slot left to reveal
        boolean hasEmptySlot = false;
        for (GuessTheIntroLetterInfo info : mTargetWord) {
            if (info.Letter.equals("")) {
                hasEmptySlot = true;
                break;
            }
        }
        // Without this early return the random loop below would never end once no slot is empty.
        if (!hasEmptySlot) {
            return;
        }

        boolean isNext = false;
        int i;
        // Draws random slot indexes until one is empty; the check above guarantees at least one
        // exists.
        do {
            i = rnd.nextInt(mTargetWord.size());
            if (mTargetWord.get(i).Letter.equals("")) {
                letter = getResources().getString(level.getTargetWord()).substring(i, i + 1);
                isNext = true;
            }
        } while (isNext == false);

        // Pool letters are upper case, so the answer character is upper-cased before the
        // comparison.
        for (i = 0; i < mLetters.size(); i++) {
            if ((mLetters.get(i).Visible) && (mLetters.get(i).Letter.equals(letter.toUpperCase()))) {
                mLetters.get(i).isHint = true;

                position = i;
                break;
            }
        }
        PlayGame(position, true);
    }

    /**
     * INVISIBLE keeps the button's space in the layout, so the other buttons do not shift.
     */
    private void showHideHintButton(boolean isShown) {
        BTN_hint.setVisibility(isShown ? View.VISIBLE : View.INVISIBLE);
    }

    private void hide2WrongQuestions() {
    }

    /**
     * Stops the clip and marks the level NOTSOLVED without touching the database, then sets result
     * code -2 with the level attached; the caller finishes the activity.
     */
    private void processStopGame() {
        stopMusicScenario();

        GuessTheIntroSoundHandler.getInstance().playSound(context, 3);
        GuessTheIntroAnalytics.getInstance().sendLevelSolveEvent("DONE WRONG BUTTON", level.getName());

        level.setState(LevelState.NOTSOLVED);
        Intent intent = new Intent();
        intent.putExtra("LEVEL", level);
        setResult(-2, intent);
    }

    /**
     * Restores the highlighted answer button after the confirmation dialog is cancelled.
     */
    private void processCancel() {
        if (answerBtn != null) {
            answerBtn.setBackgroundResource(R.drawable.button_question_xml);
        }
    }

    /**
     * Checks an offered answer and closes the activity 400 ms later whether it is right or wrong,
     * giving the coloured button and its animation time to show.
     */
    private void processAnswer(final String input) {
        boolean isCorrect = isCorrectAnswer(input, level);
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
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 400);
        }

    }

    /**
     * Unlike the typed answer, this comparison is case-sensitive and uses only the main name: the
     * input must equal it exactly, or equal it after its diacritics are removed.
     */
    private boolean isCorrectAnswer(String input, GuessTheIntroLevel level) {
        boolean isCorrect = false;
        if (input.equals(level.getName()) || input.equals(removeDiacriticalMarks(level.getName()))) {
            isCorrect = true;
        }
        return isCorrect;
    }

    /**
     * Marks the button as wrong, shakes it, vibrates, and returns the level as NOTSOLVED with
     * RESULT_OK; the database is not updated.
     */
    private void gameOver() {
        stopMusicScenario();

        if (answerBtn != null) {
            answerBtn.setBackgroundResource(R.drawable.btn_answer_wrong);
            animate(R.anim.left_to_right, answerBtn);
        }
        // penalties
        vibrate(context, 300);
        GuessTheIntroSoundHandler.getInstance().playSound(context, 3);
        GuessTheIntroAnalytics.getInstance().sendLevelSolveEvent("DONE WRONG BUTTON", level.getName());

        level.setState(LevelState.NOTSOLVED);
        Intent intent = new Intent();
        intent.putExtra("LEVEL", level);
        // RESULT_OK here marks a failed answer; a solved level returns RESULT_FIRST_USER.
        setResult(Activity.RESULT_OK, intent);

    }

    /**
     * Same reward and save path as the correct typed answer in onClick, with the chosen button
     * turned green and shaken.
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
        // -------------------- wrong---------------------//
        GuessTheIntroStats.getInstance().setStat("S_WRONG", wrongTry, this);

        db.updateLevelState(level);
        GuessTheIntroAnalytics.getInstance().sendLevelSolveEvent("DONE GOOD BUTTON", level.getName());

        Intent intent = new Intent();
        intent.putExtra("LEVEL", level);
        intent.putExtra("COINS", resState[1]);
        setResult(Activity.RESULT_FIRST_USER, intent);
    }

    /**
     * Starts one timed play: the counter restarts, the first tick comes after one second, and
     * IV_image spins for DURATION_TIME seconds, 15000 ms at the default of 15. The clip itself is
     * started by the service callback or the play button.
     */
    private void playMusicScenario() {

        counter = 0;

        // Calling this while a play is running adds a second tick chain on myHandler; the play
        // button is made unclickable below so it cannot do this.
        myHandler.postDelayed(UpdateSongTime, 1000);
        clockwise(IV_image, DURATION_TIME * 1000);

        // View.setAlpha exists from API 11; the check skips the dimming on older versions, leaving
        // only the unclickable state.
        if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
        	BTN_playmusic.setAlpha((float) 0.2);
		}
        
        BTN_playmusic.setClickable(false);
    }

    /**
     * Stops the clip if the service is bound, cancels the spin and re-enables the play button; it
     * does not remove UpdateSongTime, which the caller handles where needed.
     */
    private void stopMusicScenario() {
        if (musicSrv != null) {
            musicSrv.stopSong();
        }

        // cancel stops the running animation and clearAnimation detaches it, so the image returns
        // to its unrotated state.
        if (IV_image.getAnimation() != null) {
            IV_image.getAnimation().cancel();
            IV_image.clearAnimation();
        }

        if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
        	BTN_playmusic.setAlpha((float) 1);
		}

        BTN_playmusic.setClickable(true);
    }

    // ---------------------------------------------------------------------
    // backpressed
    // ---------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        GuessTheIntroAnalytics.getInstance().sendUiClickEvent("BUTTON HARDWARE BACK");
        displayStopGameDialog();
    }

    @Override
    protected void onDestroy() {
        stopService(playIntent);
        unbindService(musicConnection);
        musicSrv = null;

        // runnable
        myHandler.removeCallbacks(UpdateSongTime);
        updateGUIHandler.removeCallbacksAndMessages(null);

        // dialog
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopService(playIntent);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

   
    private class ResultDialog extends Dialog implements android.view.View.OnClickListener {

        ImageView IV_star1, IV_star2, IV_star3;

        public ResultDialog(Context context, int theme, View v, GuessTheIntroLevel level, int coins) {
            super(context, theme);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setLayout(getScreenWidth() - getScreenWidth() / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.CENTER);
            setContentView(v);
            setCanceledOnTouchOutside(true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.dimAmount = 0.6f;
            getWindow().setAttributes(lp);

            // ----------------------------------------------
            // ---------------------interface----------------
            // -----------------------------------------------
            ImageButton BTN_close = (ImageButton) v.findViewById(R.id.IV_closeView);
            BTN_close.setOnClickListener(this);

            Button BTN_wiki = (Button) v.findViewById(R.id.btn_ok);
            BTN_wiki.setOnClickListener(this);

            ImageView IV_logo = (ImageView) v.findViewById(R.id.IV_logo);
            IV_star1 = (ImageView) v.findViewById(R.id.IV_star1);
            IV_star2 = (ImageView) v.findViewById(R.id.IV_star2);
            IV_star3 = (ImageView) v.findViewById(R.id.IV_star3);

            TextView TV_score_title = (TextView) v.findViewById(R.id.TV_score_title);
            TextView TV_coins = (TextView) v.findViewById(R.id.TV_coinscost);
            LinearLayout LL_coins = (LinearLayout) v.findViewById(R.id.LL_coins);

            if (coins > -1) {
                LL_coins.setVisibility(View.VISIBLE);
                TV_coins.setText("+" + Integer.toString(coins));

            } else {
                LL_coins.setVisibility(View.GONE);

            }

            // image
            if (level.getImage() > 210) {
                IV_logo.setBackgroundResource(level.getImage());

            } else {
                IV_logo.setImageBitmap(GuessTheIntroResources.loadBitmap(Integer.toString(level.getImage()) + ".png"));

            }

            // title
            TV_score_title.setText(level.getName());

            // star
            switch (level.getState()) {
                case 1:
                    setStarsDrawable(R.drawable.starly, R.drawable.star, R.drawable.star);
                    break;
                case 2:
                    setStarsDrawable(R.drawable.starly, R.drawable.starly, R.drawable.star);
                    break;
                case 3:
                case 4:
                    setStarsDrawable(R.drawable.starly, R.drawable.starly, R.drawable.starly);
                    break;
                default:
                    break;
            }

            // animation
            animate(R.anim.star1, IV_star1);
            animate(R.anim.star2, IV_star2);
            animate(R.anim.star3, IV_star3);

        }

        private void setStarsDrawable(int s1, int s2, int s3) {
            IV_star1.setBackgroundResource(s1);
            IV_star2.setBackgroundResource(s2);
            IV_star3.setBackgroundResource(s3);

        }

        @Override
        public void onClick(View v) {
            // exit
            if (v.getId() == R.id.IV_closeView) {
                cancel();
                if (db.isNewEpisodeOpen(GuessTheIntroStats.getInstance().getStat("S_SCORE",
                        getApplicationContext()))) {
                }

            }

            // info wiki
            if (v.getId() == R.id.btn_ok) {
                GuessTheIntroSoundHandler.getInstance().playSound(context, 1);
                GuessTheIntroAnalytics.getInstance().sendUiClickEvent("BUTTON WIKIPEDIA");
                startWikiPage();
            }

        }

    }

    private class HintsDialog extends Dialog implements android.view.View.OnClickListener {

        private TextView hint1;
        private TextView hint2;
        private TextView hint3;
        private Button BTN_getHint;

        public HintsDialog(Context context, int theme, View v, String[] hints) {
            super(context, theme);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setLayout(getScreenWidth() - getScreenWidth() / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.CENTER);
            setContentView(v);
            setCanceledOnTouchOutside(true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.dimAmount = 0.6f;
            getWindow().setAttributes(lp);

            hint1 = (TextView) v.findViewById(R.id.TV_hint_1);
            hint2 = (TextView) v.findViewById(R.id.TV_hint_2);
            hint3 = (TextView) v.findViewById(R.id.TV_hint_3);

            hint1.setVisibility(View.INVISIBLE);
            hint2.setVisibility(View.INVISIBLE);
            hint3.setVisibility(View.INVISIBLE);

            // ----------------------------------------------
            // ---------------------interface----------------
            // -----------------------------------------------
            ImageButton BTN_close = (ImageButton) v.findViewById(R.id.IV_closeView);
            BTN_close.setOnClickListener(this);

            BTN_getHint = (Button) v.findViewById(R.id.BTN_getHint);
            BTN_getHint.setOnClickListener(this);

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
            // exit
            if (v.getId() == R.id.IV_closeView) {
                cancel();

            }

            // get hint
            if (v.getId() == R.id.BTN_getHint) {
                GuessTheIntroSoundHandler.getInstance().playSound(context, 1);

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
                    setIntegerPreferences("LEVEL" + level.getId(), hintsUsed,
                            GuessTheIntroTypingLevelViewActivity.this);

                } else {
                    GuessTheIntroSoundHandler.getInstance().playSound(context, 3);
                    Toast.makeText(context, R.string.no_hints, Toast.LENGTH_SHORT).show();
                }

            }
        }

    }

    /**
     * Ticks once per second while a play runs. When counter reaches DURATION_TIME the clip stops,
     * the chain ends and one wrong try is added, at most up to MAX_WRONG_TRY; otherwise it posts
     * itself again. With the default 15, the fifteenth tick, about 15 seconds after
     * playMusicScenario, ends the play.
     */
    private Runnable UpdateSongTime = new Runnable() {
        @Override
        public void run() {
            counter++;
            if (counter >= DURATION_TIME) {
                stopMusicScenario();
                myHandler.removeCallbacks(this);
                // wrongTry never passes 3, which getResultState treats as no reward.
                if (wrongTry < MAX_WRONG_TRY)
                    wrongTry++;

            } else {
                myHandler.postDelayed(this, 1000);
            }

        }

    };
    /**
     * wrongTry counts expired plays; getResultState turns it into stars and coins, and the solve
     * paths store it as the S_WRONG stat.
     */
    private final int MAX_WRONG_TRY = 3;
    private int wrongTry = 0;
    /**
     * Level-id thresholds for the three reward tiers in getResultState: ids 1 to 5, 6 to 10, and
     * above 10.
     */
    private final int MILESTONE_1 = 5;
    private final int MILESTONE_2 = 10;
    private final int MILESTONE_3 = 15;

    /**
     * Reward for the tile puzzle: pays 50 coins and 3 score only when the level id is above the
     * highest solved id stored for this episode, so replaying a solved level pays nothing. It
     * always returns 3 as the state and 50 as the coin figure.
     */
    private int[] updateCoin() {
        int coin = 50;

        String solvedLevelStr = GuessTheIntroStats.getInstance().getSolvedLevelTypingMode(getApplicationContext());
        int wordCompleted = Integer.parseInt(GuessTheIntroStats.getInstance().convertToArray(solvedLevelStr)
                .get(episodeId));
        if (level.getId() > wordCompleted) {
            GuessTheIntroStats.getInstance().setStat("S_COINS", coin, this);
            GuessTheIntroStats.getInstance().setStat("S_SCORE", 3, this);

        }
        return new int[] { 3, coin };
    }

    /**
     * Maps wrongTry and the level id to {stars, coins} and pays the coins and score now. With
     * wrongTry 0: ids up to 5 give 65 coins and 3 score, ids up to 10 give 120 and 4, and higher
     * ids give 180 and 6. One and two wrong tries give 60 and 55, 115 and 110, or 170 and 165
     * coins, and less score. At
     * MAX_WRONG_TRY nothing is paid.
     */
    private int[] getResultState() {
        int[] resultState;
        int coin = 0;

        int levelId = level.getId();
        // wrongTry is raised only by UpdateSongTime, so the tier drops with each play that ran out
        // before the answer.
        if (wrongTry == 0) {

            if (levelId <= MILESTONE_1) {
                coin = 65;
                GuessTheIntroStats.getInstance().setStat("S_COINS", coin, this);
                GuessTheIntroStats.getInstance().setStat("S_SCORE", 3, this);
            } else if (levelId <= MILESTONE_2) {
                coin = 120;
                GuessTheIntroStats.getInstance().setStat("S_COINS", coin, this);
                GuessTheIntroStats.getInstance().setStat("S_SCORE", 4, this);
            } else {
                coin = 180;
                GuessTheIntroStats.getInstance().setStat("S_COINS", coin, this);
                GuessTheIntroStats.getInstance().setStat("S_SCORE", 6, this);
            }

            resultState = new int[] { 3, coin };
        } else if (wrongTry == 1) {

            if (levelId <= MILESTONE_1) {
                coin = 60;
                GuessTheIntroStats.getInstance().setStat("S_COINS", coin, this);
                GuessTheIntroStats.getInstance().setStat("S_SCORE", 2, this);
            } else if (levelId <= MILESTONE_2) {
                coin = 115;
                GuessTheIntroStats.getInstance().setStat("S_COINS", coin, this);
                GuessTheIntroStats.getInstance().setStat("S_SCORE", 3, this);
            } else {
                coin = 170;
                GuessTheIntroStats.getInstance().setStat("S_COINS", coin, this);
                GuessTheIntroStats.getInstance().setStat("S_SCORE", 4, this);
            }

            resultState = new int[] { 2, coin };

        } else if (wrongTry == 2) {

            if (levelId <= MILESTONE_1) {
                coin = 55;
                GuessTheIntroStats.getInstance().setStat("S_COINS", coin, this);
                GuessTheIntroStats.getInstance().setStat("S_SCORE", 1, this);
            } else if (levelId <= MILESTONE_2) {
                coin = 110;
                GuessTheIntroStats.getInstance().setStat("S_COINS", coin, this);
                GuessTheIntroStats.getInstance().setStat("S_SCORE", 2, this);
            } else {
                coin = 165;
                GuessTheIntroStats.getInstance().setStat("S_COINS", coin, this);
                GuessTheIntroStats.getInstance().setStat("S_SCORE", 3, this);
            }

            resultState = new int[] { 2, coin };

        } else {
            // 0 stars, 0 coin
            resultState = new int[] { 0, 0 };
        }

        return resultState;
    }

    /**
     * Offers every level name as a single-choice list; picking one copies it into the text field
     * and closes both the dialog and the autocomplete dropdown, ready for the done button.
     */
    private AlertDialog levelNamesDialog() {
        // The item at index 1 starts out checked, so the list needs at least two names.
        AlertDialog listDialog = new AlertDialog.Builder(this).setSingleChoiceItems(
                new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, levelNames), 1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ACTV_input.setText(levelNames.get(which));
                        dialog.dismiss();
                        ACTV_input.dismissDropDown();
                    }
                }).create();
        return listDialog;
    }

    // ---------------------------------------------------------------------
    // autocomplete listener
    // --------------------------------------------------------------------
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        closeSoftwareKeyboard();

    }

    /**
     * Needs a focused view, since the window token is taken from getCurrentFocus.
     */
    private void closeSoftwareKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * => in case the user resolve the level
     */
    private AlertDialog resolveDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.are_you_sure).setMessage(R.string.resolve_message_body)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        level.setState(LevelState.RESOLVED);

                        GuessTheIntroStats.getInstance().setStat("S_COINS", -2000, context);
                        GuessTheIntroStats.getInstance().setStat("S_RESOLVED", 1, context);
                        db.updateLevelState(level);
                        Intent intent = new Intent();
                        intent.putExtra("LEVEL", level);
                        setResult(Activity.RESULT_FIRST_USER, intent);
                        finish();
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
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
     * The clockwise animation resource is loaded with its length replaced by time, so the rotation
     * lasts exactly one play.
     */
    public void clockwise(View view, long time) {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.clockwise);
        animation.setDuration(time);
        view.startAnimation(animation);
    }

    public void zoom(View view) {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        view.startAnimation(animation);
    }

    private void animationSet1(View question1, View question2, View question3, View question4) {
        question1FadeAnim(question1);
        question2FadeAnim(question2);
        question3FadeAnim(question3);
        question4FadeAnim(question4);
    }

    private void animationSet2(View question1, View question2, View question3, View question4) {
        question1FadeAnim(question4);
        question2FadeAnim(question3);
        question3FadeAnim(question2);
        question4FadeAnim(question1);
    }

    private void question1LeftRightAnim(View view) {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_to_right);
        view.startAnimation(animation);
    }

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
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        view.startAnimation(animation);
    }

    public void move(View view) {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
        view.startAnimation(animation);
    }

    public void slide(View view) {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide);
        view.startAnimation(animation);
    }

    /**
     * Opens the level's wiki page only when the device is online, otherwise shows a toast. The
     * address is the level's wiki prefix followed by its name with spaces turned into underscores,
     * so "Some Song" ends in "Some_Song".
     */
    protected void startWikiPage() {
        if (isOnline()) {
            Intent intent = new Intent(this, GuessTheIntroWikiPageActivity.class);
            String url = level.getWiki() + level.getName().replaceAll(" ", "_");
            GuessTheIntroLogger.log("WIKI URL: " + url);
            intent.putExtra("URL", url);
            intent.putExtra("CLUB", level.getName());

            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Feeds the pool grid from mLetters, the same list PlayGame and ReleaseLetter change. Hidden
     * tiles are handled by setting cell visibility directly, not here, so a recycled view keeps
     * whatever visibility it had.
     */
    private class LettersAdapter extends BaseAdapter {
        TextView mLetter;
        ImageView mImage;
        LayoutInflater inflater = null;
        ArrayList<GuessTheIntroLetterInfo> list;

        public LettersAdapter(final Context context, final ArrayList<GuessTheIntroLetterInfo> letters) {
            list = letters;
            this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public View getView(final int position, View convertView, final ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.letter_list_item, parent, false);
            }
            // Each cell's view id is set to its position in the pool.
            v.setId(position);
            mLetter = (TextView) v.findViewById(R.id.tvLetter);
            mImage = (ImageView) v.findViewById(R.id.ivButtonLetter);
            // Only the letter text is bound; the tile image comes from the item layout.
            mLetter.setText(list.get(position).Letter);
            return v;
        }

        public int getCount() {
            return list.size();
        }

        public GuessTheIntroLetterInfo getItem(final int position) {
            return list.get(position);
        }

        public long getItemId(final int position) {
            return position;
        }
    }

    /**
     * Feeds the target grid from mTargetWord and chooses each tile image from the slot content and
     * from mSolvedWord and mCorrectWord, which is why PlayGame and ReleaseLetter set the adapter
     * again after every change.
     */
    private class TargetWordAdapter extends BaseAdapter {
        TextView mLetter;
        ImageView mImage;
        LayoutInflater inflater = null;
        ArrayList<GuessTheIntroLetterInfo> list;

        public TargetWordAdapter(final Context context, final ArrayList<GuessTheIntroLetterInfo> letters) {
            list = letters;
            this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public View getView(final int position, View convertView, final ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.target_letter_list_item, parent, false);
            }

            // Each cell is at least the screen width divided by the slot count: 1080 pixels and 9
            // slots give 120 pixels.
            v.setMinimumWidth(mScreenWidth / list.size());
            mLetter = (TextView) v.findViewById(R.id.tvTargetLetter);
            mImage = (ImageView) v.findViewById(R.id.ivTargetLetter);
            mLetter.setText(list.get(position).Letter);
            // Gap slots show no tile at all, only their blank text.
            if (list.get(position).Letter.equals(" ")) {
                mImage.setVisibility(View.INVISIBLE);
            } else {
                mImage.setVisibility(View.VISIBLE);
                // In a complete word every letter tile turns green when correct, or red and
                // flickering when wrong.
                if (mSolvedWord) {
                    if (mCorrectWord) {
                        mImage.setImageResource(R.drawable.button_letters_correct);
                    } else {
                        mImage.setImageResource(R.drawable.button_letters_error);
                        // Alpha 1 to 0 over 80 ms, repeated 4 more times with reversing direction,
                        // makes five passes, about 400 ms of flicker.
                        final Animation animation = new AlphaAnimation(1, 0);
                        animation.setDuration(80);
                        animation.setInterpolator(new LinearInterpolator());
                        animation.setRepeatCount(4);
                        animation.setRepeatMode(Animation.REVERSE);
                        v.startAnimation(animation);
                    }
                } else {
                    // In an incomplete word, empty slots, hinted tiles and player-placed tiles
                    // each get their own image.
                    if (list.get(position).Letter.equals("")) {
                        mImage.setImageResource(R.drawable.button_letters_pressed);
                    } else if (list.get(position).isHint) {
                        mImage.setImageResource(R.drawable.button_letters_hint);
                    } else {
                        mImage.setImageResource(R.drawable.hint_key);
                    }
                }
            }
            return v;
        }

        public int getCount() {
            return list.size();
        }

        public GuessTheIntroLetterInfo getItem(final int position) {
            return list.get(position);
        }

        public long getItemId(final int position) {
            return position;
        }
    }

}
