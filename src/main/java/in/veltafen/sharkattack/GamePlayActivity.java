/*
 * Runs one level of the shark game as an Android activity: it reads the level's settings and the
 * coin total from the database, draws a status strip under the libGDX game view, and builds a
 * SharkAttackLevelHandler that reports back through the DataCommunication methods (coins, oxygen,
 * distance, sounds, game over). A background oxygen thread wakes every 500 ms and posts gauge
 * updates to the UI thread; each empty tank uses up a spare, and having no spare loses the game.
 * The flags cleanedUp, isOxygenFinish and finishing are shared by the game thread, the oxygen
 * thread and the lifecycle methods, so late callbacks do nothing and the pause screen stays
 * closed. initialiseComponents must run before alignComponents and before the handler is built,
 * because both use the values it loads.
 */
package in.veltafen.sharkattack;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.common.CommonTools;
import com.common.GameVariables;
import com.common.GlobalVariables;
import com.common.SoundManager;
import com.commondata.BoostUsages;
import com.commondata.DataCommunication;

import in.veltafen.games.impl.GamesSDKImpl;
import in.veltafen.logger.Action;
import in.veltafen.logger.BoostLogDS;
import in.veltafen.logger.GameSettingsLogDS;
import in.veltafen.logger.UsageLogger;
import in.veltafen.spiceextrautils.SpiceExtraUtils;
import in.veltafen.tiled.sharkattack.SharkAttackLevelHandler;
import in.veltafen.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements DataCommunication so the level handler can push game events here, and acts as the
 * click listener for the three boost buttons.
 */
public class GamePlayActivity extends AndroidApplication implements
		DataCommunication, GameVariables, android.view.View.OnClickListener {
	/**
	 * Loss reasons, passed both to GameOverPopup as the "reason" extra and to the end-of-game log.
	 * OXYGEN comes from updateOxygenLevel and SHARK from gameOver.
	 */
	public final static String GAME_LOSE_REASON_OXYGEN = "OXYGEN";
	public final static String GAME_LOSE_REASON_SHARK = "SHARK";
	private Bundle bundleObj;
	private RelativeLayout layoutLibgdx, mainLayout, layoutBottomStrip;
	/**
	 * Has 20 slots, of which alignComponents fills 18 (indices 0 to 17), so at most two more views
	 * can be laid out without enlarging it.
	 */
	private RelativeLayout.LayoutParams params[];
	private TextView txtOxygens, txtCoins, txtNetBoost, txtMultiplierBoost,
			txtSpeedBoost;
	private ImageView imgCoin, imgNetBoost, imgMultiplier, imgSpeedBoost,
			imgOxygenTank, imgOxygenGas, imgLoadingScreen,
			imgDistanceIndicatorBg, imgDistanceIndicatorShark,
			imgDistanceIndicatorDiver;
	private RelativeLayout layoutDistanceIndicator;
	/**
	 * Stays true until removeLoadingScreen's runnable clears it on the UI thread. onResume starts
	 * a new oxygen thread only once it is false.
	 */
	private boolean isLoadingVisible = true;
	private ArrayList<ArrayList<Object>> coinsInfo, levelInfo;
	private Context context;
	/**
	 * The three *Tmp counts come from the level row and are copied into boostsUsagesObj in
	 * onCreate. noOfOxygens is the level's remaining tank count, and noOfOxygensTotal is that plus
	 * the value the handler passes to setNoOfOxygen.
	 */
	private int noOfCoins, noOfOxygens, currentLevel, currentTheme,
			noOfMultiplierBoostTmp, noOfNetBoostTmp, noOfSpeedoBoostTmp,
			multiplierFactor, diverVelocity, sharkVelocity, coinEarned,
			finalCoins, oxygenLevelUnit, noOfOxygensTotal;
	private float sharkDistance;
	private BoostUsages boostsUsagesObj;
	private SharkAttackLevelHandler levelHandler;
	private int stars;
	/**
	 * Overwritten by the level row in initialiseComponents before calculateStars reads it.
	 */
	private int totalCoins = 8;
	/**
	 * Static, so they outlive this instance, which is why onCreate resets both. While either is
	 * true, onPause opens no pause screen.
	 */
	public static boolean gamePausePopupShowing = false,
			gamequitPopupShowing = false;
	/**
	 * Set by finish, onWin and onLose so the onPause that follows leaving the screen does not open
	 * the pause screen.
	 */
	private boolean finishing = false;
	private SoundManager mSoundManager;
	/**
	 * isOxygenStart makes only the first setDiverUp start a drain thread. isDiverGoUp doubles the
	 * drain per tick. isOxygenFinish ends the drain loop.
	 */
	private boolean isOxygenStart, isDiverGoUp, isOxygenFinish;
	/**
	 * Full gauge width (6% of screen width); updateOxygenLevel restores the gauge to it when a
	 * spare tank is used.
	 */
	private int oxygenGasWidth;

	/**
	 * Set at the end of doCleanup. Callbacks check it because doCleanup nulls the views they
	 * touch.
	 */
	private boolean cleanedUp = false;
	/**
	 * Thread started by onResume. While it is non-null, only that thread keeps looping, so
	 * replaced drain threads exit.
	 */
	UpdateOxygenTank oxygenTankHandler = null;
	/**
	 * Used for the end-of-game log duration, which is counted in whole seconds.
	 */
	private long startTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_play_libgdx);
		initialiseComponents();
		alignComponents();
		// Every value passed here was loaded by initialiseComponents just above. The lines below
		// dereference boostsUsagesObj, which only setBoostUsages assigns, so that call must have
		// happened by the time this constructor returns.
		levelHandler = new SharkAttackLevelHandler(0, this, currentLevel,
				diverVelocity, sharkDistance, sharkVelocity, multiplierFactor);
		boostsUsagesObj.noOfMultiplierBoost = noOfMultiplierBoostTmp;
		boostsUsagesObj.noOfNetBoost = noOfNetBoostTmp;
		boostsUsagesObj.noOfSpeedBoost = noOfSpeedoBoostTmp;
		// initializeForView comes from the libGDX Android backend and wraps the handler in a View,
		// which is placed in the top 80% area sized by alignComponents.
		layoutLibgdx.addView(initializeForView(levelHandler, false));
		gamePausePopupShowing = false;
		gamequitPopupShowing = false;
		finishing = false;

		GameSettingsLogDS settingSound = new GameSettingsLogDS(GameSettingsLogDS.SETTING_TYPE_SOUND,
				GlobalVariables.IS_SOUND_ON ? GameSettingsLogDS.SETTING_OPTION_SOUND_ON : GameSettingsLogDS.SETTING_OPTION_SOUND_OFF);
		GameSettingsLogDS settingLanguage = new GameSettingsLogDS(GameSettingsLogDS.SETTING_TYPE_LANGUAGE,
				Locale.getDefault().getLanguage());
		// themeNames is indexed with currentTheme - 1, so themes are numbered from 1, and a theme
		// of 0 would index out of range.
		GameSettingsLogDS settingMode = new GameSettingsLogDS(GameSettingsLogDS.SETTING_TYPE_MODE,
				ThemeScreen.themeNames[currentTheme - 1]);

		UsageLogger.logGameStartEvent(this, "" + currentLevel, settingLanguage,
				settingSound, settingMode);

		UsageLogger.LogScreenOpen("GAMESCREEN");
		startTime = System.currentTimeMillis();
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
	protected void onPause() {
		CommonTools.printMessageOnScreen("GameScreen :: on pause");

		// Ends the running oxygen thread's loop so the gauge does not drain while paused; onResume
		// starts a replacement.
		isOxygenFinish = true;
		mSoundManager.stopSound1();
		super.onPause();
		SoundManager.stopBakcgroundSound();
		// Opens the pause screen only on an ordinary pause, not when the quit popup, the pause
		// screen itself or a finishing path caused it. The flag is set first so a second onPause
		// does not open it again.
		if (!gamePausePopupShowing && !gamequitPopupShowing && !finishing) {
			gamePausePopupShowing = true;
			Intent pausedIntent = new Intent(this, GamePaused.class);
			// Copies this activity's extras, level and theme among them, to the pause screen.
			pausedIntent.putExtras(getIntent());
			startActivity(pausedIntent);
		}

	}

	@Override
	public void finish() {
		// Set before super.finish so the onPause that follows is treated as leaving rather than
		// pausing.
		finishing = true;
		super.finish();
		doCleanup();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Sound 3 is the looped sound registered in initialiseComponents with its own pool,
		// started again on every resume.
		mSoundManager.playLoopedSound1(3);
		if (GlobalVariables.IS_SOUND_ON)
			SoundManager.initMusic(getApplicationContext());

		// Starts a drain thread only after the loading screen is gone, in place of the one the
		// pause ended. The flag is cleared first, so the new thread does not stop at once.
		if (!isLoadingVisible) {
			isOxygenFinish = false;
			oxygenTankHandler = new UpdateOxygenTank();
			oxygenTankHandler.start();
		}

	}

	/**
	 * Can run twice, from finish() and from onDestroy(); the levelHandler null check keeps the second
	 * pass from calling the handler again.
	 */
	private void doCleanup() {
		CommonTools.printMessageOnScreen("GameScreen :: on cleanup");
		Util.unbindAllDrawables(this);

		// Releases the handler's resources once. The fields are nulled afterwards, and every UI
		// callback checks cleanedUp before touching them.
		if (levelHandler != null)
			levelHandler.doCleanup();

		levelHandler = null;
		boostsUsagesObj = null;
		bundleObj = null;
		coinsInfo = null;
		levelInfo = null;
		layoutLibgdx = null;
		mainLayout = null;
		layoutBottomStrip = null;
		params = null;
		txtOxygens = null;
		txtCoins = null;
		imgOxygenTank = null;
		imgOxygenGas = null;
		imgCoin = null;
		imgNetBoost = null;
		imgMultiplier = null;
		imgSpeedBoost = null;
		txtNetBoost = null;
		txtMultiplierBoost = null;
		txtSpeedBoost = null;
		imgDistanceIndicatorBg = null;
		layoutDistanceIndicator = null;
		imgDistanceIndicatorDiver = null;
		imgDistanceIndicatorShark = null;
		imgLoadingScreen = null;
		context = null;
		cleanedUp = true;
	}

	@Override
	protected void onDestroy() {
		// Stops any drain loop before the views and sounds go away.
		isOxygenFinish = true;
		super.onDestroy();
		CommonTools.printMessageOnScreen("GameScreen :: on destroy "
				+ currentLevel);
		// Kept by doCleanup, so the pools are released here even after finish(). Sounds are
		// unloaded, by the ids their pools gave them, before their pools are released.
		if (mSoundManager != null) {
			mSoundManager.mSoundPool.unload(mSoundManager.mSoundPoolMap.get(1));
			mSoundManager.mSoundPool.unload(mSoundManager.mSoundPoolMap.get(2));
			mSoundManager.loopSoundPool1.unload(mSoundManager.mSoundPoolMap.get(3));
			mSoundManager.mSoundPool.release();
			mSoundManager.loopSoundPool1.release();
			mSoundManager.mSoundPoolMap.clear();
			mSoundManager = null;
		}
		doCleanup();
		System.gc();

	}

	@Override
	public void onBackPressed() {
		CommonTools.printMessageOnScreen("GameScreen :: on back");
		// Set before the popup starts, so the onPause it causes does not also open the pause
		// screen.
		gamequitPopupShowing = true;
		Intent quitIntent = new Intent(this, QuitPopup.class);
		quitIntent.putExtra("theme_number", currentTheme);
		startActivity(quitIntent);

		GlobalVariables.setGameActivity(this);
	}

	public void initialiseComponents() {
		// The launching intent must carry "level" and "theme" ints; without extras, getInt on a
		// null bundle would throw.
		bundleObj = getIntent().getExtras();
		currentLevel = bundleObj.getInt("level");
		currentTheme = bundleObj.getInt("theme");
		context = this;
		CommonTools.init(this, false);
		mainLayout = (RelativeLayout) findViewById(R.id.game_play_mainLayout);
		layoutLibgdx = (RelativeLayout) findViewById(R.id.game_play_layoutLibGdx);
		layoutBottomStrip = (RelativeLayout) findViewById(R.id.game_play_bottomStrip);
		txtCoins = (TextView) findViewById(R.id.game_play_txtCoins);
		txtOxygens = (TextView) findViewById(R.id.game_play_txtOxygens);
		imgCoin = (ImageView) findViewById(R.id.game_play_imgCoin);
		imgOxygenTank = (ImageView) findViewById(R.id.game_play_imgOxygen);
		imgOxygenGas = (ImageView) findViewById(R.id.game_play_imgOxygenGas);
		imgDistanceIndicatorBg = (ImageView) findViewById(R.id.game_play_imgDistanceIndicatorBg);
		layoutDistanceIndicator = (RelativeLayout) findViewById(R.id.game_play_layoutDistanceIndicator);
		imgDistanceIndicatorShark = (ImageView) findViewById(R.id.game_play_imgDistanceIndicatorShark);
		imgDistanceIndicatorDiver = (ImageView) findViewById(R.id.game_play_imgDistanceIndicatorDiver);
		imgNetBoost = (ImageView) findViewById(R.id.game_play_imgNetButton);
		imgMultiplier = (ImageView) findViewById(R.id.game_play_imgMultiplierButton);
		imgSpeedBoost = (ImageView) findViewById(R.id.game_play_imgSpeedButton);
		txtNetBoost = (TextView) findViewById(R.id.game_play_txtNetBoost);
		txtMultiplierBoost = (TextView) findViewById(R.id.game_play_txtMultiplierBoost);
		txtSpeedBoost = (TextView) findViewById(R.id.game_play_txtSpeedBoost);
		// Built in code rather than found in the layout; alignComponents inserts it into
		// mainLayout.
		imgLoadingScreen = new ImageView(context);

		oxygenGasWidth = CommonTools.SCREEN_WIDTH * 6 / 100;

		params = new RelativeLayout.LayoutParams[20];
		// Returns one list per row, with values typed by the parallel type-name array. Only row 0
		// is read, so a level missing from tbl_game_level throws when get(0) is called.
		levelInfo = CommonTools.dbObj
				.selectData(
						"SELECT coinEarned,boostsRequired,diver_velocity,total_coins,shark_distance,shark_velocity,oxygenLevel,multiplierFactor FROM tbl_game_level WHERE level="
								+ currentLevel,
						new String[] { "integer", "text", "integer",
								"integer", "floating", "integer", "integer",
								"integer" });
		coinEarned = (Integer) levelInfo.get(0).get(0);
		// boostsRequired holds four "#:#"-separated entries in the order oxygen, net, speed,
		// multiplier, and each count is the second comma field. For example
		// "a,2#:#b,1#:#c,0#:#d,3" gives 2 oxygen, 1 net, 0 speed and 3 multiplier.
		String arrayOfBoosts[] = ((String) levelInfo.get(0).get(1)).split("#:#");
		noOfOxygens = Integer.parseInt(arrayOfBoosts[0].split(",")[1]);
		noOfNetBoostTmp = Integer.parseInt(arrayOfBoosts[1].split(",")[1]);
		noOfSpeedoBoostTmp = Integer.parseInt(arrayOfBoosts[2].split(",")[1]);
		noOfMultiplierBoostTmp = Integer.parseInt(arrayOfBoosts[3].split(",")[1]);
		diverVelocity = (Integer) levelInfo.get(0).get(2);
		totalCoins = (Integer) levelInfo.get(0).get(3);
		// Cast to Float because this column was requested as "floating"; the integer columns come
		// back as Integer.
		sharkDistance = (Float) levelInfo.get(0).get(4);
		sharkVelocity = (Integer) levelInfo.get(0).get(5);
		oxygenLevelUnit = (Integer) levelInfo.get(0).get(6);
		multiplierFactor = (Integer) levelInfo.get(0).get(7);

		CommonTools.printMessageOnScreen("Oxygen boost.........." + noOfOxygens);
		CommonTools.printMessageOnScreen("Oxygen net.........." + noOfNetBoostTmp);
		CommonTools.printMessageOnScreen("Oxygen speed.........."
				+ noOfSpeedoBoostTmp);
		CommonTools.printMessageOnScreen("Oxygen mult.........."
				+ noOfMultiplierBoostTmp);

		coinsInfo = CommonTools.dbObj.selectData(
				"SELECT totalCoins FROM tbl_coins", new String[] { "integer" });
		// The first tbl_coins row holds the stored coin total, passed on to GameOverPopup as
		// final_coins.
		finalCoins = (Integer) coinsInfo.get(0).get(0);

		mSoundManager = new SoundManager();
		mSoundManager.initSounds(getBaseContext());
		// Sound ids used later: 1 is played by playSharkBiteSound, 2 by playSharkSwimSound, 3 is
		// the looped pool sound and 4 is played by playCoinSound.
		mSoundManager.addSound(1, R.raw.file3);
		mSoundManager.addSound(2, R.raw.shark_warning);
		mSoundManager.addLoopSound1(3, R.raw.file4);
		mSoundManager.addSound(4, R.raw.coin_collect);
	}

	/**
	 * Lays out the HUD with sizes as percentages of the CommonTools screen size: the game view
	 * takes the top 80% and the strip the bottom 20%. The strip's widgets go left to right by
	 * advancing leftM. At 1280x720, for example, the game view is 576 px tall and the strip starts
	 * at 576 with a height of 144.
	 */
	public void alignComponents() {
		int index = -1;
		params[++index] = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		imgLoadingScreen.setLayoutParams(params[index]);
		imgLoadingScreen.setBackgroundResource(R.drawable.loading);
		// Inserted at child index 2, so it draws over children 0 and 1 and under any later ones.
		// mainLayout must already have at least two children, or addView throws.
		mainLayout.addView(imgLoadingScreen, 2);

		// -- Align Components Libgdx--
		params[++index] = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				CommonTools.SCREEN_HEIGHT * 80 / 100);
		layoutLibgdx.setLayoutParams(params[index]);

		// -- Align Components bottomStrip--
		params[++index] = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				CommonTools.SCREEN_HEIGHT * 20 / 100);
		params[index].topMargin = CommonTools.SCREEN_HEIGHT * 80 / 100;
		layoutBottomStrip.setLayoutParams(params[index]);

		// Starting offsets: leftM is 1% of screen height and topM is 3% of screen width. At
		// 1280x720 that gives leftM 7 and topM 38.
		int leftM = CommonTools.SCREEN_HEIGHT * 1 / 100;
		int topM = CommonTools.SCREEN_WIDTH * 3 / 100;

		// oxygen image
		params[++index] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH * 11 / 100,
				CommonTools.SCREEN_HEIGHT * 8 / 100);
		params[index].topMargin = topM;
		params[index].leftMargin = leftM;
		imgOxygenTank.setLayoutParams(params[index]);

		// oxygen gas
		params[++index] = new RelativeLayout.LayoutParams(oxygenGasWidth,
				CommonTools.SCREEN_HEIGHT * 5 / 100);
		// Puts the gas bar inside the tank image, 1.5% of height lower and 2.5% of width further
		// right than the tank.
		params[index].topMargin = CommonTools.SCREEN_HEIGHT * 15 / 1000 + topM;
		params[index].leftMargin = CommonTools.SCREEN_WIDTH * 25 / 1000 + leftM;
		imgOxygenGas.setLayoutParams(params[index]);

		// oxygen count
		params[++index] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH * 5 / 100,
				CommonTools.SCREEN_HEIGHT * 5 / 100);
		params[index].leftMargin = leftM;
		txtOxygens.setLayoutParams(params[index]);
		txtOxygens.setText(" x " + noOfOxygens);
		txtOxygens.setTextColor(Color.WHITE);
		txtOxygens.setGravity(Gravity.CENTER);
		txtOxygens.setTextSize(CommonTools.TEXT_SIZE * 1.0f);

		// leftM tracks the next x position. At 1280 wide it grows 7, 147, 185, 274, and then the
		// net, multiplier and speed buttons start at 1016, 1105 and 1194.
		leftM += CommonTools.SCREEN_WIDTH * 11 / 100;

		// coin image
		params[++index] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH * 3 / 100,
				CommonTools.SCREEN_HEIGHT * 6 / 100);
		params[index].topMargin = CommonTools.SCREEN_HEIGHT * 2 / 100 + topM;
		params[index].leftMargin = leftM;
		imgCoin.setLayoutParams(params[index]);

		leftM += CommonTools.SCREEN_WIDTH * 3 / 100;

		// coin count
		params[++index] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH * 7 / 100 - 1,
				CommonTools.SCREEN_HEIGHT * 12 / 100);
		params[index].topMargin = topM;
		params[index].leftMargin = leftM;
		txtCoins.setLayoutParams(params[index]);
		txtCoins.setText(" " + noOfCoins);
		txtCoins.setTextColor(Color.WHITE);
		txtCoins.setGravity(Gravity.CENTER_VERTICAL);
		txtCoins.setTextSize(CommonTools.TEXT_SIZE * 1.2f);

		leftM += CommonTools.SCREEN_WIDTH * 7 / 100;

		// distance
		params[++index] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH * 56 / 100,
				CommonTools.SCREEN_HEIGHT * 12 / 100);
		params[index].topMargin = topM - CommonTools.SCREEN_HEIGHT * 2 / 100;
		params[index].leftMargin = leftM;
		imgDistanceIndicatorBg.setLayoutParams(params[index]);

		// relative layout
		params[++index] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH * 54 / 100,
				CommonTools.SCREEN_HEIGHT * 12 / 100);
		params[index].topMargin = topM - CommonTools.SCREEN_HEIGHT * 2 / 100;
		params[index].leftMargin = CommonTools.SCREEN_WIDTH * 1 / 100 + leftM;
		layoutDistanceIndicator.setLayoutParams(params[index]);

		// shark icon
		params[++index] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH * 8 / 100,
				CommonTools.SCREEN_HEIGHT * 8 / 100);
		params[index].topMargin = CommonTools.SCREEN_HEIGHT * 2 / 100;
		// A negative margin equal to the icon width places the icon's right edge at the
		// indicator's left edge. setDiverOnDistanceIndicator later sets the margins the same way,
		// as position minus icon width.
		params[index].leftMargin = -CommonTools.SCREEN_WIDTH * 8 / 100;
		imgDistanceIndicatorShark.setLayoutParams(params[index]);

		// diver icon
		params[++index] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH * 5 / 100,
				CommonTools.SCREEN_HEIGHT * 4 / 100);
		params[index].topMargin = CommonTools.SCREEN_HEIGHT * 4 / 100;
		params[index].leftMargin = -CommonTools.SCREEN_WIDTH * 5 / 100;
		imgDistanceIndicatorDiver.setLayoutParams(params[index]);

		leftM += CommonTools.SCREEN_WIDTH * 58 / 100;

		// net boost image
		params[++index] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH * 7 / 100,
				CommonTools.SCREEN_HEIGHT * 15 / 100);
		params[index].topMargin = topM - CommonTools.SCREEN_HEIGHT * 3 / 100;
		params[index].leftMargin = leftM;
		imgNetBoost.setLayoutParams(params[index]);
		// Vertical padding of 3% of height insets the icon inside its 15%-tall button.
		imgNetBoost.setPadding(CommonTools.SCREEN_WIDTH * 5 / 1000,
				CommonTools.SCREEN_HEIGHT * 3 / 100, CommonTools.SCREEN_WIDTH * 5 / 1000,
				CommonTools.SCREEN_HEIGHT * 3 / 100);
		// All three boost buttons share this activity as listener, and onClick tells them apart by
		// view identity.
		imgNetBoost.setOnClickListener(this);

		// net boost label
		params[++index] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH * 6 / 100,
				CommonTools.SCREEN_HEIGHT * 8 / 100);
		params[index].topMargin = CommonTools.SCREEN_HEIGHT * 8 / 100 + topM;
		params[index].leftMargin = leftM;
		txtNetBoost.setLayoutParams(params[index]);
		txtNetBoost.setText(" x " + noOfNetBoostTmp);
		txtNetBoost.setTextColor(Color.WHITE);
		txtNetBoost.setGravity(Gravity.RIGHT);
		txtNetBoost.setTextSize(CommonTools.TEXT_SIZE * 1.0f);

		leftM += CommonTools.SCREEN_WIDTH * 7 / 100;

		// multiplier image
		params[++index] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH * 7 / 100,
				CommonTools.SCREEN_HEIGHT * 15 / 100);
		params[index].topMargin = topM - CommonTools.SCREEN_HEIGHT * 3 / 100;
		params[index].leftMargin = leftM;
		imgMultiplier.setLayoutParams(params[index]);
		imgMultiplier.setPadding(CommonTools.SCREEN_WIDTH * 5 / 1000,
				CommonTools.SCREEN_HEIGHT * 3 / 100, CommonTools.SCREEN_WIDTH * 5 / 1000,
				CommonTools.SCREEN_HEIGHT * 3 / 100);
		imgMultiplier.setOnClickListener(this);

		// multiplier label
		params[++index] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH * 6 / 100,
				CommonTools.SCREEN_HEIGHT * 8 / 100);
		params[index].topMargin = CommonTools.SCREEN_HEIGHT * 8 / 100 + topM;
		params[index].leftMargin = leftM;
		txtMultiplierBoost.setLayoutParams(params[index]);
		txtMultiplierBoost.setText(" x " + noOfMultiplierBoostTmp);
		txtMultiplierBoost.setTextColor(Color.WHITE);
		txtMultiplierBoost.setGravity(Gravity.RIGHT);
		txtMultiplierBoost.setTextSize(CommonTools.TEXT_SIZE * 1.0f);

		leftM += CommonTools.SCREEN_WIDTH * 7 / 100;

		// speed image
		params[++index] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH * 7 / 100,
				CommonTools.SCREEN_HEIGHT * 15 / 100);
		params[index].topMargin = topM - CommonTools.SCREEN_HEIGHT * 3 / 100;
		params[index].leftMargin = leftM;
		imgSpeedBoost.setLayoutParams(params[index]);
		imgSpeedBoost.setPadding(CommonTools.SCREEN_WIDTH * 5 / 1000,
				CommonTools.SCREEN_HEIGHT * 3 / 100, CommonTools.SCREEN_WIDTH * 5 / 1000,
				CommonTools.SCREEN_HEIGHT * 3 / 100);
		imgSpeedBoost.setOnClickListener(this);

		// speed label
		params[++index] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH * 6 / 100,
				CommonTools.SCREEN_HEIGHT * 8 / 100);
		params[index].topMargin = CommonTools.SCREEN_HEIGHT * 8 / 100 + topM;
		params[index].leftMargin = leftM;
		txtSpeedBoost.setLayoutParams(params[index]);
		txtSpeedBoost.setText(" x " + noOfSpeedoBoostTmp);
		txtSpeedBoost.setTextColor(Color.WHITE);
		txtSpeedBoost.setGravity(Gravity.RIGHT);
		txtSpeedBoost.setTextSize(CommonTools.TEXT_SIZE * 1.0f);

	}

	/**
	 * Thresholds use integer division. With totalCoins 8 the cut-offs are 6, 4 and 1 coins, so 6
	 * to 8 coins give 3 stars, 4 or 5 give 2, 1 to 3 give 1, and 0 gives 0. With totalCoins 0
	 * every result gets 3 stars.
	 */
	public void calculateStars() {
		if (noOfCoins >= (totalCoins * 85 / 100)) {
			stars = 3;
		} else if (noOfCoins >= (totalCoins * 50 / 100)) {
			stars = 2;
		} else if (noOfCoins >= (totalCoins * 20 / 100)) {
			stars = 1;
		} else {
			stars = 0;
		}

		// A second check, separate from the star thresholds, that logs a session action for 150 or
		// more coins.
		if (noOfCoins >= 150) {
			SpiceExtraUtils.logSessionMAction("COINS_150");
		}
	}

	public void onWin() {
		CommonTools.printMessageOnScreen("==================on win");
		// Stops the drain loop so a later empty tank cannot also trigger a loss after the win.
		isOxygenFinish = true;
		// compute the stars and update in db
		calculateStars();
		// Saves the new star count for this level and theme, overwriting any earlier value.
		CommonTools.dbObj.createInsertUpdateDeleteData("UPDATE tbl_themes_level SET stars="
						+ stars
						+ " WHERE level="
						+ currentLevel
						+ " AND theme=" + currentTheme);
		// Set before the popup starts so the onPause it causes opens no pause screen.
		finishing = true;
		Intent winIntent = new Intent(this, GameOverPopup.class);
		winIntent.putExtra("collected_coins", noOfCoins);
		winIntent.putExtra("no_of_multiplier",
				boostsUsagesObj.noOfMultiplierBoost);
		winIntent.putExtra("no_of_net", boostsUsagesObj.noOfNetBoost);
		winIntent.putExtra("no_of_speedo", boostsUsagesObj.noOfSpeedBoost);
		winIntent.putExtra("no_of_oxygen", noOfOxygensTotal);
		winIntent.putExtra("final_coins", finalCoins);
		winIntent.putExtra("result", "win");
		winIntent.putExtra("level", currentLevel);
		winIntent.putExtra("theme", currentTheme);
		winIntent.putExtra("coin_earned", coinEarned);
		startActivity(winIntent);
		GlobalVariables.setGameActivity(this);

		GameSettingsLogDS settingMode = new GameSettingsLogDS(GameSettingsLogDS.SETTING_TYPE_MODE,
				ThemeScreen.themeNames[currentTheme - 1]);
		// Each boost log gets the level's total (remaining plus used here) and the used count.
		// With 1 net left and netUsed 2, for example, it logs 3 and 2.
		BoostLogDS boostNet = new BoostLogDS(BoostLogDS.BOOST_TYPE_NET,
				boostsUsagesObj.noOfNetBoost + netUsed, netUsed);
		BoostLogDS boostOxy = new BoostLogDS(BoostLogDS.BOOST_TYPE_OXYGEN,
				noOfOxygensTotal + oxyUsed, oxyUsed);
		BoostLogDS boostSpeed = new BoostLogDS(BoostLogDS.BOOST_TYPE_SPEED,
				boostsUsagesObj.noOfSpeedBoost + speedUsed, speedUsed);
		BoostLogDS boostMulti = new BoostLogDS(BoostLogDS.BOOST_TYPE_MULTIPLIER,
				boostsUsagesObj.noOfMultiplierBoost + multiUsed, multiUsed);
		BoostLogDS boostCoins = new BoostLogDS(BoostLogDS.BOOST_TYPE_COIN, noOfCoins);

		HashMap<String, BoostLogDS> boostsLogsDS = new HashMap<String, BoostLogDS>();

		boostsLogsDS.put(BoostLogDS.BOOST_TYPE_NET, boostNet);
		boostsLogsDS.put(BoostLogDS.BOOST_TYPE_OXYGEN, boostOxy);
		boostsLogsDS.put(BoostLogDS.BOOST_TYPE_SPEED, boostSpeed);
		boostsLogsDS.put(BoostLogDS.BOOST_TYPE_MULTIPLIER, boostMulti);
		boostsLogsDS.put(BoostLogDS.BOOST_TYPE_COIN, boostCoins);

		// Whole seconds since onCreate; 125,400 ms gives 125.
		int duration = (int) ((System.currentTimeMillis() - startTime) / 1000L);
		// Logs a distance of 100 on a win, with the stars just computed.
		UsageLogger.logGameEndEvent(this, currentLevel, Action.WIN, null,
				settingMode, 100, stars, boostsLogsDS, duration);
		// The last level logs an action per theme, and levels 3, 5, 10 and 15 log an action per
		// theme and level; every other win logs ACTION_WIN.
		if (currentLevel == NO_OF_LEVELS) {
			Log.d("GamePlayActivity", "Rewarded King of Caribbean");
			SpiceExtraUtils.logSessionMAction("WIN_ALL_LEVELS_THEME_"
					+ currentTheme);
		} else {
			if (currentLevel == 3 || currentLevel == 5 || currentLevel == 10
					|| currentLevel == 15) {
				SpiceExtraUtils.logSessionMAction("WIN_LEVEL_" + currentTheme
						+ "_" + currentLevel);
			} else {
				SpiceExtraUtils.logSessionMAction("ACTION_WIN");
			}
		}
	}

	/**
	 * Unlike onWin, it writes nothing to the database and sends no coin_earned or no_of_oxygen
	 * extra. The caller has already written the end-of-game log.
	 */
	public void onLose(String reason) {
		CommonTools.printMessageOnScreen("==================on lose");
		finishing = true;
		Intent loseIntent = new Intent(this, GameOverPopup.class);
		loseIntent.putExtra("collected_coins", noOfCoins);
		loseIntent.putExtra("no_of_multiplier",
				boostsUsagesObj.noOfMultiplierBoost);
		loseIntent.putExtra("no_of_net", boostsUsagesObj.noOfNetBoost);
		loseIntent.putExtra("no_of_speedo", boostsUsagesObj.noOfSpeedBoost);
		loseIntent.putExtra("final_coins", finalCoins);
		loseIntent.putExtra("result", "lose");
		loseIntent.putExtra("reason", reason);
		loseIntent.putExtra("level", currentLevel);
		loseIntent.putExtra("theme", currentTheme);
		startActivity(loseIntent);
		GlobalVariables.setGameActivity(this);
	}

	@Override
	public void setNoOfCoins(final int noOfCoins) {
		if (cleanedUp)
			return;
		this.noOfCoins = noOfCoins;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!cleanedUp)
					txtCoins.setText(" " + noOfCoins);

			}
		});
	}

	@Override
	public void setNoOfOxygen(final int noOfOxygen) {
		if (cleanedUp)
			return;
		// The argument is added to the level's remaining tanks; for example 2 remaining plus 1
		// gives 3. updateOxygenLevel lowers noOfOxygens and the total together, so later calls
		// stay consistent.
		noOfOxygensTotal = noOfOxygens + noOfOxygen;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!cleanedUp)
					txtOxygens.setText(" x " + noOfOxygensTotal);

			}
		});
	}

	@Override
	public void gameOver(boolean isWin, int distance) {
		if (cleanedUp)
			return;
		if (isWin)
			onWin();
		else {
			GameSettingsLogDS settingMode = new GameSettingsLogDS(GameSettingsLogDS.SETTING_TYPE_MODE,
					ThemeScreen.themeNames[currentTheme - 1]);
			BoostLogDS boostNet = new BoostLogDS(BoostLogDS.BOOST_TYPE_NET,
					boostsUsagesObj.noOfNetBoost + netUsed, netUsed);
			BoostLogDS boostOxy = new BoostLogDS(BoostLogDS.BOOST_TYPE_OXYGEN, noOfOxygensTotal
					+ oxyUsed, oxyUsed);
			BoostLogDS boostSpeed = new BoostLogDS(BoostLogDS.BOOST_TYPE_SPEED,
					boostsUsagesObj.noOfSpeedBoost + speedUsed, speedUsed);
			BoostLogDS boostMulti = new BoostLogDS(BoostLogDS.BOOST_TYPE_MULTIPLIER,
					boostsUsagesObj.noOfMultiplierBoost + multiUsed, multiUsed);
			BoostLogDS boostCoins = new BoostLogDS(BoostLogDS.BOOST_TYPE_COIN, noOfCoins);

			HashMap<String, BoostLogDS> boostsLogsDS = new HashMap<String, BoostLogDS>();

			boostsLogsDS.put(BoostLogDS.BOOST_TYPE_NET, boostNet);
			boostsLogsDS.put(BoostLogDS.BOOST_TYPE_OXYGEN, boostOxy);
			boostsLogsDS.put(BoostLogDS.BOOST_TYPE_SPEED, boostSpeed);
			boostsLogsDS.put(BoostLogDS.BOOST_TYPE_MULTIPLIER, boostMulti);
			boostsLogsDS.put(BoostLogDS.BOOST_TYPE_COIN, boostCoins);

			int duration = (int) ((System.currentTimeMillis() - startTime) / 1000L);
			UsageLogger.logGameEndEvent(this, currentLevel, Action.LOOSE,
					GAME_LOSE_REASON_SHARK, settingMode, distance, 0,
					boostsLogsDS, duration);

			onLose(GAME_LOSE_REASON_SHARK);
		}
		GamesSDKImpl.getGamesSdk().getScoreHandler()
				.postHighScore("" + currentLevel, noOfCoins);
	}

	@Override
	public void setDiverOnDistanceIndicator(float diverX, float sharkX,
			float mapWidth) {
		if (cleanedUp)
			return;
		// Scales game-map x positions to indicator pixels. With an indicator 600 px wide and
		// mapWidth 3000, the ratio is 0.2 and diverX 1500 maps to 300. The indicator reports width
		// 0 until it has been laid out, so all positions come out 0 before then.
		final float ratio = layoutDistanceIndicator.getWidth() / mapWidth;

		final float diverRealX = diverX * ratio;
		final float sharkRealX = sharkX * ratio;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (cleanedUp)
					return;
				RelativeLayout.LayoutParams layoutParamDiver = (RelativeLayout.LayoutParams) imgDistanceIndicatorDiver
						.getLayoutParams();
				// Subtracts the icon width so the icon's right edge, not its left, marks the
				// position.
				layoutParamDiver.leftMargin = (int) diverRealX
						- imgDistanceIndicatorDiver.getWidth();
				imgDistanceIndicatorDiver.setLayoutParams(layoutParamDiver);

				RelativeLayout.LayoutParams layoutParamShark = (RelativeLayout.LayoutParams) imgDistanceIndicatorShark
						.getLayoutParams();
				layoutParamShark.leftMargin = (int) sharkRealX
						- imgDistanceIndicatorShark.getWidth();
				imgDistanceIndicatorShark.setLayoutParams(layoutParamShark);
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (cleanedUp)
			return;
		if (view == imgMultiplier) {
			// The usage count is the drop in BoostUsages' count, so a click that does not lower it
			// adds 0. For example, going from 2 to 1 adds 1 to multiUsed.
			int initialCount = boostsUsagesObj.noOfMultiplierBoost;
				boostsUsagesObj.onClickMultiplierButton();
			txtMultiplierBoost.setText(" x "
					+ boostsUsagesObj.noOfMultiplierBoost);
			multiUsed += (initialCount - boostsUsagesObj.noOfMultiplierBoost);
		} else if (view == imgNetBoost) {
			int initialCount = boostsUsagesObj.noOfNetBoost;
				boostsUsagesObj.onClickNetButton();
			txtNetBoost.setText(" x " + boostsUsagesObj.noOfNetBoost);
			netUsed += (initialCount - boostsUsagesObj.noOfNetBoost);
		} else if (view == imgSpeedBoost) {
			int initialCount = boostsUsagesObj.noOfSpeedBoost;
				boostsUsagesObj.onClickSpeedButton();
			txtSpeedBoost.setText(" x " + boostsUsagesObj.noOfSpeedBoost);
			speedUsed += (initialCount - boostsUsagesObj.noOfSpeedBoost);
		}
	}

	@Override
	public void setBoostUsages(BoostUsages boostUsages) {
		// This shared object holds the remaining boost counts read by onClick, updateBoosts and
		// the end-of-game logs.
		boostsUsagesObj = boostUsages;
	}

	@Override
	public void playSharkBiteSound() {
		mSoundManager.playSound(1);
	}

	@Override
	public void playSharkSwimSound() {
		mSoundManager.playSound(2);
	}

	@Override
	public void playCoinSound() {
		mSoundManager.playSound(4);
	}

	@Override
	public void removeLoadingScreen() {
		if (cleanedUp)
			return;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!cleanedUp) {
					// Cleared on the UI thread; from then on onResume restarts the oxygen thread
					// after a pause.
					isLoadingVisible = false;
					imgLoadingScreen.setVisibility(View.INVISIBLE);
				}

			}
		});
	}

	@Override
	public void setDiverUp(boolean isDiverUp) {
		if (cleanedUp)
			return;
		// Every call sets the drain rate. Only the first one starts a thread, and that thread runs
		// with oxygenTankHandler still null.
		isDiverGoUp = isDiverUp;
		if (!isOxygenStart) {
			new UpdateOxygenTank().start();
			isOxygenStart = true;
		}
	}

	/**
	 * Mutable holder, because the posted runnables need a final reference but must change the unit
	 * count between ticks.
	 */
	class OxygenUnits {
		int units;

		public OxygenUnits(int units) {
			this.units = units;
		}
	};

	/**
	 * Each loop posts one runnable and then sleeps 500 ms. Ticks alternate between draining and a
	 * warning check, so the gauge drains once a second.
	 */
	class UpdateOxygenTank extends Thread {
		@Override
		public void run() {
			// Read once at thread start as the full-gauge width; the view's size at that moment
			// sets the scale for the whole run.
			final int imgWidth = imgOxygenGas.getWidth();
			final int height = imgOxygenGas.getHeight();
			// Half of the level's oxygen value, because only even ticks drain. For example, 60
			// gives 30 units: 30 s per tank, or 15 s while going up. A value below 2 gives 0
			// units, so the width computes to 0 on the first tick and a tank is used at once.
			final int totalUnits = oxygenLevelUnit / 2;
			final OxygenUnits oxygenUnits = new OxygenUnits(totalUnits);
			int i = 0;
			// A thread that onResume has replaced stops too, even if the flag was cleared again
			// while it slept.
			while (!isOxygenFinish && (oxygenTankHandler == null || oxygenTankHandler == this)) {
				final int iter = i;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (cleanedUp)
							return;
						// even ticks drain the gauge, odd ticks check the
						// low-oxygen warning
						if (iter % 2 == 0) {
							if (isDiverGoUp)
								oxygenUnits.units -= 2;
							else
								oxygenUnits.units--;
							if (oxygenUnits.units < 0)
								oxygenUnits.units = 0;
							// Width is in proportion to the units left; for example, 15 of 30
							// units with an 80 px gauge gives 40.
							int width = (int) (((float) oxygenUnits.units / totalUnits) * imgWidth);

							RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
									width, height);
							// Copies the gas bar's current position into the new params, so only
							// its width changes.
							layoutParam.leftMargin = imgOxygenGas.getLeft();
							layoutParam.topMargin = imgOxygenGas.getTop();
							imgOxygenGas.setLayoutParams(layoutParam);
							imgOxygenTank.setVisibility(View.VISIBLE);
							// Empty gauge: either uses a spare tank and refills the units, or sets
							// isOxygenFinish and loses the game, which ends this loop.
							if (width <= 0) {
								CommonTools.printMessageOnScreen("width" + width);
								updateOxygenLevel();
								oxygenUnits.units = totalUnits;
							}
						} else {
							int oxygenPct = (int) (((float) oxygenUnits.units / totalUnits) * 100);
							// With no spare tanks and 75% or less left, odd ticks hide the tank
							// icon and even ticks show it again, so it blinks once a second.
							if (noOfOxygensTotal == 0 && oxygenPct <= 75) {
								imgOxygenTank.setVisibility(View.INVISIBLE);
							}
						}
					}
				});
				try {
					// An interrupt only prints the trace; the loop goes on until its exit
					// condition fails.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				i++;
			}
		}
	}

	/**
	 * Runs on the UI thread from the drain runnable when the gauge empties. If a spare exists, it
	 * records one more use, tells BoostUsages, lowers both counters and refills the gauge; if none
	 * is left, it ends the drain and the game.
	 */
	public void updateOxygenLevel() {
		if (noOfOxygensTotal > 0) {
			oxyUsed++;
			boostsUsagesObj.onUseOxygen();
			noOfOxygens--;
			txtOxygens.setText(" x " + (--noOfOxygensTotal));
			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
					oxygenGasWidth, imgOxygenGas.getHeight());
			layoutParam.leftMargin = imgOxygenGas.getLeft();
			layoutParam.topMargin = imgOxygenGas.getTop();
			imgOxygenGas.setLayoutParams(layoutParam);
			CommonTools.printMessageOnScreen("oxygenGasWidth..."
					+ imgOxygenGas.getWidth() + " " + oxygenGasWidth);
			// Keeps the drain loop running on the refilled tank.
			isOxygenFinish = false;
		} else {
			isOxygenFinish = true;
			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
					0, imgOxygenGas.getHeight());
			layoutParam.leftMargin = imgOxygenGas.getLeft();
			layoutParam.topMargin = imgOxygenGas.getTop();
			imgOxygenGas.setLayoutParams(layoutParam);

			GameSettingsLogDS settingMode = new GameSettingsLogDS(GameSettingsLogDS.SETTING_TYPE_MODE,
					ThemeScreen.themeNames[currentTheme - 1]);
			BoostLogDS boostNet = new BoostLogDS(BoostLogDS.BOOST_TYPE_NET,
					boostsUsagesObj.noOfNetBoost + netUsed, netUsed);
			BoostLogDS boostOxy = new BoostLogDS(BoostLogDS.BOOST_TYPE_OXYGEN, noOfOxygensTotal
					+ oxyUsed, oxyUsed);
			BoostLogDS boostSpeed = new BoostLogDS(BoostLogDS.BOOST_TYPE_SPEED,
					boostsUsagesObj.noOfSpeedBoost + speedUsed, speedUsed);
			BoostLogDS boostMulti = new BoostLogDS(BoostLogDS.BOOST_TYPE_MULTIPLIER,
					boostsUsagesObj.noOfMultiplierBoost + multiUsed, multiUsed);
			BoostLogDS boostCoins = new BoostLogDS(BoostLogDS.BOOST_TYPE_COIN, noOfCoins);

			HashMap<String, BoostLogDS> boostsLogsDS = new HashMap<String, BoostLogDS>();

			boostsLogsDS.put(BoostLogDS.BOOST_TYPE_NET, boostNet);
			boostsLogsDS.put(BoostLogDS.BOOST_TYPE_OXYGEN, boostOxy);
			boostsLogsDS.put(BoostLogDS.BOOST_TYPE_SPEED, boostSpeed);
			boostsLogsDS.put(BoostLogDS.BOOST_TYPE_MULTIPLIER, boostMulti);
			boostsLogsDS.put(BoostLogDS.BOOST_TYPE_COIN, boostCoins);

			int duration = (int) ((System.currentTimeMillis() - startTime) / 1000L);
			// Logs a loss with the diver's progress percentage from the level handler and 0 stars
			// before the lose popup opens.
			UsageLogger.logGameEndEvent(this, currentLevel, Action.LOOSE,
					GAME_LOSE_REASON_OXYGEN, settingMode,
					levelHandler.getDiverDistanceInPct(), 0, boostsLogsDS,
					duration);

			onLose(GAME_LOSE_REASON_OXYGEN);
		}
	}

	/**
	 * Per-level use counters, added to the remaining counts in the end-of-game logs. oxyUsed
	 * starts at 1 and updateOxygenLevel adds 1 per spare tank used.
	 */
	private int multiUsed = 0, speedUsed = 0, netUsed = 0, oxyUsed = 1;

	@Override
	public void updateBoosts() {
		// Refreshes the boost labels from BoostUsages on the UI thread, unless cleanup ran first.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (cleanedUp)
					return;
				txtMultiplierBoost
						.setText(" x " + boostsUsagesObj.noOfMultiplierBoost);
				txtNetBoost.setText(" x " + boostsUsagesObj.noOfNetBoost);
				txtSpeedBoost.setText(" x " + boostsUsagesObj.noOfSpeedBoost);
			}
		});

	}

}
