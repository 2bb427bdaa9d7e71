/*
 * Shows the grid of levels for one theme and sends a tap on an unlocked level to the next screen.
 * onCreate reads the theme number from the launching intent. initialiseComponents then looks up
 * the views and loads sound, font and preferences. alignComponents runs after it and sizes and
 * places each view as a percentage of CommonTools.SCREEN_WIDTH and SCREEN_HEIGHT. The isBackPress
 * flag is shared by the back handler, the grid click listener, onPause and onResume: when it is
 * set, onPause leaves the background music playing across the screen change.
 */
package in.veltafen.sharkattack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.CommonTools;
import com.common.GameVariables;
import com.common.GlobalVariables;
import com.common.LevelsGridAdapter;
import com.common.SoundManager;
import com.common.Theme;

import in.veltafen.logger.UsageLogger;
import in.veltafen.spiceextrautils.SpiceExtraUtils;
import in.veltafen.utils.Util;

public class LevelsScreen extends Activity implements GameVariables {
	public RelativeLayout adMediationLayout;
	private Context context;
	/**
	 * Read from the "theme_number" extra, then used in the unlock query and passed on to the next
	 * screen.
	 */
	private int themeNumber = 1;
	private Bundle bundleObj;
	private boolean instructionPopupStatus;
	private RelativeLayout layout;
	private RelativeLayout.LayoutParams[] param;
	private TextView lblHeader;
	private ImageView imgSound,imgLogo,imgBottomBar;
	private Theme currentTheme;
	private GridView levelsGrid;
	private SoundManager soundManager;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level_screen);
		CommonTools.printMessageOnScreen("================On create level screen...");
		CommonTools.init(this, false);
		initialiseComponents();
		alignComponents();
		initAds();
		
		
		UsageLogger.LogScreenOpen("LEVELSCREEN");
	}
	private void initAds() {
		SpiceExtraUtils.initMediation(this, R.id.LevelScreen_adView);
	}
	/**
	 * Set just before this screen hands off to another screen of the app, so that onPause keeps
	 * the music playing.
	 */
	private boolean isBackPress;
	@Override
	public void onBackPressed() {
		isBackPress = true;
		Intent intent = new Intent(this, ThemeScreen.class);
		startActivity(intent);
		finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Any pause not flagged as a hand-off stops the music; a flagged one only clears the flag,
		// so the next pause behaves normally.
		if (!isBackPress)
			SoundManager.stopBakcgroundSound();
		else
			isBackPress = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CommonTools.printMessageOnScreen("================Finish level screen.....");
		if (soundManager != null) {
			// Releases the click sound loaded under id 1 in initialiseComponents; the null check
			// covers the case where it was never created.
			soundManager.mSoundPool.unload(soundManager.mSoundPoolMap.get(1));
		}
		// Drawables are unbound and the view and helper fields are nulled, so the destroyed
		// activity's views and bitmaps can be released.
		Util.unbindAllDrawables(this);
		context = null;
		preferenceObj = null;
		currentTheme = null;
		layout = null;
		lblHeader = null;
		imgSound = null;
		imgLogo = null;
		imgBottomBar = null;
		levelsGrid = null;
		bundleObj = null;
		param = null;
		soundManager = null;
		adMediationLayout = null;
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		// A new adapter is set on every resume, so the grid is rebuilt for themeNumber each time
		// the screen returns; this needs levelsGrid from initialiseComponents.
		levelsGrid.setAdapter(new LevelsGridAdapter(this, themeNumber));
		if(!isBackPress)
			SoundManager.initMusic(getApplicationContext());
		super.onResume();
	}
	private SharedPreferences preferenceObj;

	public void initialiseComponents() {
		CommonTools.init(LevelsScreen.this, false);
		context = LevelsScreen.this;
		GlobalVariables.setLevelActivity(this);
		// The caller must start this screen with a "theme_number" extra; with no extras at all,
		// getExtras returns null.
		bundleObj = getIntent().getExtras();
		themeNumber = bundleObj.getInt("theme_number");
		CommonTools.printMessageOnScreen("themeNumber....levle..." + themeNumber);
		currentTheme = new Theme(themeNumber, false,context);
		preferenceObj = getSharedPreferences(getApplicationContext()
				.getPackageName(), MODE_PRIVATE);
		instructionPopupStatus = preferenceObj.getBoolean(
				"instruction_popup_status", true);

		// ///////////////////////sound init///////////////
		soundManager = new SoundManager();
		soundManager.initSounds(getBaseContext());
		soundManager.addSound(1, R.raw.file1);
		GlobalVariables.fontGrobold = Typeface.createFromAsset(getAssets(),
				"font/GROBOLD.ttf");
		preferenceObj = getSharedPreferences(getApplicationContext()
				.getPackageName(), MODE_PRIVATE);
		// The stored sound setting wins; the current global value is used only when nothing has
		// been saved yet.
		GlobalVariables.IS_SOUND_ON = preferenceObj.getBoolean("sound_status",
				GlobalVariables.IS_SOUND_ON);
		layout = (RelativeLayout) findViewById(R.id.LevelScreen_layout);
		adMediationLayout = (RelativeLayout) findViewById(R.id.LevelScreen_adView);
		layout.setBackgroundResource(currentTheme.getBackgroundId());
		lblHeader = (TextView) findViewById(R.id.LevelScreen_lblHeader);
		imgSound = (ImageView) findViewById(R.id.LevelScreen_imgSound);
		imgLogo = (ImageView) findViewById(R.id.LevelScreen_imgLogo);
		imgBottomBar = (ImageView) findViewById(R.id.LevelScreen_imgBottomBar);
		levelsGrid = (GridView) findViewById(R.id.LevelScreen_levelGrid);
		levelsGrid.setNumColumns(LEVELS_IN_A_ROW);
	}

	
	
	
	
	
	public void alignComponents() {
		// Views are placed by absolute margins worked out in integer math. On a 480x800 screen the
		// header is 384x112 at left 48 and top 24, and the grid is 403 wide (480*84/100 truncates
		// 403.2) and starts 160 down.
		param = new RelativeLayout.LayoutParams[8];
		int count=-1;
		layout.setBackgroundResource(currentTheme.getBackgroundId());

		param[++count] = new RelativeLayout.LayoutParams(
				CommonTools.SCREEN_WIDTH * 80 / 100, CommonTools.SCREEN_HEIGHT * 14 / 100);
		param[count].leftMargin = CommonTools.SCREEN_WIDTH * 10 / 100;
		param[count].topMargin = CommonTools.SCREEN_HEIGHT * 3 / 100;
		lblHeader.setLayoutParams(param[count]);
		lblHeader.setText(currentTheme.getThemeName());
		lblHeader.setTextSize(CommonTools.TEXT_SIZE * 1.8f);
		lblHeader.setTextColor(Color.parseColor("#08f6fb"));
		lblHeader.setGravity(Gravity.CENTER);
		lblHeader.setTypeface(GlobalVariables.fontGrobold);
		CommonTools.setBorder(lblHeader, layout,
				CommonTools.TEXT_SIZE * 1.8f, "#000000",
				CommonTools.TEXT_SIZE / 4);

		param[++count] = new RelativeLayout.LayoutParams(
				CommonTools.SCREEN_WIDTH * 84 / 100, CommonTools.SCREEN_HEIGHT*78/100 - CommonTools.ADMOB_HEIGHT);
		param[count].leftMargin = CommonTools.SCREEN_WIDTH * 8 / 100;
		param[count].topMargin = CommonTools.SCREEN_HEIGHT * 20 / 100;

		levelsGrid.setNumColumns(LEVELS_IN_A_ROW);
		levelsGrid.setLayoutParams(param[count]);
		levelsGrid.setVerticalScrollBarEnabled(false);
		levelsGrid.setOnItemClickListener(levelGridClickListener);

		// TOP_MARGIN and LEFT_MARGIN are shared static values in CommonTools and are reassigned
		// for each following view, so the order of these blocks matters.
		CommonTools.TOP_MARGIN = CommonTools.SCREEN_HEIGHT * 2 / 100;
		CommonTools.LEFT_MARGIN = CommonTools.SCREEN_WIDTH * 3 / 100;

		param[++count] = new RelativeLayout.LayoutParams(
				CommonTools.SCREEN_WIDTH * 20/ 100,CommonTools.SCREEN_HEIGHT * 15/ 100);
		param[count].topMargin = CommonTools.TOP_MARGIN;
		param[count].leftMargin = CommonTools.LEFT_MARGIN;
		imgLogo.setLayoutParams(param[count]);
		imgLogo.setBackgroundResource(R.drawable.shark_attack_logo);
		
		
		// The bottom strip starts above the ad area with a 2% margin. With an 800-pixel screen and
		// ADMOB_HEIGHT 100 it starts at 800-100-16 = 684 and is 116 tall, so it reaches the screen
		// bottom.
		CommonTools.TOP_MARGIN = CommonTools.SCREEN_HEIGHT - CommonTools.ADMOB_HEIGHT - CommonTools.SCREEN_HEIGHT * 2 / 100 ;
		param[++count] = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, CommonTools.ADMOB_HEIGHT + CommonTools.SCREEN_HEIGHT * 2 / 100);
		param[count].topMargin = CommonTools.TOP_MARGIN;
		imgBottomBar.setLayoutParams(param[count]);
		imgBottomBar.setBackgroundResource(R.drawable.bottom_strip);
		
		
		
		// The sound button sits 1% lower than the top of the strip, so it lies inside it.
		CommonTools.TOP_MARGIN += CommonTools.SCREEN_HEIGHT * 1 / 100;

		param[++count] = new RelativeLayout.LayoutParams(
				CommonTools.ADMOB_HEIGHT, CommonTools.SCREEN_HEIGHT * 14/ 100);
		param[count].topMargin = CommonTools.TOP_MARGIN;
		param[count].leftMargin = CommonTools.SCREEN_WIDTH*5/100;
		imgSound.setLayoutParams(param[count]);
		if (GlobalVariables.IS_SOUND_ON)
			imgSound.setBackgroundResource(R.drawable.sound_on);
		else
			imgSound.setBackgroundResource(R.drawable.sound_off);
		// Plays the click, flips IS_SOUND_ON, swaps the icon, saves "sound_status" with a
		// synchronous commit, and then stops or restarts the background music to match.
		imgSound.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SharedPreferences.Editor edit = preferenceObj.edit();
						soundManager.playSound(1);
						if (GlobalVariables.IS_SOUND_ON) {
							GlobalVariables.IS_SOUND_ON = false;
							imgSound.setBackgroundResource(R.drawable.sound_off);
							edit.putBoolean("sound_status", false);
							edit.commit();
							SoundManager.stopBakcgroundSound();

						} else {
							GlobalVariables.IS_SOUND_ON = true;
							imgSound.setBackgroundResource(R.drawable.sound_on);
							edit.putBoolean("sound_status", true);
							edit.commit();
							SoundManager.initMusic(getApplicationContext());
						}
					}
				});
		
		
		
	
		
		param[++count] = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The ad container starts ADMOB_HEIGHT above the screen bottom, just right of the sound
		// button, whose width is also ADMOB_HEIGHT.
		param[count].topMargin = CommonTools.SCREEN_HEIGHT - CommonTools.ADMOB_HEIGHT;
		param[count].leftMargin = CommonTools.SCREEN_WIDTH * 5 / 100 + CommonTools.ADMOB_HEIGHT;
		adMediationLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		adMediationLayout.setLayoutParams(param[count]);
		
	}

	AdapterView.OnItemClickListener levelGridClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Grid positions count from 0 and levels from 1. Tapping the third cell queries
			// level=3 with isLock=0 in the current theme; if no such row exists, the tap does
			// nothing.
			if (CommonTools.dbObj
							.selectToRecordExists("SELECT * FROM tbl_themes_level WHERE level="
									+ (position + 1)
									+ " AND isLock=0 AND theme="
									+ themeNumber)) {
				isBackPress = true;
				preferenceObj.edit();
				preferenceObj.getBoolean(
						"instruction_popup_status", false);
				soundManager.playSound(1);
				// The first level opens the tutorial and any other level opens the pre-game popup;
				// both get the same level and theme extras, and this screen finishes either way.
				if (position == 0) {

					Intent gameIntent = new Intent(LevelsScreen.this,
							TutorialActivity.class);
					gameIntent.putExtra("level", position + 1);
					gameIntent.putExtra("theme", themeNumber);
					startActivity(gameIntent);
					finish();

				} else {

					Intent gameIntent = new Intent(LevelsScreen.this,
							GameStartPopup.class);
					gameIntent.putExtra("level", position + 1);
					gameIntent.putExtra("theme", themeNumber);
					startActivity(gameIntent);
					finish();
				}
			}

		};
	};


}
