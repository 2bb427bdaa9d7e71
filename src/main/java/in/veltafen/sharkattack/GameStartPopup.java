package in.veltafen.sharkattack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.CommonTools;
import com.common.GlobalVariables;
import com.common.SoundManager;

import in.veltafen.ads.AndroidAdsHandler;
import in.veltafen.utils.Util;

import java.util.ArrayList;

/*This class is the screen to show the coins required for a level and allow the user to play
 * level if he does not have sufficient coins he can buy them on the purchase screen
 */

public class GameStartPopup extends Activity implements View.OnClickListener {
	
	/** sound manager object for managing sounds in app */
	private SoundManager soundManager;

	/** Textview header for showing the current level */
	private TextView lblHeader;

	/** Button shown to allow the user to continue playing the level */
	private Button btnContinue;

	/** Textview for showing the coins available for user to play */
	private TextView lblCoinsAvailable;

	/** Textview for showing the coins required to play the current level */
	private TextView lblCostOfLevel;

	/** Image view to display background of the popup shown to the user */
	private ImageView imgPopupBg;

	/** Set when leaving this screen for another one of the app, so the background music keeps playing */
	private boolean isBackPress;

	/** Array used to store level information from database */
	private ArrayList<ArrayList<Object>> levelInfo;

	/** Array used to store the total coins from database */
	private ArrayList<ArrayList<Object>> coinsInfo;

	/** Current level shown on screen */
	private int currentLevel;

	/** Total coins available for user to play */
	private int finalCoins;

	/** Total coins required for user to play the current level */
	private int costOfLevel;

	/** Used to store bundle object for getting info from intent */
	private Bundle bundleObj;

	/** array of relative layout params to set the layout parameter of the above components */
	private RelativeLayout.LayoutParams[] params;

	/** Current theme selected by the user */
	private int currentTheme;

	/** variable to store total no of speedup boosts for particular level */
	private int noOfSpeedoBoost;

	/** variable to store total no of multiplier boosts for particular level */
	private int noOfMultiplierBoost;

	/** variable to store total no of net boosts for particular level */
	private int noOfNetBoost;

	/** {@link Context} of current activity */
	private Context context;

	/** Boolean variable to track whether the user is returning from purchase screen */
	private boolean isPurchaseScreenShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_start_popup);
		initializeComponents();
		alignComponents();
		AndroidAdsHandler adsHandler = new AndroidAdsHandler(this, "YOUR_AD_UNIT_ID", "YOUR_AD_UNIT_ID", R.id.adContainer, "YOUR_APP_ID", "YOUR_APP_SIGNATURE");
		adsHandler.initAds();
		adsHandler.showInterstitial();
	}

	@Override
	protected void onResume() {
		// Music restarts only when the screen was not left for another screen of the app; the flag
		// is cleared right after.
		if (GlobalVariables.IS_SOUND_ON && !isBackPress)
			SoundManager.initMusic(getApplicationContext());
		if (isPurchaseScreenShown) {
			coinsInfo = CommonTools.dbObj.selectData("SELECT totalCoins FROM tbl_coins", new String[] { "integer" });
			// Coins are read again after the purchase screen, since a purchase may have changed
			// them, and the button label is recomputed to match.
			finalCoins = (Integer) coinsInfo.get(0).get(0);
			lblCoinsAvailable.setText(getText(R.string.gamestart_coins_available_str) + " " + finalCoins);
			isPurchaseScreenShown = false;
			if (finalCoins < costOfLevel)
				btnContinue.setText(getString(R.string.gamestart_btnpurchase_str));
			else
				btnContinue.setText(getString(R.string.gamestart_btncontinue_str));
		}
		isBackPress = false;
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Set before navigating, so onPause keeps the background music playing.
		isBackPress = true;
		// Back always opens LevelsScreen with the theme under the key "theme_number", not "theme".
		Intent levelsIntent = new Intent(context, LevelsScreen.class);
		levelsIntent.putExtra("theme_number", currentTheme);
		startActivity(levelsIntent);
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!isBackPress)
			SoundManager.stopBakcgroundSound();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// soundManager is null only if initialization never reached it.
		if (soundManager != null)
			soundManager.mSoundPool.unload(soundManager.mSoundPoolMap.get(1));

		Util.unbindAllDrawables(this);
		btnContinue = null;
		imgPopupBg = null;
		lblHeader = null;
		lblCoinsAvailable = null;
		lblCostOfLevel = null;
		params = null;
		context = null;
		bundleObj = null;
		levelInfo = null;
		coinsInfo = null;
		soundManager = null;
		System.gc();
	}

	/**
	 * This function is used to link the java objects to corresponding layout elements
	 */

	public void initializeComponents() {
		CommonTools.init(this, false);
		context = this;
		if (GlobalVariables.fontGrobold == null) {
			GlobalVariables.fontGrobold = Typeface.createFromAsset(getAssets(), "font/GROBOLD.ttf");
		}
		lblHeader = (TextView) findViewById(R.id.GameStartPopup_lblHeader);
		btnContinue = (Button) findViewById(R.id.GameStartPopup_btnContinue);
		imgPopupBg = (ImageView) findViewById(R.id.GameStartPopup_imgPopup);
		lblCoinsAvailable = (TextView) findViewById(R.id.GameStartPopup_lblCoinsAvailable);
		lblCostOfLevel = (TextView) findViewById(R.id.GameStartPopup_lblCostOfLevel);
		soundManager = new SoundManager();
		soundManager.initSounds(getBaseContext());
		soundManager.addSound(1, R.raw.file1);
		bundleObj = getIntent().getExtras();
		// The launching intent must carry extras; level and theme read as 0 if those keys are
		// absent.
		currentLevel = bundleObj.getInt("level");
		currentTheme = bundleObj.getInt("theme");
		// Both queries must return at least one row, because get(0) is used on each result below.
		levelInfo = CommonTools.dbObj.selectData("SELECT levelCost,boostsRequired FROM tbl_game_level WHERE level=" + currentLevel, new String[] { "integer", "text" });
		coinsInfo = CommonTools.dbObj.selectData("SELECT totalCoins FROM tbl_coins", new String[] { "integer" });
		CommonTools.printMessageOnScreen("Distance  :: " + levelInfo);
		finalCoins = (Integer) coinsInfo.get(0).get(0);
		costOfLevel = (Integer) levelInfo.get(0).get(0);
		String boostsRequired = (String) levelInfo.get(0).get(1);
		// boostsRequired must hold at least four parts separated by "#:#", each read part being
		// "name,count". Part 0 is not read; parts 1, 2 and 3 give net, speed and multiplier
		// counts. For "x#:#a,2#:#b,1#:#c,3" that is net 2, speed 1, multiplier 3. A shorter string
		// or non-numeric count throws.
		String[] arrayOfBoosts = boostsRequired.split("#:#");
		noOfNetBoost = Integer.parseInt(arrayOfBoosts[1].split(",")[1]);
		noOfSpeedoBoost = Integer.parseInt(arrayOfBoosts[2].split(",")[1]);
		noOfMultiplierBoost = Integer.parseInt(arrayOfBoosts[3].split(",")[1]);
		CommonTools.printMessageOnScreen("Boosts require :: " + boostsRequired + noOfMultiplierBoost + noOfNetBoost + noOfSpeedoBoost);
	}

	/**
	 * This function is used to allign the components on screen
	 */

	public void alignComponents() {
		params = new RelativeLayout.LayoutParams[20];
		int count = -1;

		params[++count] = new RelativeLayout.LayoutParams((CommonTools.SCREEN_WIDTH * 50) / 100, (CommonTools.SCREEN_HEIGHT * 70) / 100);
		params[count].topMargin = (CommonTools.SCREEN_HEIGHT * 5) / 100;
		params[count].leftMargin = (CommonTools.SCREEN_WIDTH * 25) / 100;
		imgPopupBg.setLayoutParams(params[count]);
		imgPopupBg.setBackgroundResource(R.drawable.popup);

		// TOP_MARGIN and LEFT_MARGIN are shared CommonTools statics used as a running cursor. Rows
		// land at 20% (header), 30% (coins), 45% (cost) and 60% (button) of the height.
		CommonTools.TOP_MARGIN = (CommonTools.SCREEN_HEIGHT * 20) / 100;
		CommonTools.LEFT_MARGIN = (CommonTools.SCREEN_WIDTH * 25) / 100;

		params[++count] = new RelativeLayout.LayoutParams((CommonTools.SCREEN_WIDTH * 50) / 100, (CommonTools.SCREEN_HEIGHT * 8) / 100);
		params[count].topMargin = CommonTools.TOP_MARGIN;
		params[count].leftMargin = CommonTools.LEFT_MARGIN;
		lblHeader.setLayoutParams(params[count]);
		lblHeader.setText("Level " + currentLevel);
		lblHeader.setTextSize(CommonTools.TEXT_SIZE * 2f);
		lblHeader.setGravity(Gravity.CENTER);
		lblHeader.setTextColor(Color.parseColor("#fff213"));
		lblHeader.setTypeface(GlobalVariables.fontGrobold);
		CommonTools.setShadowOnText(lblHeader);

		CommonTools.TOP_MARGIN += (CommonTools.SCREEN_HEIGHT * 10) / 100;
		params[++count] = new RelativeLayout.LayoutParams((CommonTools.SCREEN_WIDTH * 50) / 100, (CommonTools.SCREEN_HEIGHT * 10) / 100);
		params[count].topMargin = CommonTools.TOP_MARGIN;
		params[count].leftMargin = CommonTools.LEFT_MARGIN;
		lblCoinsAvailable.setLayoutParams(params[count]);
		lblCoinsAvailable.setText(getText(R.string.gamestart_coins_available_str) + " " + finalCoins);
		lblCoinsAvailable.setTextSize(CommonTools.TEXT_SIZE * 1.1f);
		lblCoinsAvailable.setGravity(Gravity.CENTER);
		lblCoinsAvailable.setTextColor(Color.parseColor("#fff213"));
		lblCoinsAvailable.setTypeface(GlobalVariables.fontGrobold);
		CommonTools.setShadowOnText(lblCoinsAvailable);

		CommonTools.TOP_MARGIN += (CommonTools.SCREEN_HEIGHT * 15) / 100;
		CommonTools.LEFT_MARGIN = (CommonTools.SCREEN_WIDTH * 25) / 100;
		params[++count] = new RelativeLayout.LayoutParams((CommonTools.SCREEN_WIDTH * 50) / 100, (CommonTools.SCREEN_HEIGHT * 10) / 100);
		params[count].topMargin = CommonTools.TOP_MARGIN;
		params[count].leftMargin = CommonTools.LEFT_MARGIN;
		lblCostOfLevel.setLayoutParams(params[count]);
		lblCostOfLevel.setText(getText(R.string.gamestart_cost_of_level_str) + " " + costOfLevel + " " + getText(R.string.gamestart_coins_str));
		lblCostOfLevel.setTextSize(CommonTools.TEXT_SIZE * 1.0f);
		lblCostOfLevel.setGravity(Gravity.CENTER);
		lblCostOfLevel.setTextColor(Color.parseColor("#fff213"));
		lblCostOfLevel.setTypeface(GlobalVariables.fontGrobold);
		CommonTools.setShadowOnText(lblCostOfLevel);

		CommonTools.TOP_MARGIN += (CommonTools.SCREEN_HEIGHT * 15) / 100;
		// The button is 20% wide at 25 + 15 = 40% from the left, so it is centred.
		CommonTools.LEFT_MARGIN += (CommonTools.SCREEN_WIDTH * 15) / 100;
		params[++count] = new RelativeLayout.LayoutParams((CommonTools.SCREEN_WIDTH * 20) / 100, (CommonTools.SCREEN_HEIGHT * 9) / 100);
		params[count].topMargin = CommonTools.TOP_MARGIN;
		params[count].leftMargin = CommonTools.LEFT_MARGIN;
		btnContinue.setLayoutParams(params[count]);
		btnContinue.setTextSize(CommonTools.TEXT_SIZE * 1.1f);
		CommonTools.setShadowOnText(btnContinue);
		btnContinue.setTextColor(Color.parseColor("#fff213"));
		btnContinue.setTypeface(GlobalVariables.fontGrobold);
		btnContinue.setOnClickListener(this);
		// The label chosen here decides what onClick does, so both must use the same string
		// resources.
		if (finalCoins < costOfLevel)
			btnContinue.setText(getString(R.string.gamestart_btnpurchase_str));
		else
			btnContinue.setText(getString(R.string.gamestart_btncontinue_str));
	}

	/**
	 * This function is used to deduct the cost of the level from the stored coins before the level starts
	 */

	public void updateDatabase() {
		// Only reached when the label reads continue, which was set only when finalCoins was at
		// least costOfLevel. The UPDATE has no WHERE, so every row of tbl_coins gets this value.
		finalCoins -= costOfLevel;
		CommonTools.printMessageOnScreen("final coins :: " + finalCoins);
		CommonTools.dbObj.createInsertUpdateDeleteData("UPDATE tbl_coins SET totalCoins=" + finalCoins);
	}

	/**
	 * This function is called when btncontinue is clicked by user
	 */

	@Override
	public void onClick(View v) {
		if (v.equals(btnContinue)) {
			soundManager.playSound(1);
			// The action depends on the displayed text, not on a fresh coin check.
			if (btnContinue.getText().equals(getString(R.string.gamestart_btncontinue_str))) {
				updateDatabase();
				// Leaving for game play must not stop the music in onPause.
				isBackPress = true;
				Intent gamePlayIntent = new Intent(this, GamePlayActivity.class);
				gamePlayIntent.putExtra("level", currentLevel);
				gamePlayIntent.putExtra("theme", currentTheme);
				startActivity(gamePlayIntent);
				// Finishing removes this popup from the back stack, so the coins are deducted once
				// per start.
				finish();
			} else {
				isBackPress = true;
				// Makes onResume reload the coin total when the user comes back from purchasing.
				isPurchaseScreenShown = true;
				Intent purchaseIntent = new Intent(this, PurchaseScreen.class);
				purchaseIntent.putExtra("isComeFromHome", false);
				purchaseIntent.putExtra("theme", currentTheme);
				startActivity(purchaseIntent);
			}
		}
	}

}
