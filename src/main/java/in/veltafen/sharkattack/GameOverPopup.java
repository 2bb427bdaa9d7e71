/*
 * Shows the popup at the end of a played level: it reads the round's results from the launching
 * Intent, adds the coins to the stored total and posts that total to a leaderboard, then lays out
 * a panel with an animated story image, boost counts, coin totals and Retry/Next buttons beside an
 * ad area. onCreate must run initializeComponents before alignComponents, because the layout reads
 * popupWidth, gameResult and the boost counts that the first step fills in. Every position is a
 * percentage of the CommonTools screen size, and CommonTools.TOP_MARGIN and LEFT_MARGIN serve as
 * shared running cursors. Retry, Next and Back each close this popup and open the next screen,
 * setting flags so onPause leaves the background sound playing.
 */
package in.veltafen.sharkattack;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.CommonTools;
import com.common.FontFitTextView;
import com.common.FrameAnimation;
import com.common.GameVariables;
import com.common.GlobalVariables;
import com.common.SoundManager;
import com.sessionm.api.BaseActivity;

import in.veltafen.games.impl.GamesSDKImpl;
import in.veltafen.plusone.PlusOneButtonHelper;
import in.veltafen.spiceextrautils.SpiceExtraUtils;
import in.veltafen.utils.Util;

public class GameOverPopup extends BaseActivity implements View.OnClickListener , GameVariables {
	private Context context;
	private Bundle bundleObj;
	public RelativeLayout adMediationLayout;
	private LinearLayout lblHeader;
	private TextView lblHeaderTxt,lblBoosts,lblNet,lblMultiplier,lblSpeedo,lblFinalCoins,lblCoinCollected;
	private ImageView imgStory,imgNet,imgMultiplier,imgSpeedo,imgPopupBg;
	private Button btnNext,btnRetry;
	/**
	 * Counts and coin values copied from the Intent extras; finalCoins is overwritten with the new
	 * stored total once initializeComponents has run.
	 */
	private int popupWidth,noOfSpeedoBoost,noOfOxygenTank,noOfNetBoost,noOfMultiplierBoost,collectedCoins,finalCoins,currentLevel,currentTheme;
	private int coinEarned;
	/**
	 * One entry per positioned view, filled in order through a pre-incremented index; fifteen of
	 * the twenty slots get used.
	 */
	private RelativeLayout.LayoutParams[] params;
	private String gameResult,reason;
	/**
	 * isBackPress and isPause are set before this popup starts another screen, so onPause can tell
	 * that navigation from leaving the app.
	 */
	private boolean isHomepressed, isBackPress, isPause;
	/**
	 * Two-frame image sets handed to FrameAnimation: one for a win and two for the lose reasons.
	 */
	private int[] imgWinFrame={R.drawable.win_image1, R.drawable.win_image2};
	private int[] imgLoseFrameShark={R.drawable.lose_image1, R.drawable.lose_image2};
	private int[] imgLoseFrameOxygen={R.drawable.lose_image3, R.drawable.lose_image4};	
	private SoundManager soundManager;

	// Google Plus support
		PlusOneButtonHelper plusOneButtonHelper = null;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.game_over_popup);
        
        // Order matters: alignComponents and the branch below read gameResult and the counts set
        // here, so a missing "result" extra leaves gameResult null and its equals call throws.
        initializeComponents();
        alignComponents();
        // Only a win advances progress; both outcomes have already saved the coin total inside
        // initializeComponents.
        if(gameResult.equals("win")) {
        	updateDatabase();
        	new FrameAnimation(imgStory, imgWinFrame, context, 200);
        }else {
        	// equalsIgnoreCase on the literal also handles a null reason, which returns false and
        	// so picks the oxygen frames.
        	if("SHARK".equalsIgnoreCase(reason)) {
        		new FrameAnimation(imgStory, imgLoseFrameShark, context, 200);	
        	}else {
        		new FrameAnimation(imgStory, imgLoseFrameOxygen, context, 200);
        	}
        	
        } 
        
           
        initAds();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (soundManager != null)
    	{
    		// Frees the one sample loaded at key 1 in initializeComponents, looking up its pool id
    		// through the sound map.
    		soundManager.mSoundPool.unload(soundManager.mSoundPoolMap.get(1));
    	}
		Util.unbindAllDrawables(this);
		
		// Clears every view and data reference once drawables are unbound, so this Activity holds
		// nothing after destruction.
		btnNext = null;
		btnRetry = null;
		imgStory = null;
		imgNet = imgMultiplier = imgSpeedo = imgPopupBg = null;
		lblHeader = null;
		lblHeaderTxt = null;
		lblBoosts = lblNet = lblMultiplier = lblSpeedo = null;
		lblCoinCollected = lblFinalCoins = null;
		params = null;
		context = null; 
		bundleObj = null;
		gameResult = reason = null;
		soundManager = null;
		adMediationLayout=null;
		System.gc();
	}
	@Override
	public void onBackPressed() {
		// Set first so the onPause that follows finish() skips stopping the background sound.
		isBackPress = true;
		GlobalVariables.finishGameActivity();
		Intent levelIntent = new Intent(context, LevelsScreen.class);
	  	// LevelsScreen reads the theme under "theme_number", while GameStartPopup is passed it as
	  	// "theme".
	  	levelIntent.putExtra("theme_number", currentTheme);
		startActivity(levelIntent);
		finish(); 
		// Clears the shared game Activity reference only after finishGameActivity has used it.
		GlobalVariables.setGameActivity(null);
	}
	@Override
    protected void onResume() { 
	    super.onResume();
	    if(plusOneButtonHelper != null) plusOneButtonHelper.onResume();
	}	
	@Override
	protected void onPause()
	{
		// Background sound stops only when the app is left another way, not when this popup goes
		// on to another of its screens.
		if (!isBackPress)
		{
			SoundManager.stopBakcgroundSound();
		}
		if (!isPause && !isBackPress)
		{
		}
		super.onPause();		
	}
	/**
	 * Binds the views, loads the click sound, reads the round's extras and then saves and posts
	 * the new coin total. It needs an Intent with extras; getExtras returning null would fail on
	 * the first getInt.
	 */
	public void initializeComponents() 
	{
		context = this;
		// The font is cached in a static field, so it is loaded from assets only once per process
		// and then shared with other screens.
		if(GlobalVariables.fontGrobold == null)
			GlobalVariables.fontGrobold = Typeface.createFromAsset(getAssets(), "font/GROBOLD.ttf");
		
		
		adMediationLayout = (RelativeLayout)findViewById(R.id.GameOverPopup_adView);
		lblHeader = (LinearLayout)findViewById(R.id.GameOverPopup_lblHeader); 
		
		btnNext = (Button)findViewById(R.id.GameOverPopup_btnNext);
		btnRetry = (Button)findViewById(R.id.GameOverPopup_btnRetry);
		
		imgPopupBg = (ImageView)findViewById(R.id.GameOverPopup_imgPopupBg);
		imgStory = (ImageView)findViewById(R.id.GameOverPopup_imgStory);		
		imgNet = (ImageView)findViewById(R.id.GameOverPopup_imgNet);
		imgMultiplier = (ImageView)findViewById(R.id.GameOverPopup_imgMultiplier);
		imgSpeedo = (ImageView)findViewById(R.id.GameOverPopup_imgSpeedo);
		
		lblBoosts = (TextView)findViewById(R.id.GameOverPopup_lblBoosts);
		lblNet = (TextView)findViewById(R.id.GameOverPopup_lblNet); 
		lblMultiplier = (TextView)findViewById(R.id.GameOverPopup_lblMultiplier);
		
		lblSpeedo = (TextView)findViewById(R.id.GameOverPopup_lblSpeedo);
		lblCoinCollected = (TextView)findViewById(R.id.GameOverPopup_lblCoinsCollected);
		lblFinalCoins = (TextView)findViewById(R.id.GameOverPopup_lblFinalCoins);
		
		
		soundManager = new SoundManager();
		soundManager.initSounds(getBaseContext());
		// Key 1 is the id that onClick plays and onDestroy unloads.
		soundManager.addSound(1, R.raw.file1);
		
		bundleObj = getIntent().getExtras();
		
		collectedCoins = bundleObj.getInt("collected_coins");
		finalCoins = bundleObj.getInt("final_coins");
		
		noOfSpeedoBoost = bundleObj.getInt("no_of_speedo");
		noOfOxygenTank = bundleObj.getInt("no_of_oxygen");		
		noOfNetBoost = bundleObj.getInt("no_of_net");
		noOfMultiplierBoost = bundleObj.getInt("no_of_multiplier");
		
		gameResult = bundleObj.getString("result");
		reason = bundleObj.getString("reason");
		
		currentLevel = bundleObj.getInt("level");
		currentTheme = bundleObj.getInt("theme");
		coinEarned = bundleObj.getInt("coin_earned");
		// The panel takes 45% of the screen width with integer math, e.g. 800 px gives 360 and
		// 1280 gives 576.
		popupWidth = CommonTools.SCREEN_WIDTH * 45/100;
		
		// A win adds the carried total, the round's coins, the earned coins and a fixed value per
		// collected boost. For example 100 + 20 + 50 plus twice VALUE_OF_NET_BOOST for two nets;
		// the oxygen count is read but not added.
		if(gameResult.equals("win")) {
			finalCoins = (finalCoins + collectedCoins
					+ (coinEarned))
					+ ((noOfNetBoost * VALUE_OF_NET_BOOST)
							+ (noOfMultiplierBoost * VALUE_OF_MULTIPLIER_BOOST) + (noOfSpeedoBoost * VALUE_OF_SPEED_BOOST)); 
			
			CommonTools.dbObj.createInsertUpdateDeleteData(
					"UPDATE tbl_coins SET totalCoins=" + finalCoins);
			
		}else {
			// A loss adds only the coins picked up, so 100 carried plus 20 collected stores 120.
			finalCoins = finalCoins + collectedCoins;
			CommonTools.dbObj.createInsertUpdateDeleteData("UPDATE tbl_coins SET totalCoins=" + finalCoins);
		}
		// Posts the same total just written to tbl_coins, so the leaderboard and the local table
		// agree.
		GamesSDKImpl.getGamesSdk().getScoreHandler().postHighScore(LeaderBoardHelper.KEY_FINAL_COINS, finalCoins);
	}
	/**
	 * Sizes and places each view from screen percentages, moving the CommonTools cursors down the
	 * panel. On a 480 px tall screen the tops come out as 28 for the header, 71 for the story, 195
	 * for the boosts label, 243 for the icon row, 310 and 348 for the coin labels and 405 for the
	 * buttons.
	 */
	public void alignComponents() 
	{
		params = new RelativeLayout.LayoutParams[20];
		int index = -1;
		
		//setting popup
		params[++index] = new RelativeLayout.LayoutParams
				(popupWidth, CommonTools.SCREEN_HEIGHT * 93/100);
		// The background spans 2% to 95% of the screen height and starts at the left edge.
		params[index].topMargin = CommonTools.SCREEN_HEIGHT * 2/100;
		imgPopupBg.setLayoutParams(params[index]);
		imgPopupBg.setBackgroundResource(R.drawable.popup);
		
		//settings header label
		CommonTools.TOP_MARGIN = CommonTools.SCREEN_HEIGHT * 6/100;		
		params[++index] = new RelativeLayout.LayoutParams(popupWidth, CommonTools.SCREEN_HEIGHT * 8/100);
		params[index].topMargin = CommonTools.TOP_MARGIN;
		lblHeader.setLayoutParams(params[index]);
		String headerText;
		if(gameResult.equals("win")) {
			headerText = getResources().getString(R.string.gameover_header_win_str);
		}else {
			headerText = getResources().getString(R.string.gameover_header_lose_str);
		}
		
		Paint p = new Paint();
		p.setTypeface(GlobalVariables.fontGrobold);
		// A TextView's size is in sp, so the Paint gets the same size in pixels.
		p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, CommonTools.TEXT_SIZE * 1.5f,
				getResources().getDisplayMetrics()));
		// Measuring with the same typeface and size decides which view kind the header gets.
		float txtWidth = p.measureText(headerText);
		// Text narrower than the panel goes in a plain TextView at 1.5 times TEXT_SIZE; wider text
		// uses FontFitTextView, which gets no explicit size here.
		if(txtWidth < popupWidth) {
			lblHeaderTxt = new TextView(this);
			lblHeader.addView(lblHeaderTxt);		
			lblHeaderTxt.setTextSize(CommonTools.TEXT_SIZE * 1.5f);
		}else {
			lblHeaderTxt = new FontFitTextView(this);
			lblHeader.addView(lblHeaderTxt);
		}
		lblHeaderTxt.setText(headerText);
		lblHeaderTxt.setGravity(Gravity.CENTER);
		lblHeaderTxt.setTextColor(Color.parseColor("#fff213"));
		lblHeaderTxt.setTypeface(GlobalVariables.fontGrobold);
		CommonTools.setShadowOnText(lblHeaderTxt);
		
		//settings story background
		CommonTools.TOP_MARGIN += CommonTools.SCREEN_HEIGHT * 9/100;
		CommonTools.LEFT_MARGIN = CommonTools.SCREEN_WIDTH * 5/100;
		// The story image is the panel width less 10% of the screen, pushed 5% of the screen width
		// in from the left.
		params[++index] = new RelativeLayout.LayoutParams
				(popupWidth - (CommonTools.SCREEN_WIDTH * 10/100), CommonTools.SCREEN_HEIGHT * 25/100);
		params[index].topMargin = CommonTools.TOP_MARGIN;
		params[index].leftMargin = CommonTools.LEFT_MARGIN;
		imgStory.setLayoutParams(params[index]);
		
		//setting boosts label
		CommonTools.TOP_MARGIN += CommonTools.SCREEN_HEIGHT * 26/100;
		CommonTools.LEFT_MARGIN -= CommonTools.SCREEN_WIDTH * 2/100;
		params[++index] = new RelativeLayout.LayoutParams(popupWidth , CommonTools.SCREEN_HEIGHT * 10/100);
		params[index].topMargin = CommonTools.TOP_MARGIN;
		lblBoosts.setLayoutParams(params[index]);
		if(gameResult.equals("win"))
			lblBoosts.setText(R.string.gameover_boostcollected_str);
		else
			lblBoosts.setText(R.string.gameover_boostused_str);
		lblBoosts.setTextSize(CommonTools.TEXT_SIZE * 1.1f);
		lblBoosts.setGravity(Gravity.CENTER);
		lblBoosts.setTextColor(Color.parseColor("#fff213"));
		lblBoosts.setTypeface(GlobalVariables.fontGrobold);
		CommonTools.setShadowOnText(lblBoosts);
		
		//setting times 
		CommonTools.TOP_MARGIN += CommonTools.SCREEN_HEIGHT * 10/100; 
		// The icon row is sized from the panel width: icons take 20% and count labels 10%,
		// starting 5% in. With a 360 px panel the lefts are 18, 90, 126, 198, 234 and 306, ending
		// at 342.
		CommonTools.LEFT_MARGIN = popupWidth * 5/100;
		
		//net symbol
		params[++index] = new RelativeLayout.LayoutParams(popupWidth * 20/100 , CommonTools.SCREEN_HEIGHT * 10/100);
		params[index].topMargin = CommonTools.TOP_MARGIN;
		params[index].leftMargin = CommonTools.LEFT_MARGIN;
		imgNet.setLayoutParams(params[index]);
		// Each element moves the cursor by its own width, so the next one starts flush against it.
		CommonTools.LEFT_MARGIN += popupWidth * 20/100;
		
		params[++index] = new RelativeLayout.LayoutParams(popupWidth * 10/100 , CommonTools.SCREEN_HEIGHT * 10/100);
		params[index].topMargin = CommonTools.TOP_MARGIN;
		params[index].leftMargin = CommonTools.LEFT_MARGIN;
		lblNet.setLayoutParams(params[index]);
		// Shows the count as "X n"; on a loss the header above reads as boosts used.
		lblNet.setText("X "+noOfNetBoost);
		lblNet.setTextSize(CommonTools.TEXT_SIZE * 0.8f);
		lblNet.setGravity(Gravity.BOTTOM|Gravity.CENTER);
		lblNet.setTextColor(Color.parseColor("#fff213"));
		lblNet.setTypeface(GlobalVariables.fontGrobold);
		CommonTools.LEFT_MARGIN += popupWidth * 10/100;
		
		params[++index] = new RelativeLayout.LayoutParams(popupWidth * 20/100 , CommonTools.SCREEN_HEIGHT * 10/100);
		params[index].topMargin = CommonTools.TOP_MARGIN;
		params[index].leftMargin = CommonTools.LEFT_MARGIN;
		imgMultiplier.setLayoutParams(params[index]);
		CommonTools.LEFT_MARGIN += popupWidth * 20/100;
		
		params[++index] = new RelativeLayout.LayoutParams(popupWidth * 10/100 , CommonTools.SCREEN_HEIGHT * 10/100);
		params[index].topMargin = CommonTools.TOP_MARGIN;
		params[index].leftMargin = CommonTools.LEFT_MARGIN;
		lblMultiplier.setLayoutParams(params[index]);
		lblMultiplier.setText("X "+noOfMultiplierBoost);
		lblMultiplier.setTextSize(CommonTools.TEXT_SIZE * 0.8f);
		lblMultiplier.setGravity(Gravity.BOTTOM|Gravity.CENTER);
		lblMultiplier.setTextColor(Color.parseColor("#fff213"));
		lblMultiplier.setTypeface(GlobalVariables.fontGrobold);
		CommonTools.LEFT_MARGIN += popupWidth * 10/100;
		
		
		params[++index] = new RelativeLayout.LayoutParams(popupWidth * 20/100 , CommonTools.SCREEN_HEIGHT * 10/100);
		params[index].topMargin = CommonTools.TOP_MARGIN;
		params[index].leftMargin = CommonTools.LEFT_MARGIN;
		imgSpeedo.setLayoutParams(params[index]);
		CommonTools.LEFT_MARGIN += popupWidth * 20/100;
		
		params[++index] = new RelativeLayout.LayoutParams(popupWidth * 10/100 , CommonTools.SCREEN_HEIGHT * 10/100);
		params[index].topMargin = CommonTools.TOP_MARGIN;
		params[index].leftMargin = CommonTools.LEFT_MARGIN;
		lblSpeedo.setLayoutParams(params[index]);
		lblSpeedo.setText("X "+noOfSpeedoBoost);
		lblSpeedo.setTextSize(CommonTools.TEXT_SIZE * 0.8f);
		lblSpeedo.setGravity(Gravity.BOTTOM|Gravity.CENTER);
		lblSpeedo.setTextColor(Color.parseColor("#fff213"));
		lblSpeedo.setTypeface(GlobalVariables.fontGrobold);
		
		//settings coins label
		CommonTools.TOP_MARGIN += CommonTools.SCREEN_HEIGHT * 14/100;
		CommonTools.LEFT_MARGIN = CommonTools.SCREEN_WIDTH * 5/100;
		params[++index] = new RelativeLayout.LayoutParams(popupWidth , CommonTools.SCREEN_HEIGHT * 10/100);
		params[index].topMargin = CommonTools.TOP_MARGIN;
		lblCoinCollected.setLayoutParams(params[index]);
		lblCoinCollected.setText(getText(R.string.gameover_coinscollected_str)+" "+collectedCoins);
		lblCoinCollected.setTextSize(CommonTools.TEXT_SIZE * 1.0f);
		lblCoinCollected.setGravity(Gravity.CENTER);
		lblCoinCollected.setTextColor(Color.parseColor("#fff213"));
		lblCoinCollected.setTypeface(GlobalVariables.fontGrobold);
		CommonTools.setShadowOnText(lblCoinCollected);
		
		CommonTools.TOP_MARGIN += CommonTools.SCREEN_HEIGHT * 8/100;		
		params[++index] = new RelativeLayout.LayoutParams(popupWidth , CommonTools.SCREEN_HEIGHT * 10/100);
		params[index].topMargin = CommonTools.TOP_MARGIN;
		lblFinalCoins.setLayoutParams(params[index]);
		lblFinalCoins.setText(getText(R.string.gameover_finalcoins_str)+" "+finalCoins);
		lblFinalCoins.setTextSize(CommonTools.TEXT_SIZE * 1.2f);
		lblFinalCoins.setGravity(Gravity.CENTER);
		lblFinalCoins.setTextColor(Color.parseColor("#fff213")); 
		lblFinalCoins.setTypeface(GlobalVariables.fontGrobold); 
		CommonTools.setShadowOnText(lblFinalCoins); 
		
		//setting buttons
		CommonTools.TOP_MARGIN += CommonTools.SCREEN_HEIGHT * 12/100;
		// Retry sits 10% into the panel and Next 45% further on, both 35% wide, so the pair spans
		// 10% to 90% of the panel.
		CommonTools.LEFT_MARGIN = popupWidth * 10/100;
		params[++index] = new RelativeLayout.LayoutParams(popupWidth * 35/100,CommonTools.SCREEN_HEIGHT * 9/100);
		params[index].topMargin = CommonTools.TOP_MARGIN;
		params[index].leftMargin = CommonTools.LEFT_MARGIN;
		btnRetry.setLayoutParams(params[index]);
		btnRetry.setTextSize(CommonTools.TEXT_SIZE * 1.1f);
		CommonTools.setShadowOnText(btnRetry);
		btnRetry.setTextColor(Color.parseColor("#fff213"));
		btnRetry.setTypeface(GlobalVariables.fontGrobold);
		btnRetry.setOnClickListener(this);
		
		Animation retryFadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
		// Both buttons fade in over three seconds instead of the platform fade's default length.
		retryFadeIn.setDuration(3000);
		btnRetry.setAnimation(retryFadeIn);
		retryFadeIn.start();
		
		CommonTools.LEFT_MARGIN += popupWidth * 45/100;
		
		params[++index] = new RelativeLayout.LayoutParams(popupWidth * 35/100,CommonTools.SCREEN_HEIGHT * 9/100);
		params[index].topMargin = CommonTools.TOP_MARGIN;
		params[index].leftMargin = CommonTools.LEFT_MARGIN;
		btnNext.setLayoutParams(params[index]);
		btnNext.setTextSize(CommonTools.TEXT_SIZE * 1.1f);
		CommonTools.setShadowOnText(btnNext);
		btnNext.setTextColor(Color.parseColor("#fff213"));
		btnNext.setTypeface(GlobalVariables.fontGrobold);
		btnNext.setOnClickListener(this);
		
		// Next stays hidden after a loss and after the last level of theme 1, so only Retry is
		// offered there; Next is never shown faded in when hidden.
		if((gameResult.equals("lose")) || (currentLevel == NO_OF_LEVELS && currentTheme == 1)){
			btnNext.setVisibility(View.INVISIBLE);
		} else {
			Animation nextFadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
			nextFadeIn.setDuration(3000);
			btnNext.setAnimation(nextFadeIn);
			nextFadeIn.start();
		}
		
		// The ad area fills the width right of the panel, leaving a 1 px gap on each side; with an
		// 800 px screen and a 360 px panel it starts at 361 and is 438 wide.
		params[++index] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH - popupWidth - 2, CommonTools.SCREEN_HEIGHT * 80/100);
		params[index].leftMargin = popupWidth + 1;
		params[index].topMargin = CommonTools.SCREEN_HEIGHT * 10/100;
		adMediationLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		adMediationLayout.setLayoutParams(params[index]);
	}
	private void initAds()
	{
		// Mediation places ads in the layout sized at the end of alignComponents, so it runs after
		// that step.
		SpiceExtraUtils.initMediation(this, R.id.GameOverPopup_adView);
	}
	
	/**
	 * Moves progress forward only when the level just won is the theme's current one, so winning
	 * an older level again changes nothing. For theme 1 level 3 it clears level 3's current flag,
	 * unlocks level 4 and marks it current, and stores "4" under the theme's level key.
	 */
	public void updateDatabase(){
		if (CommonTools.dbObj.selectToRecordExists("SELECT isCurrent FROM tbl_themes_level WHERE isCurrent=1 AND theme=" + currentTheme + " AND level=" + currentLevel)) {
			//UPDATE OLD LEVEL	
			CommonTools.dbObj.createInsertUpdateDeleteData("UPDATE tbl_themes_level SET isCurrent=0 WHERE level=" + (currentLevel) + " AND theme=" + currentTheme);
			//UPDATE NEW LEVEL				
			CommonTools.dbObj.createInsertUpdateDeleteData("UPDATE tbl_themes_level SET isLock=0, isCurrent=1 WHERE level=" + (currentLevel + 1) + " AND theme=" + currentTheme);
			
			//update current level in sdk game util
			// update the key
			GamesSDKImpl.getGamesSdk().getGamesUtil().setPropertyString(LeaderBoardHelper.getCurrentLevelKey(currentTheme),""+(currentLevel+1) );
			
		}		
		
	}
	
	/**
	 * Builds a looping two-frame background animation at 300 ms per frame. A loss always uses the
	 * shark frames here, whatever the reason.
	 */
	void animateStory(){
		
BitmapDrawable frame_1, frame_2;
		
		int duration = 300;		
		if(gameResult.equals("win")) {
			frame_1 = (BitmapDrawable)getResources().getDrawable(R.drawable.win_image1);
			frame_2 = (BitmapDrawable)getResources().getDrawable(R.drawable.win_image2);
		}else {
			frame_1 = (BitmapDrawable)getResources().getDrawable(R.drawable.lose_image1);
			frame_2 = (BitmapDrawable)getResources().getDrawable(R.drawable.lose_image2);
		}
		final AnimationDrawable animation = new AnimationDrawable();
		animation.addFrame(frame_1, duration);
		animation.addFrame(frame_2, duration);		
		animation.setOneShot(false);
		
		imgStory.setBackgroundDrawable(animation);	
		
		// The start is posted 200 ms later on the calling thread's looper, after the drawable has
		// been attached to the view.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {			
			public void run() {
				animation.start();
			}
		}, 200);
	}
	
	public void onClick(View view) {
		// The click sound plays for any view routed here, before the button check.
		soundManager.playSound(1);
		// Next and Retry differ only in the level passed on: the next level, or the same level
		// again.
		if(view.equals(btnNext)) {
			GlobalVariables.finishGameActivity();
			
			// Both flags are set before finish() so the onPause that follows keeps the background
			// sound playing.
			isPause=true;
			isBackPress=true; 
			Intent gameIntent = new Intent(context, GameStartPopup.class);
			gameIntent.putExtra("level", currentLevel + 1);
			gameIntent.putExtra("theme", currentTheme);
			startActivity(gameIntent);
			finish();
			 
		}else if(view.equals(btnRetry)) {
			
			GlobalVariables.finishGameActivity();
			
			isPause=true;
			isBackPress=true;
			Intent gameIntent = new Intent(context, GameStartPopup.class);
			gameIntent.putExtra("level", currentLevel);
			gameIntent.putExtra("theme", currentTheme);
			startActivity(gameIntent);
			finish();
			 
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Google Plus support
		if(plusOneButtonHelper != null) plusOneButtonHelper.onStart();			
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Google Plus support
		if(plusOneButtonHelper != null) plusOneButtonHelper.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Google Plus support
		if(plusOneButtonHelper != null) plusOneButtonHelper.onActivityResult(requestCode, resultCode, data);

	}

	
}
