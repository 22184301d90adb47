/*
 * Builds the episode picker screen: loads every episode from the database, shows each as a list
 * row with its progress and score, and routes taps to the level screen of the current game mode.
 * The game mode (multiple choice or typing) is read from the shared stats singleton in each
 * lifecycle step and picks which solved-level and high-score lists are loaded. Rows carry the
 * episode id as their view id, so onClick reads that id back to know which episode was tapped.
 * Locked rows open a dialog that launches or downloads another app. Coins, sound settings and mode
 * are kept in the stats singleton and preferences and are read again on resume.
 */
package com.lorrerel.guesstheintro.flq;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.lorrerel.guesstheintro.R;
import com.lorrerel.guesstheintro.flq.data.GuessTheIntroDbAdapter;
import com.lorrerel.guesstheintro.flq.data.GuessTheIntroEpisode;
import com.lorrerel.guesstheintro.flq.data.GuessTheIntroStats;
import com.lorrerel.guesstheintro.flq.states.EpisodeState;
import com.lorrerel.guesstheintro.framework.GuessTheIntroAdController;
import com.lorrerel.guesstheintro.framework.GuessTheIntroAnalytics;
import com.lorrerel.guesstheintro.framework.GuessTheIntroSoundHandler;
import com.lorrerel.guesstheintro.framework.IapBilling;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GuessTheIntroSelectEpisodeActivity  extends GuessTheIntroX implements OnClickListener{
	
	private Context context;
	private GoogleApiClient mGoogleApiClient;
	private Button BTN_stats; 
	private ListView container;
	private ImageView IV_setting;
	private ImageView IV_icon;
	private LinearLayout  LL_Like;
	private LinearLayout  LL_TriviaMode;
	private LinearLayout  LL_MultiChoiceMode;
	private ButtonAdapter adapter;
	
	private GuessTheIntroStats statistics;
	private GuessTheIntroDbAdapter db;
	private List<GuessTheIntroEpisode> episodes;
	
	private GuessTheIntroAdController ads;
	
	/**
	 * Matched by the case in onRequestPermissionsResult, so both must use the same value.
	 */
	private final int REQUEST_READ_PHONE_STATE_CODE = 1;
	/**
	 * Passed to the services error dialog and checked again in onActivityResult to tell its result
	 * apart from others.
	 */
	private static int REQUEST_CODE_RECOVER_PLAY_SERVICES = 200;
	private static final int REQ_COINS_TO_UNLOCK_EPISODE = 5000;
	
	/**
	 * Entries are numeric strings indexed by episode id; getView parses them, so they must be
	 * loaded before rows are drawn.
	 */
	private ArrayList<String> solvedLevelList;
	private ArrayList<String> highestScoreList;
	
	/**
	 * Parallel to installedAppNames: the same index in both lists names one promoted app, and a
	 * locked row's list position is that index.
	 */
	private List<String> installedAditionalApps = new ArrayList<String>();
	private List<String> installedAppNames = new ArrayList<String>();
	
	
	/**
	 * Configures the shared image loader from the application context: thread priority 3, one
	 * cached size per image in memory, MD5 of the URL as disk cache file name, and LIFO order so
	 * the most recently requested image loads first.
	 */
	public static void configImageLoader(){
		 ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(GuessTheIntroX.context.getApplicationContext())
		        .threadPriority(3)
		        .denyCacheImageMultipleSizesInMemory()
		        .discCacheFileNameGenerator(new Md5FileNameGenerator())
		        .tasksProcessingOrder(QueueProcessingType.LIFO)
		        .build();
		ImageLoader.getInstance().init(config);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.select_episode);	
		RelativeLayout RL_header = (RelativeLayout) findViewById(R.id.RL_header);	
		RL_header.setVisibility(View.GONE);
		GuessTheIntroAnalytics.getInstance().setContext(this);
		configImageLoader();
		ads = new GuessTheIntroAdController(this, this, 1);
		if(isOnline()){
			IapBilling.initializeBilling();
		}
		// The database and episode list must exist before init(), because the adapter built there
		// reads episodes for its count and rows.
		db = new GuessTheIntroDbAdapter(this);
		context = this;
		episodes = db.getAllEpisodes();
		init();
		if(!GuessTheIntroStats.getInstance().getGameMode(this).equals("MULTICHOICE_MODE")){
			TextView tvMode = (TextView) findViewById(R.id.TV_mode);
			tvMode.setText("Millionaire");
		}else{
			TextView tvMode = (TextView) findViewById(R.id.TV_mode);
			tvMode.setText("Typing Mode");
		}
		
		// Called for its side effect of showing a resolution dialog when services are missing; the
		// returned flag changes nothing here.
		if(!checkPlayServices()){
				}
		// The result of this request comes back through onRequestPermissionsResult with the same
		// request code.
		GuessTheIntroUtility.requestPermission(this, REQUEST_READ_PHONE_STATE_CODE);
		// Each mode keeps its own solved-level and high-score strings, so the lists shown in the
		// rows follow the mode active right now.
		if(GuessTheIntroStats.getInstance().getGameMode(getApplicationContext()).equals("MULTICHOICE_MODE")){
			String solvedLevelStr = GuessTheIntroStats.getInstance().getSolvedLevel(getApplicationContext());
			solvedLevelList = GuessTheIntroStats.getInstance().convertToArray(solvedLevelStr);
			
			String highestScoreStr = GuessTheIntroStats.getInstance().getHighestScore(getApplicationContext());
		    highestScoreList = GuessTheIntroStats.getInstance().convertToArray(highestScoreStr);
		    
		}else{
			String solvedLevelStr = GuessTheIntroStats.getInstance().getSolvedLevelTypingMode(getApplicationContext());
			solvedLevelList = GuessTheIntroStats.getInstance().convertToArray(solvedLevelStr);
			
			String highestScoreStr = GuessTheIntroStats.getInstance().getHighestScoreTypingMode(getApplicationContext());
		    highestScoreList = GuessTheIntroStats.getInstance().convertToArray(highestScoreStr);
		}
		
		// nextInt(5) returns 0 to 4 and only 3 gives a remainder of 3 modulo 4, so an interstitial
		// shows on about one screen open in five.
		Random rand =  new Random();
		int numb = rand.nextInt(5);
		if(numb%4 == 3) {
			ads.showInteristial(this);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        switch (requestCode) {
        case REQUEST_READ_PHONE_STATE_CODE: {
            // If request is cancelled, the result arrays are empty.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            }
            return;
        }
    }
}
	
	/**
	 * Returns true when services report SUCCESS; otherwise shows the library's error dialog, whose
	 * outcome returns to onActivityResult under REQUEST_CODE_RECOVER_PLAY_SERVICES, and returns
	 * false.
	 */
	private boolean checkGooglePlayServices2(Context context){
		int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if( code != ConnectionResult.SUCCESS){
			Dialog gpsDialog = GooglePlayServicesUtil.getErrorDialog(code, this, REQUEST_CODE_RECOVER_PLAY_SERVICES);
            gpsDialog.show();
			return false;
		}else
			return true;
	}
	
	/**
	 * Returns false for any status other than SUCCESS, but shows the resolution dialog only when
	 * the library says the user can fix the error.
	 */
	private boolean checkPlayServices(){
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(this);
		if (result != ConnectionResult.SUCCESS) {
		    if(googleAPI.isUserResolvableError(result)) {
		        googleAPI.getErrorDialog(this,
		        		result, 
		                REQUEST_CODE_RECOVER_PLAY_SERVICES).show();
		    }
		    return false;
		}else
			return true;
	}

	@Override
    protected void onActivityResult(int requestCode, int responseCode,
            Intent intent) {
        // RESULT_OK reconnects the client only when one is set and is neither connecting nor
        // connected; a cancel ends this screen because services are required.
        if (requestCode == REQUEST_CODE_RECOVER_PLAY_SERVICES) {
            if (responseCode == RESULT_OK) {
                if (mGoogleApiClient != null && !mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                }
            } else if (responseCode == RESULT_CANCELED) {
                // Dialog was cancelled.
                Toast.makeText(this, "Google Play Services must be installed.",
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
	
	@Override
  	protected void onStart() {
  		super.onStart();
  	  }

	@Override
    protected void onStop() {
        super.onStop();
    }
	
	 private void init(){
		 // The header shows the S_SCORE stat and the coin count read from the stats singleton at
		 // this moment; onResume refreshes both.
		 initHeaderWithScorePanel(R.string.head_select_episode,R.drawable.icon_question,GuessTheIntroStats.getInstance().getStat("S_SCORE",this),GuessTheIntroStats.getInstance().getCoins(this), this);
		 if(GuessTheIntroStats.getInstance().getGameMode(this).equals("MULTICHOICE_MODE")){
			 ImageView IV_icon = (ImageView) findViewById(R.id.IV_icon);
			 IV_icon.setVisibility(View.GONE);  
			 updateHeader("Millionaire");
			
		 }else{
			 ImageView IV_icon = (ImageView) findViewById(R.id.IV_icon);
			 IV_icon.setVisibility(View.GONE); 
			 updateHeader("Typing Mode");
			 
		 }
		 // Each clickable view uses this activity as listener, so onClick tells them apart by view
		 // id.
		 BTN_stats = (Button) findViewById(R.id.BTN_stats);
		 BTN_stats.setOnClickListener(this);
		 container = (ListView) findViewById(R.id.LV_episodeButtons);
		 adapter = new ButtonAdapter(this);
		 container.setAdapter(adapter);
		 
		 IV_icon = (ImageView) findViewById(R.id.IV_icon);
		 IV_icon.setOnClickListener(this);
		 
		 IV_setting = (ImageView) findViewById(R.id.IV_setting);
		 IV_setting.setOnClickListener(this);
		 // Sound defaults to on when the preference has never been saved, so the active icon shows
		 // on first launch.
		 if(getBooleanPreferences("SOUND",true, this)){
				IV_setting.setImageResource(R.drawable.icon_sound_act);
			}else{
				IV_setting.setImageResource(R.drawable.icon_sound_deact);
		}
		 
		 LL_Like = (LinearLayout) findViewById(R.id.LL_Like);
		 LL_Like.setOnClickListener(this);
		 
		 LL_TriviaMode = (LinearLayout) findViewById(R.id.LL_Trivia);
		 LL_TriviaMode.setOnClickListener(this);
		 
		 LL_MultiChoiceMode = (LinearLayout) findViewById(R.id.LL_MultiChoice);
		 LL_MultiChoiceMode.setOnClickListener(this);
		 
		 // Must run before any locked row is drawn, since getView and the download dialog index
		 // these lists by row position.
		 initInstalledAppName();
	 }
	 
	 /**
	  * Fills the two parallel lists in the same order; adding to one without the other shifts
	  * every name against its package.
	  */
	 private void initInstalledAppName(){
		 installedAditionalApps.add("com.lorrerel.musicsquiz");
		 installedAditionalApps.add("com.lorrerel.musicsquiz");
		 installedAditionalApps.add("guesspicture.onepiconeword.guess_the_food");
		 installedAditionalApps.add("guesspicture.onepiconeword.guess_the_wrestler");
		 installedAditionalApps.add("guesspicture.onepiconeword.cartoon_quiz_v1");
		 installedAditionalApps.add("guesspicture.onepiconeword.guess_the_sneaker");
		 installedAditionalApps.add("guesspicture.onepiconeword.geography_quiz");
		 installedAditionalApps.add("guesspicture.onepiconeword.guess_the_food_usagi");
		 installedAditionalApps.add("guesspicture.onepiconeword.guess_the_anime_usagi");
		 installedAditionalApps.add("guesspicture.onepiconeword.guess_the_cartoon_usagi");
		 installedAditionalApps.add("guesspicture.onepiconeword.guess_the_wrestler_usagi");
		 
		 installedAppNames.add("Music Quiz");
		 installedAppNames.add("Music Quiz");
		 installedAppNames.add("FOOD QUIZ");
		 installedAppNames.add("WRESTLER QUIZ");
		 installedAppNames.add("CARTOON QUIZ");
		 installedAppNames.add("SPORT QUIZ");
		 installedAppNames.add("GEOGRAPHY QUIZ");
		 installedAppNames.add("GUESS THE FOOD");
		 installedAppNames.add("GUESS THE ANIME");
		 installedAppNames.add("GUESS THE CARTOON");
		 installedAppNames.add("GUESS THE WRESTLERS");
	 }
	 
	 @Override
	protected void onResume() {
		super.onResume();
		// Coins and score may have changed in the shop or a level, so the header is refreshed each
		// time the screen comes back.
		updateHeaderData(GuessTheIntroStats.getInstance().getStat("S_SCORE",this),GuessTheIntroStats.getInstance().getCoins(this));
		if(GuessTheIntroStats.getInstance().getGameMode(this).equals("MULTICHOICE_MODE")){
			updateHeader("Millionaire");
			
			 ImageView IV_icon = (ImageView) findViewById(R.id.IV_icon);
			 IV_icon.setVisibility(View.GONE); 
			 
		}else{
			updateHeader("Typing Mode");
			
			 ImageView IV_icon = (ImageView) findViewById(R.id.IV_icon);
			 IV_icon.setVisibility(View.GONE); 
		}
		// Asks the list to rebuild its rows; they are drawn from solvedLevelList and
		// highestScoreList as they stand at the next layout pass.
		adapter.notifyDataSetChanged();
		
		// The mode may have been switched on this screen before another screen opened, so both
		// lists are reloaded for the current mode.
		if(GuessTheIntroStats.getInstance().getGameMode(getApplicationContext()).equals("MULTICHOICE_MODE")){
			String solvedLevelStr = GuessTheIntroStats.getInstance().getSolvedLevel(getApplicationContext());
			solvedLevelList = GuessTheIntroStats.getInstance().convertToArray(solvedLevelStr);
			
			String highestScoreStr = GuessTheIntroStats.getInstance().getHighestScore(getApplicationContext());
		    highestScoreList = GuessTheIntroStats.getInstance().convertToArray(highestScoreStr);
		    
		}else{
			String solvedLevelStr = GuessTheIntroStats.getInstance().getSolvedLevelTypingMode(getApplicationContext());
			solvedLevelList = GuessTheIntroStats.getInstance().convertToArray(solvedLevelStr);
			
			String highestScoreStr = GuessTheIntroStats.getInstance().getHighestScoreTypingMode(getApplicationContext());
		    highestScoreList = GuessTheIntroStats.getInstance().convertToArray(highestScoreStr);
		}
		
		if(!GuessTheIntroStats.getInstance().getGameMode(this).equals("MULTICHOICE_MODE")){
			TextView tvMode = (TextView) findViewById(R.id.TV_mode);
			tvMode.setText("Millionaire");
		}else{
			TextView tvMode = (TextView) findViewById(R.id.TV_mode);
			tvMode.setText("Typing Mode");
		}
		
	}

	/** Click Listener **/
	@Override
	public void onClick(View v) {
		
		// A click sound plays before the branch, so every tap routed here sounds even if it only
		// finishes the screen.
		GuessTheIntroSoundHandler.getInstance().playSound(context, 1);
		if(v.getId() == R.id.BTN_back){
			finish();
		}
		else if(v.getId() == R.id.IV_setting){
			// Sound and vibration are switched together, so vibration always follows the sound
			// setting after a tap.
			if(getBooleanPreferences("SOUND",true, this)){
				setBooleanPreferences("SOUND",false, this);
				setBooleanPreferences("VIBRATE",false, this);
				IV_setting.setImageResource(R.drawable.icon_sound_deact);
			}else{
				setBooleanPreferences("SOUND",true, this);
				setBooleanPreferences("VIBRATE",true, this);
				IV_setting.setImageResource(R.drawable.icon_sound_act);
			}
		}else if(v.getId() == R.id.IV_icon){
			displayThankyouDialog();
		}
		else if(v.getId() == R.id.BTN_stats){
			Intent i = new Intent(this,GuessTheIntroStatsActivity.class);
			startActivity(i);
		}
		else if(v.getId() == R.id.IV_headerb_button){
			Intent i = new Intent(this,GuessTheIntroShopActivity.class);
			startActivity(i);
		}else if(v.getId() == R.id.LL_Like){
			displayThankyouDialog();
		}
		else if(v.getId() == R.id.LL_Trivia){
			// Toggle between multiple choice and typing mode
			String gameMode = "MULTICHOICE_MODE";
			// Flips the stored mode: MULTICHOICE_MODE becomes TRIVIA_MODE, and any other value
			// becomes MULTICHOICE_MODE.
			if(GuessTheIntroStats.getInstance().getGameMode(this).equals("MULTICHOICE_MODE")){
				gameMode="TRIVIA_MODE";
			}
			
			if(gameMode.equals("MULTICHOICE_MODE")){
				TextView tvMode = (TextView) findViewById(R.id.TV_mode);
				tvMode.setText("Millionaire");
			}else{
				TextView tvMode = (TextView) findViewById(R.id.TV_mode);
				tvMode.setText("Typing Mode");
			}
			// The new mode is saved before starting the level screen, which reads it from the same
			// stats singleton.
			GuessTheIntroStats.getInstance().setGameMode(gameMode, this);
			
			Bundle b = new Bundle();	
			// Switching mode jumps straight into the first episode of the list; EPISODE_NAME
			// carries a string resource id, not text.
			b.putInt("EPISODE_ID", episodes.get(0).getId());
			b.putInt("EPISODE_NAME", episodes.get(0).getName());
			if(gameMode.equals("TRIVIA_MODE")){
			Intent i = new Intent(this,GuessTheIntroSelectTypingLevelActivity.class);
			i.putExtras(b);
			startActivity(i);
			}else{
				Intent i = new Intent(this,GuessTheIntroSelectLevelActivity.class);
				i.putExtras(b);
				startActivity(i);
			}}
		else{
				// Any other click comes from an open episode row or its play button, whose id
				// getView set to the episode id.
				EasyTracker.getTracker().sendEvent("ui_action", "button_press", "episode_play", (long) (v.getId()));
		
				Bundle b = new Bundle();	
				
				// The id doubles as an index into episodes, so episode ids must match their list
				// positions for the name to belong to the same episode.
				b.putInt("EPISODE_ID", v.getId());
				b.putInt("EPISODE_NAME", episodes.get(v.getId()).getName());
				Intent i;
				// Only TRIVIA_MODE goes to the typing level screen; every other stored mode opens
				// the multiple-choice level screen.
				if(GuessTheIntroStats.getInstance().getGameMode(this).equals("TRIVIA_MODE")){
				  i = new Intent(this,GuessTheIntroSelectTypingLevelActivity.class);
				}
				else{
				  i = new Intent(this,GuessTheIntroSelectLevelActivity.class);
				}
				i.putExtras(b);
				startActivity(i);
		}
		
	}

	@Override
	public void onBackPressed() {
		// nextInt(4) returns 0 to 3 and only 2 leaves remainder 2 modulo 3, so an interstitial
		// shows on about one back press in four, before the exit prompt.
		Random rand =  new Random();
		int numb = rand.nextInt(4);
		if(numb%3 == 2) {
			ads.showInteristial(this);
		}
		final AlertDialog dialog = exitDialog();
		dialog.show();
	}
	
	/** Adapter **/
	private class ButtonAdapter extends BaseAdapter {

	    /**
	     * Used to get the layout inflater; the outer activity's fields are reached directly
	     * through the inner class.
	     */
	    private Context context;
	
	    public ButtonAdapter(Context context) {
	        this.context = context;
	    }

	    @Override
	    public int getCount() {
	    	
	        // One row per episode loaded in onCreate; the list is not reloaded here, so changes
	        // show through the same list object.
	        return episodes.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return episodes.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return 0;
	    }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	    	
	        // Each call inflates a new row and does not reuse convertView, so every row is rebuilt
	        // from current data on each refresh.
	        LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View buttonView = new View(context);
	        buttonView = inflater.inflate(R.layout.episode_button, null);
	        TextView title = (TextView) buttonView.findViewById(R.id.TV_episode_title);
	        TextView score = (TextView) buttonView.findViewById(R.id.TV_episode_score_num);  
	        TextView logos = (TextView) buttonView.findViewById(R.id.TV_episode_logos_num);
	        final LinearLayout container = (LinearLayout) buttonView.findViewById(R.id.LL_episode_button);
	        ProgressBar pgLogos = (ProgressBar) buttonView.findViewById(R.id.PG_logos);
	        ImageView play  = (ImageView) buttonView.findViewById(R.id.BTN_play_episode); 
	        ImageView play2  = (ImageView) buttonView.findViewById(R.id.BTN_play_episode2);
	        
	        // The row, play button and second play image all get the episode id, which onClick
	        // later reads as the tapped episode.
	        play.setId(episodes.get(position).getId());
	        buttonView.setId(episodes.get(position).getId());
	        play2.setId(episodes.get(position).getId());
	        
	        // A CLOSED episode gets its own listeners that shake the row, vibrate for 300 ms and
	        // offer another app, instead of opening levels.
	        if(episodes.get(position).getState() == EpisodeState.CLOSED){
	        	play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GuessTheIntroAnalytics.getInstance().sendUiClickEvent("BUTTON EPISODE LOCKED");
						GuessTheIntroSoundHandler.getInstance().playSound(GuessTheIntroSelectEpisodeActivity.this.context, 3);
						animate(R.anim.left_to_right, container);
						vibrate(context, 300);
						displayDownloadNewAppDialog(position);
					}
				});
	        	buttonView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GuessTheIntroAnalytics.getInstance().sendUiClickEvent("BUTTON EPISODE LOCKED");
						GuessTheIntroSoundHandler.getInstance().playSound(GuessTheIntroSelectEpisodeActivity.this.context, 3);
						animate(R.anim.left_to_right, container);
						vibrate(context, 300);
						displayDownloadNewAppDialog(position);
					}
				});
	            pgLogos.setProgress(0);
	            // The row position picks the promoted app, so a closed row at position 3 maps to
	            // the fourth entry of installedAditionalApps.
	            String installedAppName = installedAditionalApps.get(position);
	            if(isAppInstalled(installedAppName)){
	            	play2.setImageResource(R.drawable.eps_btn_play_2);	
	            }else
	            	play2.setImageResource(R.drawable.eps_btn_play_3);	
	            
	            score.setText(" 0");
	            logos.setText(" 0/0");
	        }else{
	        	// Both entries are looked up by episode id and parsed; an entry that is not a
	        	// number makes parseInt throw NumberFormatException.
	        	int numLevelsSolved = Integer.parseInt(solvedLevelList.get(episodes.get(position).getId())); 
	        	int highestScore = Integer.parseInt(highestScoreList.get(episodes.get(position).getId()));
	        	pgLogos.setProgress(numLevelsSolved);
	        	play.setOnClickListener(GuessTheIntroSelectEpisodeActivity.this);
	        	buttonView.setOnClickListener(GuessTheIntroSelectEpisodeActivity.this);
	        	play2.setImageResource(R.drawable.eps_btn_play_2);	
	        	// Multiple choice shows solved count over a fixed 15 and the saved high score;
	        	// typing mode uses the level count from the database and 50 points per solved
	        	// level, so 4 solved shows " 200".
	        	if(GuessTheIntroStats.getInstance().getGameMode(getApplicationContext()).equals("MULTICHOICE_MODE")){
	        		logos.setText(" " + Integer.toString(numLevelsSolved) + "/" + Integer.toString(15));
	        		score.setText(" " + Integer.toString(highestScore));
	        	}else{
	        		logos.setText(" " + Integer.toString(numLevelsSolved) + "/" + Integer.toString(db.getLevelsInEpisode(position).size()));
	        		score.setText(" " +  Integer.toString(numLevelsSolved*50));
	        	}
	        }
	        // getName returns a string resource id, so the title is resolved through resources.
	        title.setText(getResources().getString((episodes.get(position).getName())));
	        
	        return buttonView;
	    }
	}
	
	/** Exit Dialog **/
	private AlertDialog exitDialog() {
		// Yes finishes this screen; No only closes the dialog and leaves the screen open.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.are_you_sure).setIcon(R.drawable.ic_logo)
				.setMessage(R.string.quit_message_body)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						})
				.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		return dialog.create();
	}
	
	protected void displayThankyouDialog() {

		LayoutInflater inflater = getLayoutInflater();
		View alertLayout = inflater.inflate(R.layout.custom_alert_dialog_layout, null);
		Dialog alertDialog = new Dialog(this);
		// A ColorDrawable of 0 is fully transparent, so only the custom layout's own background
		// shows.
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		alertDialog.setContentView(alertLayout);
		// Back cannot close the dialog; the close button is the way out.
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
				startRateActivity();
			}
		});
		
		alertDialog.show();
	}
	
	private void startRateActivity() {
		GuessTheIntroAnalytics.getInstance().sendPromoEvent("BUTTON RATE");
		// With no connection only a toast shows; when getMarket returns null nothing happens.
		if( isOnline()){
			Intent intent = GuessTheIntroShopActivity.getMarket(this, getPackageName());
			if (intent != null) {
				try{
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// Falls back to the store's web page when no app can handle the market intent.
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri
							.parse("https://play.google.com/store/apps/details?id="
									+ getPackageName())));
				}
			}
		}else{
			Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	private void displayDownloadNewAppDialog(final int pos) {

		// pos is the row position of the locked episode and indexes both parallel lists.
		final String installedAppName = installedAditionalApps.get(pos);
		final String appName = installedAppNames.get(pos);
		
		LayoutInflater inflater = getLayoutInflater();
		View alertLayout = inflater.inflate(R.layout.unlock_episode_dialog, null);
		TextView answerTV = (TextView) alertLayout.findViewById(R.id.TV_answer);
		TextView titleTV = (TextView) alertLayout.findViewById(R.id.TV_title);
		titleTV.setText("Try another Game!");
		// The text depends on whether the package is already on the device: open it, or offer the
		// store.
		if(isAppInstalled(installedAppName)){
			answerTV.setText("Open " + appName + "!");
		}else{
			answerTV.setText("Enjoy with " + appName + "!" +"\nDownload from Play store?");
		}
		
		
		final Dialog alertDialog = new Dialog(this);
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		alertDialog.setContentView(alertLayout);
		alertDialog.setCancelable(false);
		
		Button btnClose = (Button) alertLayout.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GuessTheIntroSoundHandler.getInstance().playSound(context, 1);
				alertDialog.dismiss();				
			}
		});
		
		Button btnOk = (Button) alertLayout.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GuessTheIntroSoundHandler.getInstance().playSound(context, 1);
				// Checked again at tap time, since the app may be installed or removed while the
				// dialog is open.
				if(isAppInstalled(installedAppName)){
					Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(installedAppName);
					startActivity(LaunchIntent);
				}else{
					try {
						// The market URI opens the store app; if no activity handles it, the
						// browser opens the store's web page instead.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + installedAppName)));
					} catch (android.content.ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + installedAppName)));
					}
				}
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
				
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
	 * turned into false.
	 */
	private boolean isAppInstalled(String uri) {
	    PackageManager pm = getPackageManager();
	    boolean app_installed = false;
	    try {
	        pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	        app_installed = true;
	    }
	    catch (PackageManager.NameNotFoundException e) {
	        app_installed = false;
	    }
	    return app_installed ;
	}
	
	protected void displayUnlockEpisodeDialog(final int pos) {

		LayoutInflater inflater = getLayoutInflater();
		View alertLayout = inflater.inflate(R.layout.unlock_episode_dialog, null);
		TextView answerTV = (TextView) alertLayout.findViewById(R.id.TV_answer);
		TextView titleTV = (TextView) alertLayout.findViewById(R.id.TV_title);
		// Compares the S_COINS stat to the episode's required points; for example 3000 coins
		// against 5000 shows the visit-shop text.
		if(GuessTheIntroStats.getInstance().getStat("S_COINS",context) < episodes.get(pos).getReqPoints()){
			titleTV.setText("Unlock this Game?");
			answerTV.setText("Need " + Integer.toString(REQ_COINS_TO_UNLOCK_EPISODE) + "$"+ " to unlock!" +"\nVisit shop?");
		}else{
			titleTV.setText("Unlock this Game? ");
			answerTV.setText("Paid " + Integer.toString(REQ_COINS_TO_UNLOCK_EPISODE) + "$ to unlock this GuessTheIntroEpisode?");
		}
		
		final Dialog alertDialog = new Dialog(this);
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		alertDialog.setContentView(alertLayout);
		alertDialog.setCancelable(false);
		
		Button btnClose = (Button) alertLayout.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GuessTheIntroSoundHandler.getInstance().playSound(context, 1);
				alertDialog.dismiss();				
			}
		});
		
		Button btnOk = (Button) alertLayout.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GuessTheIntroSoundHandler.getInstance().playSound(context, 1);
				// Coins are read again on tap, since they may have changed while the dialog was
				// open.
				if(GuessTheIntroStats.getInstance().getStat("S_COINS",context) < episodes.get(pos).getReqPoints())
					visitShop();
				else{
					processUnlockEpisode(pos);
					// Header and rows are refreshed only after processUnlockEpisode has run, so
					// they show the new coin total and the opened state.
					updateHeaderData(GuessTheIntroStats.getInstance().getStat("S_SCORE",getBaseContext()),GuessTheIntroStats.getInstance().getCoins(getBaseContext()));
					adapter.notifyDataSetChanged();
				}
				alertDialog.dismiss();
			}
		});
		
		alertDialog.show();
				
	}
	
	private void visitShop(){
		Intent i = new Intent(this,GuessTheIntroShopActivity.class);
		startActivity(i);
	}
	
	/**
	 * A failing database call counts as no unlock, so state and coins change only when
	 * unlockEpisode reports success.
	 */
	private void processUnlockEpisode(int pos){
		boolean unlockSuccess = false;
		try{
			unlockSuccess = db.unlockEpisode(pos,EpisodeState.OPEN);
		}catch(Exception ex){}
		if(unlockSuccess){
			// Updating the loaded episode object lets the adapter show the row as open without
			// reloading episodes from the database.
			episodes.get(pos).setState(EpisodeState.OPEN);
			// Deducts the episode's required points from coins; with 6000 coins and 5000 required,
			// 1000 remain.
			GuessTheIntroStats.getInstance().setStat("S_COINS", GuessTheIntroStats.getInstance().getStat("S_COINS",context)-(episodes.get(pos).getReqPoints()),this);				
		}
	}

}
