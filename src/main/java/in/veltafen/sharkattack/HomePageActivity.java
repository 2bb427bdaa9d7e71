/*
 * Builds and runs the game's home screen. On creation it creates the local tables and, when the
 * level table is empty, seeds level, theme and coin rows; it then sizes every view as a percentage
 * of the CommonTools screen dimensions, starts the plant and bubble animations and sets up ad
 * mediation. The coin count is re-read from tbl_coins on every resume, so totals changed on other
 * screens show when the user comes back. Clicks lead to the theme, help, purchase and leaderboard
 * screens, to store links, to a sound toggle kept in shared preferences, or to a login flow. Two
 * flags, isBackPress and isLinkPress, are set before leaving the screen and decide whether
 * background music stops on pause and restarts on resume.
 */
package in.veltafen.sharkattack;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.CommonTools;
import com.common.FrameAnimation;
import com.common.GameVariables;
import com.common.GlobalVariables;
import com.common.SoundManager;
import com.sessionm.api.PortalButton;
import com.sessionm.api.ext.SessionM;

import in.veltafen.games.FriendsListListener;
import in.veltafen.games.GameUser;
import in.veltafen.games.GameUserLoginCallBack;
import in.veltafen.games.GameUtilsInitCallback;
import in.veltafen.games.impl.FBUtilAndroidActivity;
import in.veltafen.games.impl.GamesSDKImpl;
import in.veltafen.logger.SpiceLoggerAgent;
import in.veltafen.logger.UsageLogger;
import in.veltafen.spiceextrautils.AppStoreSpecification;
import in.veltafen.spiceextrautils.SpiceExtraUtils;
import in.veltafen.utils.Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * Extends FBUtilAndroidActivity for fetchFriendsList and initiateFBLogin, takes the GameVariables
 * constants unqualified, and is itself the click listener for the five menu buttons, the sound
 * icon and the friends icon.
 */
public class HomePageActivity extends FBUtilAndroidActivity implements
		GameVariables, View.OnClickListener {

	// UI VARIABLES
	private RelativeLayout layoutObj;
	/**
	 * Ad container found by R.id.homepage_adView, the same id passed to
	 * SpiceExtraUtils.initMediation; alignComponents places it in the bottom strip between the
	 * sound and friends icons.
	 */
	public RelativeLayout adMediationLayout;

	private ImageView imgLogo, imgCoins, imgBottomBar, imgSound;
	private ImageView imgFriends;
	private TextView txtCoins;

	private Button btnPlay, btnRateUs, btnHelp, btnPurchase, btnMoreGames;

	/**
	 * Filled by alignComponents at indexes 0 to 13, one slot per positioned view, with exactly 14
	 * used; a new positioned view needs a larger array or the ++i index overruns.
	 */
	private RelativeLayout.LayoutParams[] params;

	// GLOBAL VARIABLES
	private Bundle bundleObj;
	private SharedPreferences preferenceObj;

	/**
	 * Three bubble views created in initializeComponents and animated in a loop by animateBubbles.
	 */
	private ImageView[] bubblesSet1;
	private ImageView[] bubblesSet2;
	private ImageView[] bubblesSet3;

	/**
	 * Still 0 when alignComponents first writes it to txtCoins; onResume replaces it with the
	 * stored total before the screen is shown.
	 */
	private int noOfCoins;
	/**
	 * Chosen by bubble index modulo 3 when each bubble's rise starts, matching the size picked for
	 * that index in animateBubbles.
	 */
	private int[] bubbleImg = { R.drawable.bubble1, R.drawable.bubble2,
			R.drawable.bubble3 };
	/**
	 * Read from the launching intent; when true the menu buttons start unclickable and slide in
	 * one after another.
	 */
	private boolean isComeFromStoryScreen;
	private Context context;

	private boolean destroyed = false;
	private ImageView[] imgWaves;
	private SoundManager soundManager;

	/**
	 * The five menu buttons in order play, rate us, help, purchase, more games; this order sets
	 * the stagger in animateButtons.
	 */
	private Button[] buttons;

	/**
	 * True when leaving for another screen of the game or the exit screen, so onPause keeps the
	 * music playing; onResume clears it.
	 */
	private boolean isBackPress;
	/**
	 * True when a store link is opened; those clicks stop the music themselves, so onResume must
	 * start it again even though the pause was not judged afresh.
	 */
	private boolean isLinkPress;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen);
		// Runs first so the tables and the tbl_coins row exist before onResume reads the coin
		// total.
		createOrInsertIntoDatabase();
		initializeComponents();
		// Needs the views and isComeFromStoryScreen set by initializeComponents; it also makes the
		// buttons unclickable that animateButtons later makes clickable again.
		alignComponents();
		if (isComeFromStoryScreen)
			animateButtons();
		animatePlants();
		// Only bubblesSet1 is animated, with no start delay; the set restarts itself from its last
		// bubble's end callback.
		animateBubbles(bubblesSet1, 0);
		initAds();

		UsageLogger.appLaunched(context);
		UsageLogger.LogScreenOpen("HOMESCREEN");

		waitForInit();
		// Publishes this activity in a static field of LeaderBoardHelper so its friend and login
		// helpers can be reached from there.
		LeaderBoardHelper.fbUtils = this;
	}

	/**
	 * Registers a callback with the application; once the game utilities report done, the friends
	 * list is fetched. The listener's done body is empty, so success or failure changes nothing on
	 * this screen.
	 */
	private void waitForInit() {
		SharkAttackApp.getApp().setGameUtilsInitCallback(
				new GameUtilsInitCallback() {

					@Override
					public void done() {
						fetchFriendsList(new FriendsListListener() {

							@Override
							public void done(boolean success) {

							}
						});
					}
				});

	}

	@Override
	protected void onDestroy() {
		// Unloads the click sound, unbinds drawables and drops the view and state references so
		// the destroyed screen holds less memory.
		super.onDestroy();
		destroyed = true;
		if (soundManager != null)
			soundManager.mSoundPool.unload(soundManager.mSoundPoolMap.get(1));
		Util.unbindAllDrawables(this);
		layoutObj = null;
		btnPlay = null;
		btnRateUs = null;
		btnHelp = null;
		btnPurchase = null;
		btnMoreGames = null;
		imgLogo = null;
		imgCoins = null;
		txtCoins = null;
		imgBottomBar = null;
		imgSound = null;
		bubblesSet1 = null;
		bubblesSet2 = null;
		bubblesSet3 = null;
		buttons = null;
		params = null;
		preferenceObj = null;
		bundleObj = null;
		context = null;
		soundManager = null;
		adMediationLayout = null;
		imgWaves = null;
		System.gc();
	}

	@Override
	public void onBackPressed() {
		// Opens the exit screen instead of calling super, so this activity stays on the stack
		// behind it.
		Intent exitIntent = new Intent(this, ExitScreenActivity.class);
		startActivity(exitIntent);
		// Keeps the music playing through the pause that follows.
		isBackPress = true;
		// Stores a global reference to this activity.
		GlobalVariables.setHomeActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Music stops only when the screen is left other than through in-game navigation, for
		// example when the app goes to the background.
		if (!isBackPress)
			SoundManager.stopBakcgroundSound();
		SessionM.getInstance().onActivityPause(this);
	}

	@Override
	protected void onResume() {
		// Row 0, column 0 holds the single coin total; createOrInsertIntoDatabase seeds that row
		// with 1500 on first run, and an empty table would make get(0) throw.
		ArrayList<ArrayList<Object>> coinsInfo = CommonTools.dbObj
				.selectData("SELECT totalCoins FROM tbl_coins", new String[] {
						"integer", });
		noOfCoins = (Integer) coinsInfo.get(0).get(0);
		// Done on every resume, not only on create, so coins spent or earned on the theme or
		// purchase screens appear on return.
		txtCoins.setText(noOfCoins + "");

		super.onResume();

		// The icon is reset on each resume because the shared IS_SOUND_ON flag may have been
		// changed while this screen was hidden.
		if (GlobalVariables.IS_SOUND_ON) {
			imgSound.setBackgroundResource(R.drawable.sound_on);
			// Music is restarted after a store link was opened, since those clicks stop it first,
			// or when the pause was not in-game navigation. Both flags are cleared afterwards so
			// the next pause is judged afresh.
			if (isLinkPress || !isBackPress)
				SoundManager.initMusic(getApplicationContext());
		} else {
			imgSound.setBackgroundResource(R.drawable.sound_off);
		}
		isBackPress = false;
		isLinkPress = false;
		// Called after the flags are cleared, on every resume.
		SpiceExtraUtils.showPopup(this);
		// SessionM gets matching resume and pause calls from onResume and onPause, and start and
		// stop calls from onStart and onStop.
		SessionM.getInstance().onActivityResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (Exception e) {
		}

		SessionM.getInstance().onActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SessionM.getInstance().onActivityStop(this);
	}

	private void initAds() {
		// Hands the ad container's id to the mediation helper; alignComponents has already
		// positioned that view.
		SpiceExtraUtils.initMediation(this, R.id.homepage_adView);
	}

	// NAME : CREATE OBJECTS FOR GAME ELEMENTS.
	// BUSINESS PROCESSING : PICK THE ID's AND CREATE OBJECTS FOR RESPECTIVE
	// GAME ELEMENTS TO GET HANDLE ON IT.
	// INPUT : NULL
	// RETURN : NULL
	// **************************************************************************************//
	public void initializeComponents() {
		CommonTools.init(this, false);
		context = this;
		GlobalVariables.fontGrobold = Typeface.createFromAsset(getAssets(),
				"font/GROBOLD.ttf");
		// The launching intent must carry extras, since getExtras returning null would fail on the
		// next line; a missing key reads as false.
		bundleObj = this.getIntent().getExtras();
		isComeFromStoryScreen = bundleObj
				.getBoolean("is_come_from_story_screen");
		preferenceObj = this.getSharedPreferences(getApplicationContext()
				.getPackageName(), MODE_PRIVATE);
		// The saved sound choice wins; the current global value is only the default when nothing
		// was saved yet.
		GlobalVariables.IS_SOUND_ON = preferenceObj.getBoolean("sound_status",
				GlobalVariables.IS_SOUND_ON);
		soundManager = new SoundManager();
		soundManager.initSounds(getBaseContext());
		// Key 1 is the click sound played by onClick and unloaded by onDestroy.
		soundManager.addSound(1, R.raw.file1);

		// Five slots, filled below in the order play, rate us, help, purchase, more games.
		buttons = new Button[5];
		layoutObj = (RelativeLayout) findViewById(R.id.homepage_layoutObj);
		adMediationLayout = (RelativeLayout) findViewById(R.id.homepage_adView);
		imgFriends = (ImageView) findViewById(R.id.homepage_imgFriends);
		imgLogo = (ImageView) findViewById(R.id.homepage_imgLogo);
		imgCoins = (ImageView) findViewById(R.id.homepage_imgCoin);
		txtCoins = (TextView) findViewById(R.id.homepage_lblCoin);
		imgBottomBar = (ImageView) findViewById(R.id.homepage_imgBottomBar);
		imgSound = (ImageView) findViewById(R.id.homepage_imgSound);
		btnPlay = (Button) findViewById(R.id.homepage_btnPlay);
		buttons[0] = btnPlay;
		btnRateUs = (Button) findViewById(R.id.homepage_btnRateUs);
		buttons[1] = btnRateUs;
		btnHelp = (Button) findViewById(R.id.homepage_btnHelp);
		buttons[2] = btnHelp;
		btnPurchase = (Button) findViewById(R.id.homepage_btnPurchase);
		buttons[3] = btnPurchase;
		btnMoreGames = (Button) findViewById(R.id.homepage_btnMoreGames);
		buttons[4] = btnMoreGames;

		// Each bubble is added at child index 0, behind the views already in the layout, so
		// bubbles pass under the logo and buttons.
		bubblesSet1 = new ImageView[3];
		for (int i = 0; i < bubblesSet1.length; i++) {
			bubblesSet1[i] = new ImageView(context);
			layoutObj.addView(bubblesSet1[i], 0);
		}

	}

	// **************************************************************************************//
	// NAME : ALING ALL THE GAME ELEMENT
	// BUSINESS PROCESSING : ALLIGN ALL THE ELEMENTS LIKE BUTTON,LABEL AND
	// IMAGE etc
	// INPUT : NULL
	// RETURN : NULL
	// **************************************************************************************//

	public void alignComponents() {
		// Positions every view with sizes and margins in pixels computed as percentages of screen
		// width or height, multiplying before dividing so integer division drops less.
		// CommonTools.TOP_MARGIN and LEFT_MARGIN act as shared running cursors and keep the last
		// row's values afterwards. Example on an 800x480 screen: each button is 800*30/100 = 240
		// wide and 480*14/100 = 67 tall.
		int i = -1;
		params = new RelativeLayout.LayoutParams[14];
		int buttonWidth = CommonTools.SCREEN_WIDTH * 30 / 100;
		int buttonHeight = CommonTools.SCREEN_HEIGHT * 14 / 100;

		// Coin Image logo
		CommonTools.TOP_MARGIN = CommonTools.SCREEN_HEIGHT * 2 / 100;
		CommonTools.LEFT_MARGIN = CommonTools.SCREEN_WIDTH * 2 / 100;
		// Coin icon at 480*7/100 = 33 by 480*8/100 = 38, with top 9 and left 16 on an 800x480
		// screen.
		params[++i] = new RelativeLayout.LayoutParams(
				CommonTools.SCREEN_HEIGHT * 7 / 100,
				CommonTools.SCREEN_HEIGHT * 8 / 100);
		params[i].topMargin = CommonTools.TOP_MARGIN;
		params[i].leftMargin = CommonTools.LEFT_MARGIN;
		imgCoins.setLayoutParams(params[i]);
		imgCoins.setBackgroundResource(R.drawable.coin);

		// Coin text
		CommonTools.LEFT_MARGIN += CommonTools.SCREEN_HEIGHT * 10 / 100;
		params[++i] = new RelativeLayout.LayoutParams(
				CommonTools.SCREEN_WIDTH * 30 / 100,
				CommonTools.SCREEN_HEIGHT * 8 / 100);
		params[i].topMargin = CommonTools.TOP_MARGIN;
		params[i].leftMargin = CommonTools.LEFT_MARGIN;
		txtCoins.setLayoutParams(params[i]);
		txtCoins.setText(noOfCoins + "");
		txtCoins.setGravity(Gravity.CENTER_VERTICAL);
		txtCoins.setTypeface(GlobalVariables.fontGrobold);
		txtCoins.setTextSize(CommonTools.TEXT_SIZE * 1.2f);
		txtCoins.setTextColor(Color.parseColor("#000000"));

		// Session PortalButton
		PortalButton portalButton = (PortalButton) findViewById(R.id.portalButton);
		CommonTools.LEFT_MARGIN += CommonTools.SCREEN_HEIGHT * 15 / 100;
		// Keeps the width and height the portal button already has from the layout XML and changes
		// only its position.
		params[++i] = new RelativeLayout.LayoutParams(portalButton
				.getLayoutParams().width, portalButton.getLayoutParams().height);
		params[i].topMargin = CommonTools.TOP_MARGIN;
		params[i].leftMargin = CommonTools.LEFT_MARGIN;
		portalButton.setLayoutParams(params[i]);

		// Session PlusOne Layout Container
		LinearLayout plusOneContainer = (LinearLayout) findViewById(R.id.id_plus_one_container);
		// Next to the portal button: its width plus a 2% height gap, 9 px at a height of 480.
		CommonTools.LEFT_MARGIN += portalButton.getLayoutParams().width
				+ CommonTools.SCREEN_HEIGHT * 2 / 100;
		params[++i] = new RelativeLayout.LayoutParams(
				CommonTools.SCREEN_WIDTH * 30 / 100,
				CommonTools.SCREEN_HEIGHT * 8 / 100);
		params[i].topMargin = CommonTools.TOP_MARGIN;
		params[i].leftMargin = CommonTools.LEFT_MARGIN;
		plusOneContainer.setLayoutParams(params[i]);

		// Placed but hidden; it keeps its slot in the row.
		plusOneContainer.setVisibility(View.INVISIBLE);

		// Shark logo
		CommonTools.TOP_MARGIN = CommonTools.SCREEN_HEIGHT * 20 / 100;
		CommonTools.LEFT_MARGIN = CommonTools.SCREEN_WIDTH * 5 / 100;
		params[++i] = new RelativeLayout.LayoutParams(
				CommonTools.SCREEN_WIDTH * 60 / 100,
				CommonTools.SCREEN_HEIGHT * 55 / 100);
		params[i].topMargin = CommonTools.TOP_MARGIN;
		params[i].leftMargin = CommonTools.LEFT_MARGIN;
		imgLogo.setLayoutParams(params[i]);
		imgLogo.setBackgroundResource(R.drawable.shark_attack_logo);

		// Play Button
		CommonTools.TOP_MARGIN = CommonTools.SCREEN_HEIGHT * 5 / 100;
		CommonTools.LEFT_MARGIN = CommonTools.SCREEN_WIDTH * 65 / 100;
		params[++i] = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		params[i].topMargin = CommonTools.TOP_MARGIN;
		params[i].leftMargin = CommonTools.LEFT_MARGIN;
		btnPlay.setLayoutParams(params[i]);
		btnPlay.setBackgroundResource(R.drawable.button);
		btnPlay.setText(R.string.home_play_str);
		btnPlay.setTypeface(GlobalVariables.fontGrobold);
		btnPlay.setTextSize(CommonTools.TEXT_SIZE * 1.3f);
		btnPlay.setTextColor(Color.parseColor("#fff213"));
		CommonTools.setShadowOnText(btnPlay);
		btnPlay.setOnClickListener(this);

		// Rate us Button
		CommonTools.TOP_MARGIN += CommonTools.SCREEN_HEIGHT * 16 / 100;
		params[++i] = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		params[i].topMargin = CommonTools.TOP_MARGIN;
		params[i].leftMargin = CommonTools.LEFT_MARGIN;
		btnRateUs.setLayoutParams(params[i]);
		btnRateUs.setBackgroundResource(R.drawable.button);
		btnRateUs.setText(R.string.home_rateus_str);
		btnRateUs.setTypeface(GlobalVariables.fontGrobold);
		btnRateUs.setTextSize(CommonTools.TEXT_SIZE * 1.3f);
		CommonTools.setShadowOnText(btnRateUs);
		btnRateUs.setTextColor(Color.parseColor("#fff213"));
		btnRateUs.setOnClickListener(this);

		// help button
		CommonTools.TOP_MARGIN += CommonTools.SCREEN_HEIGHT * 16 / 100;
		params[++i] = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		params[i].topMargin = CommonTools.TOP_MARGIN;
		params[i].leftMargin = CommonTools.LEFT_MARGIN;
		btnHelp.setLayoutParams(params[i]);
		btnHelp.setBackgroundResource(R.drawable.button);
		btnHelp.setText(R.string.home_help_str);
		btnHelp.setTypeface(GlobalVariables.fontGrobold);
		btnHelp.setTextSize(CommonTools.TEXT_SIZE * 1.3f);
		CommonTools.setShadowOnText(btnHelp);
		btnHelp.setTextColor(Color.parseColor("#fff213"));
		btnHelp.setOnClickListener(this);

		// Purchase button
		CommonTools.TOP_MARGIN += CommonTools.SCREEN_HEIGHT * 16 / 100;
		params[++i] = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		params[i].topMargin = CommonTools.TOP_MARGIN;
		params[i].leftMargin = CommonTools.LEFT_MARGIN;
		btnPurchase.setLayoutParams(params[i]);
		btnPurchase.setBackgroundResource(R.drawable.button);
		btnPurchase.setText(R.string.home_purchase_str);
		btnPurchase.setTypeface(GlobalVariables.fontGrobold);
		btnPurchase.setTextSize(CommonTools.TEXT_SIZE * 1.3f);
		CommonTools.setShadowOnText(btnPurchase);
		btnPurchase.setTextColor(Color.parseColor("#fff213"));
		btnPurchase.setOnClickListener(this);

		// more games
		CommonTools.TOP_MARGIN += CommonTools.SCREEN_HEIGHT * 16 / 100;
		params[++i] = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		params[i].topMargin = CommonTools.TOP_MARGIN;
		params[i].leftMargin = CommonTools.LEFT_MARGIN;
		btnMoreGames.setLayoutParams(params[i]);
		btnMoreGames.setBackgroundResource(R.drawable.button);
		btnMoreGames.setText(R.string.home_moregames_str);
		btnMoreGames.setTypeface(GlobalVariables.fontGrobold);
		btnMoreGames.setTextSize(CommonTools.TEXT_SIZE * 1.3f);
		CommonTools.setShadowOnText(btnMoreGames);
		btnMoreGames.setTextColor(Color.parseColor("#fff213"));
		btnMoreGames.setOnClickListener(this);

		// The strip sits just above the ad area: with a height of 480 and an ADMOB_HEIGHT of 50
		// its top is 480 - 50 - 9 = 421 and it is 59 tall.
		CommonTools.TOP_MARGIN = CommonTools.SCREEN_HEIGHT
				- CommonTools.ADMOB_HEIGHT - CommonTools.SCREEN_HEIGHT * 2
				/ 100;
		// bottom strip
		params[++i] = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, CommonTools.ADMOB_HEIGHT
						+ CommonTools.SCREEN_HEIGHT * 2 / 100);
		params[i].topMargin = CommonTools.TOP_MARGIN;
		imgBottomBar.setLayoutParams(params[i]);
		imgBottomBar.setBackgroundResource(R.drawable.bottom_strip);

		// sound image
		CommonTools.TOP_MARGIN += CommonTools.SCREEN_HEIGHT * 1 / 100;
		params[++i] = new RelativeLayout.LayoutParams(CommonTools.ADMOB_HEIGHT,
				CommonTools.SCREEN_HEIGHT * 14 / 100);
		params[i].topMargin = CommonTools.TOP_MARGIN;
		// The sound icon is ADMOB_HEIGHT wide at 5% of width, so with width 800 and ADMOB_HEIGHT
		// 50 it spans x 40 to 90.
		params[i].leftMargin = CommonTools.SCREEN_WIDTH * 5 / 100;
		imgSound.setLayoutParams(params[i]);
		if (GlobalVariables.IS_SOUND_ON) {
			imgSound.setBackgroundResource(R.drawable.sound_on);
		} else {
			imgSound.setBackgroundResource(R.drawable.sound_off);
		}
		imgSound.setOnClickListener(this);

		// FreindsImage
		params[++i] = new RelativeLayout.LayoutParams(CommonTools.ADMOB_HEIGHT,
				CommonTools.SCREEN_HEIGHT * 14 / 100);
		params[i].topMargin = CommonTools.TOP_MARGIN;
		// Mirrors the sound icon from the right edge: 760 - 50 = 710, so it spans 710 to 760.
		params[i].leftMargin = CommonTools.SCREEN_WIDTH * 95 / 100
				- CommonTools.ADMOB_HEIGHT;
		imgFriends.setLayoutParams(params[i]);
		imgFriends.setOnClickListener(this);

		// Only the five menu buttons wait for their slide-in; the sound and friends icons stay
		// clickable.
		if (isComeFromStoryScreen) {
			for (int j = 0; j < buttons.length; j++)
				buttons[j].setClickable(false);
		}

		// Admob adMediationLayout
		params[++i] = new RelativeLayout.LayoutParams(
				CommonTools.SCREEN_WIDTH
						- ((CommonTools.SCREEN_WIDTH * 5 / 100 + CommonTools.ADMOB_HEIGHT) * 2),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params[i].topMargin = CommonTools.SCREEN_HEIGHT
				- CommonTools.ADMOB_HEIGHT;
		params[i].leftMargin = CommonTools.SCREEN_WIDTH * 5 / 100
				+ CommonTools.ADMOB_HEIGHT;
		adMediationLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		adMediationLayout.setLayoutParams(params[i]);
	}

	// **************************************************************************************//
	// NAME : PLAY ANIMATION OF PLANT
	// BUSINESS PROCESSING : ANIMATION OF PLANT
	// INPUT : NULL
	// RETURN : NULL
	// **************************************************************************************//
	public void animatePlants() {
		// Adds three plant views behind the other children, each cycling two drawables through
		// FrameAnimation with an argument of 250. On 800x480 each plant is 72 by 192, at lefts 80,
		// 320 and 560 and tops 336, 360 and 345.
		int i = -1;
		RelativeLayout.LayoutParams[] plantParam = new RelativeLayout.LayoutParams[5];
		int[] plantAIds = { R.drawable.plant_a1, R.drawable.plant_a2 };
		int[] plantBIds = { R.drawable.plant_b1, R.drawable.plant_b2 };
		int[] plantCIds = { R.drawable.plant_c1, R.drawable.plant_c2 };

		// Plant-a
		ImageView imgPlantA = new ImageView(context);
		plantParam[++i] = new RelativeLayout.LayoutParams(
				CommonTools.SCREEN_HEIGHT * 15 / 100,
				CommonTools.SCREEN_HEIGHT * 40 / 100);
		plantParam[i].leftMargin = CommonTools.SCREEN_WIDTH * 10 / 100;
		plantParam[i].topMargin = CommonTools.SCREEN_HEIGHT * 70 / 100;
		imgPlantA.setLayoutParams(plantParam[i]);
		layoutObj.addView(imgPlantA, 0);
		new FrameAnimation(imgPlantA, plantAIds, context, 250);

		// Plant-b
		ImageView imgPlantB = new ImageView(context);
		plantParam[++i] = new RelativeLayout.LayoutParams(
				CommonTools.SCREEN_HEIGHT * 15 / 100,
				CommonTools.SCREEN_HEIGHT * 40 / 100);
		plantParam[i].leftMargin = CommonTools.SCREEN_WIDTH * 40 / 100;
		plantParam[i].topMargin = CommonTools.SCREEN_HEIGHT * 75 / 100;
		imgPlantB.setLayoutParams(plantParam[i]);
		layoutObj.addView(imgPlantB, 0);
		new FrameAnimation(imgPlantB, plantBIds, context, 250);

		// Plant-c
		ImageView imgPlantC = new ImageView(context);
		plantParam[++i] = new RelativeLayout.LayoutParams(
				CommonTools.SCREEN_HEIGHT * 15 / 100,
				CommonTools.SCREEN_HEIGHT * 40 / 100);
		plantParam[i].leftMargin = CommonTools.SCREEN_WIDTH * 70 / 100;
		plantParam[i].topMargin = CommonTools.SCREEN_HEIGHT * 72 / 100;
		imgPlantC.setLayoutParams(plantParam[i]);
		layoutObj.addView(imgPlantC, 0);
		new FrameAnimation(imgPlantC, plantCIds, context, 250);
	}

	// **************************************************************************************//
	// NAME : PLAY ANIMATION OF WAVES
	// BUSINESS PROCESSING : ANIMATION OF WAVES
	// INPUT : NULL
	// RETURN : NULL
	// **************************************************************************************//
	public void animateWaves() {
		for (int i = 0; i < 6; i++) {
			RelativeLayout.LayoutParams waveParam = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			imgWaves[i].setLayoutParams(waveParam);

			if (i < 2) {
				imgWaves[i].setBackgroundResource(R.drawable.wave1);
			} else if (i < 4) {
				imgWaves[i].setBackgroundResource(R.drawable.wave2);
			} else {
				imgWaves[i].setBackgroundResource(R.drawable.wave3);
			}

		}
		TranslateAnimation animRL = new TranslateAnimation(0,
				-CommonTools.SCREEN_WIDTH, 0, 0);
		animRL.setFillAfter(true);
		animRL.setDuration(5000);
		animRL.setRepeatCount(Animation.INFINITE);
		animRL.setRepeatMode(Animation.RESTART);
		imgWaves[0].startAnimation(animRL);
		imgWaves[4].startAnimation(animRL);

		TranslateAnimation animRL2 = new TranslateAnimation(
				CommonTools.SCREEN_WIDTH, 0, 0, 0);
		animRL2.setFillAfter(true);
		animRL2.setDuration(5000);
		animRL2.setRepeatCount(Animation.INFINITE);
		animRL2.setRepeatMode(Animation.RESTART);
		imgWaves[1].startAnimation(animRL2);
		imgWaves[5].startAnimation(animRL2);

		TranslateAnimation animLR = new TranslateAnimation(
				-CommonTools.SCREEN_WIDTH, 0, 0, 0);
		animLR.setFillAfter(true);
		animLR.setDuration(5000);
		animLR.setRepeatCount(Animation.INFINITE);
		animLR.setRepeatMode(Animation.RESTART);
		imgWaves[2].startAnimation(animLR);

		TranslateAnimation animLR2 = new TranslateAnimation(0,
				CommonTools.SCREEN_WIDTH, 0, 0);
		animLR2.setFillAfter(true);
		animLR2.setDuration(5000);
		animLR2.setRepeatCount(Animation.INFINITE);
		animLR2.setRepeatMode(Animation.RESTART);
		imgWaves[3].startAnimation(animLR2);

	}

	// **************************************************************************************//
	// NAME : PLAY ANIMATION OF BUBBLES
	// BUSINESS PROCESSING : ANIMATION OF BUBBLES
	// INPUT : NULL
	// RETURN : NULL
	// **************************************************************************************//
	public void animateBubbles(final ImageView[] arrayOfBubbleSets,
			final long startOffSet) {

		// Places every bubble of the set just below the screen bottom in one randomly placed group
		// and slides each up by 78% of screen height; the last bubble's end callback calls this
		// method again, so the set loops with fresh random positions each time.
		RelativeLayout.LayoutParams bubbleParam;
		CommonTools.printMessageOnScreen("animate bubbles");

		// Group left is 5% of width times a random integer from the 0 to 18 range; on width 800 a
		// draw of 10 gives 400.
		int bubbleGroupLeft = (CommonTools.SCREEN_WIDTH * 5 * CommonTools
				.showRandomInteger(0, 18, new Random()) / 100);
		for (int k = 0; k < arrayOfBubbleSets.length; k++) {

			final ImageView imgBubble = arrayOfBubbleSets[k];

			// Spreads bubbles inside the group: with a draw of 5, left is 800*5/150 = 26; with a
			// draw of 10, top is 480*10/150 = 32.
			int bubbleLeft = (CommonTools.SCREEN_WIDTH * CommonTools
					.showRandomInteger(0, 10, new Random()) / 150);
			int bubbleTop = (CommonTools.SCREEN_HEIGHT * CommonTools
					.showRandomInteger(0, 20, new Random()) / 150);

			// Index modulo 3 picks the size, 3%, 2% or 1% of height, which is 14, 9 or 4 px at
			// height 480.
			if (k % 3 == 0) {
				bubbleParam = new RelativeLayout.LayoutParams(
						CommonTools.SCREEN_HEIGHT * 3 / 100,
						CommonTools.SCREEN_HEIGHT * 3 / 100);
			} else if (k % 3 == 1) {
				bubbleParam = new RelativeLayout.LayoutParams(
						CommonTools.SCREEN_HEIGHT * 2 / 100,
						CommonTools.SCREEN_HEIGHT * 2 / 100);
			} else {
				bubbleParam = new RelativeLayout.LayoutParams(
						CommonTools.SCREEN_HEIGHT * 1 / 100,
						CommonTools.SCREEN_HEIGHT * 1 / 100);
			}
			// The start is below the visible area: with height 480 and an offset of 32 the top is
			// 512, and the rise of 480*78/100 = 374 ends it at 138.
			bubbleParam.topMargin = CommonTools.SCREEN_HEIGHT + bubbleTop;
			bubbleParam.leftMargin = bubbleGroupLeft + bubbleLeft;
			imgBubble.setLayoutParams(bubbleParam);

			TranslateAnimation animBubbles = new TranslateAnimation(0, 0, 0,
					-(CommonTools.SCREEN_HEIGHT * 78 / 100));
			// Keeps each bubble at its end position; onAnimationEnd then makes its background
			// transparent so it vanishes there.
			animBubbles.setFillAfter(true);
			animBubbles.setStartOffset(startOffSet);
			final int j = k;
			// The last bubble uses 4000 ms, the upper bound given to the others' random 3000 to
			// 4000 ms, so the restart it triggers is timed to the slowest rise.
			if (k == arrayOfBubbleSets.length - 1) {
				animBubbles.setDuration(4000);
			} else {
				animBubbles.setDuration(CommonTools.showRandomInteger(3000,
						4000, new Random()));
			}
			animBubbles.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {

					// The drawable is set only when the rise starts, so a bubble waiting on a
					// start offset stays invisible.
					if (j % 3 == 0) {
						imgBubble.setBackgroundResource(bubbleImg[0]);
					} else if (j % 3 == 1) {
						imgBubble.setBackgroundResource(bubbleImg[1]);
					} else {
						imgBubble.setBackgroundResource(bubbleImg[2]);
					}
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {

					imgBubble.setBackgroundColor(Color.TRANSPARENT);
					// the last bubble of the set restarts the whole set
					if (j == arrayOfBubbleSets.length - 1) {
						animateBubbles(arrayOfBubbleSets, 0);
					}
				}
			});

			// Attached rather than started, so each rise begins when its view is next drawn.
			imgBubble.setAnimation(animBubbles);

		}
	}

	// **************************************************************************************//
	// NAME : PLAY ANIMATION OF BUTTONS
	// BUSINESS PROCESSING : ANIMATION OF BUTTONS
	// INPUT : NULL
	// RETURN : NULL
	// **************************************************************************************//
	public void animateButtons() {
		// Slides each menu button in from 40% of screen width to its place, staggered by its
		// index: with an animation time of 300 ms the fifth starts at 1200 ms.
		for (int i = 0; i < buttons.length; i++) {
			TranslateAnimation animButtons = new TranslateAnimation(
					CommonTools.SCREEN_WIDTH * 40 / 100, 0, 0, 0);
			animButtons.setDuration(HOME_BUTTONS_ANIMATION_TIME);
			animButtons.setStartOffset(i * HOME_BUTTONS_ANIMATION_TIME);
			buttons[i].setAnimation(animButtons);
			final int buttonIndex = i;
			animButtons.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Undoes the setClickable(false) from alignComponents once this button has
					// arrived, so it cannot be tapped mid-slide.
					buttons[buttonIndex].setClickable(true);
				}
			});
		}
	}

	// **************************************************************************************//
	// NAME : ONCLICK EVENT
	// BUSINESS PROCESSING : IT MEASN IT PERFORM SOME ACTION WHEN USER CLICK ON
	// IT.
	// INPUT : NULL
	// RETURN : NULL
	// **************************************************************************************//
	public void onClick(View v) {
		// The click sound plays for every handled view before the branch is chosen.
		soundManager.playSound(1);
		if (v.equals(btnPlay)) {
			// Marks this as in-game navigation so the music continues; finish removes the home
			// screen from the back stack.
			isBackPress = true;
			Intent themeIntent = new Intent(this, ThemeScreen.class);
			startActivity(themeIntent);
			finish();

		} else if (v.equals(btnRateUs)) {
			// Music is stopped here and restarted by onResume, which checks isLinkPress.
			isLinkPress = true;
			SoundManager.stopBakcgroundSound();
			AppStoreSpecification.showReviewPopUP(this);
		} else if (v.equals(btnHelp)) {
			isBackPress = true;
			Intent helpIntent = new Intent(this, InstructionPopUpScreen.class);
			// Tells the instruction screen it was opened from the home screen.
			helpIntent.putExtra("is_come_from_home", true);
			startActivity(helpIntent);
		}

		else if (v.equals(imgFriends)) {
			// A connected user goes straight to the leaderboard. This branch sets neither flag, so
			// the music stops on pause and starts again on resume.
			if (GamesSDKImpl.getGamesSdk().getCurrentGameUser()
					.isUserFbConnected()) {
				fetchFriends();
				Intent intent = new Intent(this, LeaderBoardActivity.class);
				startActivity(intent);
			} else {
				final ProgressDialog dialog = ProgressDialog.show(this, "",
						"Logging in. Please wait....", true);
				SpiceLoggerAgent.logCustomEvent("fb_login_clicked", null);
				// After a successful login the friends list is fetched, but the leaderboard is not
				// opened; a further tap on the icon opens it.
				initiateFBLogin(new GameUserLoginCallBack() {

					@Override
					public void done(GameUser user) {
						dialog.dismiss();
						SpiceLoggerAgent.logCustomEvent("fb_login_success",
								null);
						Toast.makeText(context, "Successfully logged in",
								Toast.LENGTH_LONG).show();
						fetchFriends();
					}

					@Override
					public void cancelled() {
						dialog.dismiss();
						SpiceLoggerAgent
								.logCustomEvent("fb_login_failed", null);
						Toast.makeText(context, "login failed",
								Toast.LENGTH_LONG).show();
					}
				});
			}

		} else if (v.equals(btnMoreGames)) {
			isLinkPress = true;
			SoundManager.stopBakcgroundSound();
			AppStoreSpecification.showMore(this);
		} else if (v.equals(imgSound)) {
			// The toggle flips the shared global flag, swaps the icon and saves the choice with
			// commit, which writes synchronously, then stops or starts the music to match.
			SharedPreferences.Editor edit = preferenceObj.edit();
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

		} else if (v.equals(btnPurchase)) {
			isBackPress = true;
			Intent purchaseIntent = new Intent(this, PurchaseScreen.class);
			// Tells the purchase screen it was opened from home.
			purchaseIntent.putExtra("isComeFromHome", true);
			startActivity(purchaseIntent);

		}
	}

	/**
	 * Starts a friends-list fetch whose result is ignored, the same call waitForInit makes once
	 * the game utilities are ready.
	 */
	protected void fetchFriends() {
		fetchFriendsList(new FriendsListListener() {

			@Override
			public void done(boolean success) {

			}
		});

	}

	// **************************************************************************************//
	// NAME : CREATE AND INSERT DATA IN DB
	// BUSINESS PROCESSING : CREATE AND INSERT DATA IN DB
	// INPUT : NULL
	// RETURN : NULL
	// **************************************************************************************//
	public void createOrInsertIntoDatabase() {
		// The four CREATE statements use IF NOT EXISTS, so they are no-ops on later launches;
		// seeding below runs only while tbl_game_level has no rows.
		CommonTools.dbObj
				.createInsertUpdateDeleteData("CREATE TABLE IF NOT EXISTS tbl_game_level(level INTEGER, diver_velocity INTEGER, total_coins INTEGER, shark_distance FLOAT, shark_velocity INTEGER, levelCost INTEGER, coinEarned INTEGER, boostsAccumulated INTEGER, boostsRequired TEXT, oxygenLevel INTEGER, multiplierFactor INTEGER);");
		CommonTools.dbObj
				.createInsertUpdateDeleteData("CREATE TABLE IF NOT EXISTS tbl_themes_level(theme INTEGER, level INTEGER, isLock INTEGER, isCurrent INTEGER, highScore INTEGER, stars INTEGER);");
		CommonTools.dbObj
				.createInsertUpdateDeleteData("CREATE TABLE IF NOT EXISTS tbl_themes(theme INTEGER, isThemeLock INTEGER, totalCoins INTEGER, noOfOxygenTank INTEGER, noOfNetBoost INTEGER, noOfSpeedBoost INTEGER, noOfMultiplierBoost INTEGER);");
		CommonTools.dbObj
				.createInsertUpdateDeleteData("CREATE TABLE IF NOT EXISTS tbl_coins(totalCoins INTEGER);");

		if (!CommonTools.dbObj
				.selectToRecordExists("SELECT level FROM tbl_game_level")) {
			try {
				/* Read level data from the text file and store it in the database */
				/* Open the text file placed in /res/raw folder */
				InputStream inputStream = this.getResources().openRawResource(
						R.raw.level_settings);
				/* Create a BufferedReader for the file */
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream));

				// Each line of the level_settings raw file is one level, made of fields split on
				// "#::#", each holding a key and a value after the first colon, for example
				// "DiverVelocity:5#::#TotalCoins:100". Keys are matched with contains in the order
				// shown, and a field matching none is ignored.
				String strLine;
				// Declared outside the loop, so a key missing from a line keeps the value from the
				// line before.
				int level = 0, diver_velocity = 0, total_coins = 0, shark_velocity = 0, levelCost = 0, coinEarned = 0, boostsAccumulated = 0, oxygenLevel = 0, multiplierFactor = 0;
				float shark_distance = 0;
				String boostsRequired = "";
				while ((strLine = br.readLine()) != null) {
					CommonTools
							.printMessageOnScreen("Inside Insert............."
									+ strLine);
					String levelsData[] = strLine.split("#::#");
					for (int i = 0; i < levelsData.length; i++) {
						CommonTools.printMessageOnScreen("levels data "
								+ levelsData[i].substring(levelsData[i]
										.indexOf(":") + 1));
						if (levelsData[i].contains("DiverVelocity")) {
							diver_velocity = Integer.parseInt(levelsData[i]
									.substring(levelsData[i].indexOf(":") + 1));
						} else if (levelsData[i].contains("TotalCoins")) {
							total_coins = Integer.parseInt(levelsData[i]
									.substring(levelsData[i].indexOf(":") + 1));
						} else if (levelsData[i].contains("SharkDistance")) {
							shark_distance = Float.parseFloat(levelsData[i]
									.substring(levelsData[i].indexOf(":") + 1));
						} else if (levelsData[i].contains("SharkVelocity")) {
							shark_velocity = Integer.parseInt(levelsData[i]
									.substring(levelsData[i].indexOf(":") + 1));
						} else if (levelsData[i].contains("LevelCost")) {
							levelCost = Integer.parseInt(levelsData[i]
									.substring(levelsData[i].indexOf(":") + 1));
						} else if (levelsData[i].contains("CoinEarned")) {
							coinEarned = Integer.parseInt(levelsData[i]
									.substring(levelsData[i].indexOf(":") + 1));
						} else if (levelsData[i]
								.contains("BoostsAccumulated")) {
							boostsAccumulated = Integer
									.parseInt(levelsData[i].substring(levelsData[i]
											.indexOf(":") + 1));
						} else if (levelsData[i].contains("BoostsRequired")) {
							boostsRequired = levelsData[i].substring(levelsData[i]
									.indexOf(":") + 1);
						} else if (levelsData[i].contains("OxygenLevel")) {
							oxygenLevel = Integer.parseInt(levelsData[i]
									.substring(levelsData[i].indexOf(":") + 1));
						} else if (levelsData[i].contains("MultiplierFactor")) {
							multiplierFactor = Integer.parseInt(levelsData[i]
									.substring(levelsData[i].indexOf(":") + 1));
						}
					}

					// Incremented before the insert, so levels are numbered from 1 in file order.
					level++;
					// Some numbers are written as quoted strings; SQLite's column affinity stores
					// them as numbers in the INTEGER and FLOAT columns.
					CommonTools.dbObj.createInsertUpdateDeleteData(

					"INSERT INTO tbl_game_level(level, diver_velocity,total_coins,shark_distance,shark_velocity, levelCost, coinEarned, boostsAccumulated, boostsRequired, oxygenLevel, multiplierFactor) VALUES("
							+ level + "," + diver_velocity + ","
							+ total_coins + ",'" + shark_distance + "','"
							+ shark_velocity + "','" + levelCost + "','"
							+ coinEarned + "','" + boostsAccumulated + "','"
							+ boostsRequired + "','" + oxygenLevel + "','"
							+ multiplierFactor + "')");
				}

				/* Populates rows of tbl_themes_level and tbl_themes tables */
				for (int i = 1; i <= NO_OF_THEMES; i++) {
					// Every level of every theme starts locked, not current, with no score or
					// stars; each theme also gets one locked tbl_themes row with the GAME_START
					// values.
					for (int j = 1; j <= NO_OF_LEVELS; j++) {
						CommonTools.dbObj
								.createInsertUpdateDeleteData("INSERT INTO tbl_themes_level(theme, level, isLock, isCurrent, highScore, stars) VALUES("
										+ i + "," + j + ",1,0,0,0)");

					}

					CommonTools.dbObj
							.createInsertUpdateDeleteData("INSERT INTO tbl_themes(theme, isThemeLock, totalCoins,  noOfOxygenTank, noOfNetBoost, noOfSpeedBoost, noOfMultiplierBoost) VALUES("
									+ i + ",1," + GAME_START_COINS + "," + GAME_START_OXYGENTANK + "," + GAME_START_NETBOOST
									+ "," + GAME_START_SPEEDBOOST + "," + GAME_START_MULTIPLIERBOOST + ")");
				}

				// The single coin row that onResume reads, starting at 1500.
				CommonTools.dbObj
						.createInsertUpdateDeleteData("INSERT INTO tbl_coins(totalCoins) VALUES(1500)");

				// Close the input stream
				inputStream.close();
			} catch (Exception e) {
				// A read or parse failure ends seeding at that point and rows already inserted
				// remain; since tbl_game_level then has rows, later launches skip this block.
				e.printStackTrace();
				System.err.println("Error: " + e.getMessage());
			}

			// Runs even after a failure above. It unlocks level 1 of every theme and marks it
			// current, because only the level is filtered, while only theme 1 itself is unlocked.
			CommonTools.dbObj
					.createInsertUpdateDeleteData("UPDATE tbl_themes_level SET isLock=0, isCurrent=1 WHERE level=1");
			CommonTools.dbObj
					.createInsertUpdateDeleteData("UPDATE tbl_themes SET isThemeLock=0 WHERE theme=1");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result is passed to AppStoreSpecification after the base class has handled it.
		AppStoreSpecification.onActivityResult(requestCode, resultCode, data);

	}

}
