/*
 * Builds the ocean-theme picker screen. onCreate finds the views and loads the click sound, then
 * sizes each view as a percentage of the CommonTools screen dimensions. It then adds
 * frame-animated plants behind the content, starts ad mediation in the bottom slot and logs the
 * screen open. Theme images and names go to a ViewPagerAdapter inside a ViewPager, and the sound
 * toggle writes the shared GlobalVariables.IS_SOUND_ON flag and its stored copy. isBackPress and
 * isWaveAnimation carry state between lifecycle callbacks and animation listeners, and the wave
 * and bubble animations restart themselves from their end listeners.
 */
package in.veltafen.sharkattack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.CommonTools;
import com.common.FrameAnimation;
import com.common.GlobalVariables;
import com.common.SoundManager;

import in.veltafen.common.themes.ViewPagerAdapter;
import in.veltafen.logger.UsageLogger;
import in.veltafen.spiceextrautils.SpiceExtraUtils;
import in.veltafen.utils.Util;

import java.util.Random;

public class ThemeScreen extends Activity{
	/**
	 * Six wave views, indexed 0 to 5 by animateWaves; the three bubble sets are positioned and
	 * animated by animateBubbles.
	 */
	private ImageView[] imgWaves;
	private ImageView[] bubblesSet1, bubblesSet2, bubblesSet3;
	/**
	 * Titles handed to the pager adapter alongside themeImagesId, in matching order.
	 */
	public static String[] themeNames = {"CARIBBEAN SEA", "ARCTIC OCEAN (Coming soon)", "INDIAN OCEAN (Coming soon)",
			"PACIFIC OCEAN (Coming soon)", "ATLANTIC OCEAN (Coming soon)", "SOUTHERN OCEAN (Coming soon)"};
	private Context context;
    private RelativeLayout.LayoutParams[] params;
	private RelativeLayout themeLayout,adMediationLayout; 
	private TextView lblHeader;
	private LinearLayout scrollTheme;
	private ImageView imgSound, imgLogo, imgBottomBar;
	private int[] themeImagesId = { R.drawable.caribbean_island, R.drawable.arctic_island, R.drawable.indian_island,};
	private SharedPreferences preferenceObj;
	private SoundManager soundManager;
	private int[] bubbleImg = {R.drawable.bubble1,R.drawable.bubble2,R.drawable.bubble3};
	/**
	 * Set only by onBackPressed and cleared in onResume. While it is set, onPause leaves the
	 * background music playing and onResume does not restart it, so the music carries on into the
	 * home page.
	 */
	private boolean isBackPress;
	/**
	 * Cleared in onPause and set in onResume; the wave end listener checks it before starting the
	 * next cycle, so the loop stops while the screen is paused.
	 */
	private boolean isWaveAnimation = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_screen);
		// Must run first: alignComponents and animatePlants use the views, context, sound manager
		// and preferences it sets up.
		initialiseComponents();	
		alignComponents();
		animatePlants();
		initAds();
		UsageLogger.LogScreenOpen("THEMESCREEN");
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Sound id 1 is the click sound registered in initialiseComponents; the null check covers
		// a manager that was never created.
		if(soundManager!=null)
			soundManager.mSoundPool.unload(soundManager.mSoundPoolMap.get(1));
		Util.unbindAllDrawables(this);	
		context = null;
		params = null;
		themeLayout = null;
		lblHeader = null;
		scrollTheme = null;
		imgSound = null;
		imgLogo = null;
		imgBottomBar = null;
		preferenceObj = null;
		soundManager = null;
		adMediationLayout = null;
		bubblesSet1 = null;
		bubblesSet2 = null;
		bubblesSet3 = null;
		imgWaves = null;
		System.gc();
	}

	@Override
	protected void onPause() {
		isWaveAnimation =false;
		super.onPause();
		if(!isBackPress)
		 SoundManager.stopBakcgroundSound();
	}
	
	@Override
	protected void onResume() {
		isWaveAnimation =true;
		// Music restarts only when sound is enabled and the pause did not come from the back
		// press; the flag is then cleared for the next pause.
		if (GlobalVariables.IS_SOUND_ON) {
			if(!isBackPress)
			 SoundManager.initMusic(getApplicationContext());
		}
		isBackPress = false;
		super.onResume();
		SpiceExtraUtils.showPopup(this);
	}
	
	@Override
	public void onBackPressed() {
		isBackPress = true;
		Intent homeIntent = new Intent(context, HomePageActivity.class);
		homeIntent.putExtra("is_come_from_story_screen", false);
		startActivity(homeIntent);
		finish();
	}

	public void alignComponents() {
		// index is pre-incremented before each use, so header, logo, bottom strip, sound icon, ad
		// slot and pager fill slots 0 to 5 in that order.
		int index = -1;
		params = new RelativeLayout.LayoutParams[10];
		// Example for an 800x480 screen: the header is 160x48 at left 320, top 24.
		params[++index] = new RelativeLayout.LayoutParams(
				CommonTools.SCREEN_WIDTH * 20 / 100, CommonTools.SCREEN_HEIGHT * 10 / 100);
		params[index].leftMargin = CommonTools.SCREEN_WIDTH * 40 / 100;
		params[index].topMargin = CommonTools.SCREEN_HEIGHT * 5 / 100;
		lblHeader.setLayoutParams(params[index]);
		
		// CommonTools.TOP_MARGIN and LEFT_MARGIN are shared static fields that are reused as
		// scratch values and overwritten step by step, so each view must read them before the next
		// assignment.
		CommonTools.TOP_MARGIN = CommonTools.SCREEN_HEIGHT *2 / 100;
		CommonTools.LEFT_MARGIN =  CommonTools.SCREEN_WIDTH * 3 / 100;
		params[++index] = new RelativeLayout.LayoutParams(
				CommonTools.SCREEN_WIDTH * 20 / 100, CommonTools.SCREEN_HEIGHT * 15 / 100);
		params[index].topMargin= CommonTools.TOP_MARGIN;
		params[index].leftMargin =  CommonTools.LEFT_MARGIN;
		imgLogo.setLayoutParams(params[index]);
		imgLogo.setBackgroundResource(R.drawable.shark_attack_logo);

		// The bottom strip sits flush with the screen bottom: for height 480 and ADMOB_HEIGHT 50,
		// 2% is 9, so its top is 421 and its height 59.
		CommonTools.TOP_MARGIN =CommonTools.SCREEN_HEIGHT - CommonTools.ADMOB_HEIGHT-(CommonTools.SCREEN_HEIGHT *2 / 100);
		params[++index] = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,CommonTools.ADMOB_HEIGHT+(CommonTools.SCREEN_HEIGHT *2 / 100));
		params[index].topMargin= CommonTools.TOP_MARGIN;
		imgBottomBar.setLayoutParams(params[index]);
		imgBottomBar.setBackgroundResource(R.drawable.bottom_strip);

		// Moved 1% lower (421 + 4 = 425) so the sound icon sits inside the strip.
		CommonTools.TOP_MARGIN += (CommonTools.SCREEN_HEIGHT *1 / 100);
		
		params[++index] = new RelativeLayout.LayoutParams(
				CommonTools.ADMOB_HEIGHT, CommonTools.SCREEN_HEIGHT * 14 / 100);
		params[index].topMargin= CommonTools.TOP_MARGIN;
		params[index].leftMargin= CommonTools.SCREEN_WIDTH *5/100;
		imgSound.setLayoutParams(params[index]);
		if (GlobalVariables.IS_SOUND_ON)
			imgSound.setBackgroundResource(R.drawable.sound_on);
		else
			imgSound.setBackgroundResource(R.drawable.sound_off);

		// Plays the click sound, flips the shared flag and stores it under sound_status. commit
		// writes synchronously, so initialiseComponents reads the new value on the next open;
		// music is then stopped or started to match.
		imgSound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundManager.playSound(1);
				SharedPreferences.Editor edit = preferenceObj.edit();
				if (GlobalVariables.IS_SOUND_ON) { // for sound off
					GlobalVariables.IS_SOUND_ON = false;
					imgSound.setBackgroundResource(R.drawable.sound_off);
					edit.putBoolean("sound_status", false);
					edit.commit();
					SoundManager.stopBakcgroundSound();
				} else {// for sound on
					GlobalVariables.IS_SOUND_ON = true;
					imgSound.setBackgroundResource(R.drawable.sound_on);
					edit.putBoolean("sound_status", true);
					edit.commit();
					SoundManager.initMusic(getApplicationContext());
				}
			}
		});

		params[++index] = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The ad slot starts ADMOB_HEIGHT above the bottom, to the right of the sound icon: in the
		// example, top 430 and left 40 + 50 = 90.
		params[index].topMargin= CommonTools.SCREEN_HEIGHT-CommonTools.ADMOB_HEIGHT;
		params[index].leftMargin= (CommonTools.SCREEN_WIDTH *5/100)+CommonTools.ADMOB_HEIGHT;
		adMediationLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		adMediationLayout.setLayoutParams(params[index]);
		
		
		params[++index] = new RelativeLayout.LayoutParams(
				CommonTools.SCREEN_WIDTH	, CommonTools.SCREEN_HEIGHT * 60 / 100);
		// The pager area spans the full width and the middle 60% of height, which is 288 px tall
		// from top 96 in the example.
		params[index].topMargin= CommonTools.SCREEN_HEIGHT * 20 / 100;
		scrollTheme.setLayoutParams(params[index]);

		LinearLayout scrollLayout = (LinearLayout) scrollTheme
				.findViewById(R.id.ThemeScreen_scrollLayout);
		// The pager is built in code and added to the ThemeScreen_scrollLayout child of the scroll
		// container; the adapter receives the click sound manager, so the manager must exist
		// before this runs.
		ViewPager themePager = new ViewPager(getApplicationContext());
		ViewPagerAdapter themePagerAdapter = new ViewPagerAdapter(this,themeImagesId, themeNames,soundManager);
		themePager.setAdapter(themePagerAdapter);
		scrollLayout.addView(themePager);
	}

	public void initialiseComponents() {
		// Called before any other CommonTools use on this screen.
		CommonTools.init(this, false);
		context = this;
		soundManager = new SoundManager();
		soundManager.initSounds(getBaseContext());
		// Registers the click under id 1; playSound(1) and the unload in onDestroy use the same
		// id.
		soundManager.addSound(1, R.raw.file1);

		themeLayout = (RelativeLayout) findViewById(R.id.ThemeScreen_layout);
		adMediationLayout = (RelativeLayout) findViewById(R.id.ThemeScreen_adView);
		lblHeader = (TextView) findViewById(R.id.ThemeScreen_lblheader);
		imgSound = (ImageView) findViewById(R.id.ThemeScreen_imgSound);
		imgLogo = (ImageView) findViewById(R.id.ThemeScreen_imgLogo);
		imgBottomBar = (ImageView) findViewById(R.id.ThemeScreen_imgBottomBar);
		scrollTheme = (LinearLayout) findViewById(R.id.ThemeScreen_scroll);
		
		// The file is named after the package. When no value is stored, the current in-memory
		// sound flag is kept.
		preferenceObj = getSharedPreferences(getApplicationContext()
				.getPackageName(), MODE_PRIVATE);
		GlobalVariables.IS_SOUND_ON  = preferenceObj.getBoolean("sound_status",
				GlobalVariables.IS_SOUND_ON);
	}

	public void animatePlants() {
		int index =-1;
		RelativeLayout.LayoutParams[] plantParam = new RelativeLayout.LayoutParams[5];
		ImageView imgPlantA, imgPlantB, imgPlantC;
		int[] plantAIds = new int[] { R.drawable.plant_a1, R.drawable.plant_a2};
		int[] plantBIds = new int[] { R.drawable.plant_b1, R.drawable.plant_b2};
		int[] plantCIds = new int[] { R.drawable.plant_c1, R.drawable.plant_c2};

		// Three plants, each 15% by 40% of screen height, sit near the bottom at 10%, 40% and 70%
		// of width. Adding them at child index 0 puts them before the existing views, so they draw
		// behind them.
		imgPlantA = new ImageView(context);
		plantParam[++index] = new RelativeLayout.LayoutParams(
				CommonTools.SCREEN_HEIGHT * 15 / 100,
				CommonTools.SCREEN_HEIGHT * 40 / 100);
		plantParam[index].leftMargin = CommonTools.SCREEN_WIDTH * 10 / 100;
		plantParam[index].topMargin = CommonTools.SCREEN_HEIGHT * 70 / 100;
		imgPlantA.setLayoutParams(plantParam[index]);
		themeLayout.addView(imgPlantA, 0);
		new FrameAnimation(imgPlantA,	plantAIds, context, 250);

		imgPlantB = new ImageView(context);
		plantParam[++index] = new RelativeLayout.LayoutParams(
				CommonTools.SCREEN_HEIGHT * 15 / 100,
				CommonTools.SCREEN_HEIGHT * 40 / 100);
		plantParam[index].leftMargin = CommonTools.SCREEN_WIDTH * 40 / 100;
		plantParam[index].topMargin = CommonTools.SCREEN_HEIGHT * 75 / 100;
		imgPlantB.setLayoutParams(plantParam[index]);
		themeLayout.addView(imgPlantB, 0);
		new FrameAnimation(imgPlantB, plantBIds, context, 250);

		imgPlantC = new ImageView(context);
		plantParam[++index] = new RelativeLayout.LayoutParams(
				CommonTools.SCREEN_HEIGHT * 15 / 100,
				CommonTools.SCREEN_HEIGHT * 40 / 100);
		plantParam[index].leftMargin = CommonTools.SCREEN_WIDTH * 70 / 100;
		plantParam[index].topMargin = CommonTools.SCREEN_HEIGHT * 72 / 100;
		imgPlantC.setLayoutParams(plantParam[index]);
		themeLayout.addView(imgPlantC, 0);
		new FrameAnimation(imgPlantC, plantCIds, context, 250);
	}
	
	public void animateWaves(){
		RelativeLayout.LayoutParams param;
		// Waves 0 and 1 use wave1, waves 2 and 3 use wave2, and waves 4 and 5 use wave3, each
		// filling its parent.
		for(int loop =0;loop<6;loop++){
		 param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		 imgWaves[loop].setLayoutParams(param);
		if(loop<2)
		 imgWaves[loop].setBackgroundResource(R.drawable.wave1);
		else if(loop<4)
		 imgWaves[loop].setBackgroundResource(R.drawable.wave2);
		else 
		 imgWaves[loop].setBackgroundResource(R.drawable.wave3);
		}
		
		// Each 5000 ms slide moves by one screen width, and setFillAfter holds the end position.
		// Wave 0 (and 4) leaves from 0 to -width while wave 1 (and 5) enters from +width to 0, so
		// each same-image pair scrolls leftwards across the screen.
		TranslateAnimation animRL = new TranslateAnimation(0, -CommonTools.SCREEN_WIDTH, 0, 0);
		animRL.setFillAfter(true);
		animRL.setDuration(5000);
		imgWaves[0].startAnimation(animRL);
		imgWaves[4].startAnimation(animRL);
		
		TranslateAnimation animRL2 = new TranslateAnimation(CommonTools.SCREEN_WIDTH,  0, 0, 0);
		animRL2.setFillAfter(true);
		animRL2.setDuration(5000);
		imgWaves[1].startAnimation(animRL2);
		imgWaves[5].startAnimation(animRL2);
		
		// The wave2 pair scrolls the other way: wave 2 enters from -width while wave 3 leaves to
		// +width.
		TranslateAnimation animLR = new TranslateAnimation(-CommonTools.SCREEN_WIDTH, 0, 0, 0);
		animLR.setFillAfter(true);
		animLR.setDuration(5000);
		imgWaves[2].startAnimation(animLR);
		
		TranslateAnimation animLR2 = new TranslateAnimation(0, CommonTools.SCREEN_WIDTH, 0, 0);
		animLR2.setFillAfter(true);
		animLR2.setDuration(5000);
		imgWaves[3].startAnimation(animLR2);
		
		
		// Only animRL2 has a listener. All four animations share the 5000 ms duration, so its end
		// restarts all six waves together, and the loop continues while isWaveAnimation is true.
		animRL2.setAnimationListener(new Animation.AnimationListener() {			
			@Override
			public void onAnimationStart(Animation animation) {
			}			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(isWaveAnimation){
				 imgWaves[0].startAnimation(animRL);
				 imgWaves[1].startAnimation(animRL2);
				 imgWaves[2].startAnimation(animLR);
				 imgWaves[3].startAnimation(animLR2);
				 imgWaves[4].startAnimation(animRL);
				 imgWaves[5].startAnimation(animRL2);
				}
			}
		});
		
	}
	
	public void animateBubbles(final ImageView[] arrayOfBubbleSets,long startOffSet){
		CommonTools.printMessageOnScreen("animate bubbles");
		// One base x is picked per set in steps of 5% of width: a draw of 10 on width 800 gives
		// 400. Each bubble then adds its own offset of width*draw/150, so a draw of 6 gives 32.
		int bubbleGroupLeft = (CommonTools.SCREEN_WIDTH * 5*(CommonTools.showRandomInteger(0, 18,new Random())) / 100);
		for(int i=0;i<arrayOfBubbleSets.length;i++){
			final ImageView imgBubble = arrayOfBubbleSets[i];
			final int j = i;
			int bubbleLeft = bubbleGroupLeft +(CommonTools.SCREEN_WIDTH * (CommonTools.showRandomInteger(0, 10,new Random())) / 150);
			int bubbleTop =  CommonTools.SCREEN_HEIGHT * (CommonTools.showRandomInteger(0, 20,new Random())) / 150;
			RelativeLayout.LayoutParams bubbleParam;
			// Sizes cycle by index: i%3 of 0, 1 and 2 give 3%, 2% and 1% of screen height, and the
			// same i%3 picks bubbleImg[0], [1] or [2] in the start listeners.
			if(i%3 ==0)
				bubbleParam = new RelativeLayout.LayoutParams((CommonTools.SCREEN_HEIGHT * 3 / 100), (CommonTools.SCREEN_HEIGHT *3/100));
			else if(i%3 ==1)
				bubbleParam = new RelativeLayout.LayoutParams((CommonTools.SCREEN_HEIGHT * 2 / 100), (CommonTools.SCREEN_HEIGHT * 2/100));
			else
				bubbleParam = new RelativeLayout.LayoutParams((CommonTools.SCREEN_HEIGHT * 1 / 100), (CommonTools.SCREEN_HEIGHT * 1/100));
			// Adding SCREEN_HEIGHT places each bubble below the visible area, with extra depth
			// such as 480*9/150 = 28 for a draw of 9; the animation then lifts it by 78% of
			// height.
			bubbleParam.topMargin = CommonTools.SCREEN_HEIGHT+bubbleTop;
			bubbleParam.leftMargin = bubbleLeft;
			imgBubble.setLayoutParams(bubbleParam);
			
			TranslateAnimation animBubbles = new TranslateAnimation(0, 0, 0, -(CommonTools.SCREEN_HEIGHT * 78/100));
			animBubbles.setFillAfter(true);
			animBubbles.setStartOffset(startOffSet);
			// The last bubble gets a fixed 4000 ms, the top of the range passed for the others.
			// Its end listener calls animateBubbles again with offset 0, which re-randomises and
			// restarts the whole set, so startOffSet delays only the first round.
			if(i==arrayOfBubbleSets.length-1){
				animBubbles.setDuration(4000);
				animBubbles.setAnimationListener(new Animation.AnimationListener() {			
					@Override
					public void onAnimationStart(Animation animation) {
						// The drawable is set only when the animation starts, after any offset,
						// and replaced by a transparent background at the end, so the bubble is
						// not shown while waiting or after rising.
						if(j%3 ==0)
							imgBubble.setBackgroundResource(bubbleImg[0]);
						else if(j%3 ==1)
							imgBubble.setBackgroundResource(bubbleImg[1]);
						else
							imgBubble.setBackgroundResource(bubbleImg[2]);
					 }			
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						imgBubble.setBackgroundColor(Color.TRANSPARENT);
						animateBubbles(arrayOfBubbleSets, 0);
					}
				});
			}
			else{
			animBubbles.setDuration(CommonTools.showRandomInteger(3000, 4000,new Random()));
			animBubbles.setAnimationListener(new Animation.AnimationListener() {			
				@Override
				public void onAnimationStart(Animation animation) {
					if(j%3 ==0)
						imgBubble.setBackgroundResource(bubbleImg[0]);
					else if(j%3 ==1)
						imgBubble.setBackgroundResource(bubbleImg[1]);
					else
						imgBubble.setBackgroundResource(bubbleImg[2]);
				}			
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					imgBubble.setBackgroundColor(Color.TRANSPARENT);
				}
			});
			}
			imgBubble.setAnimation(animBubbles);
		}
	}
	
	// set up ad mediation in the banner slot
	private void initAds(){
		// Passes the ThemeScreen_adView id, the slot that alignComponents places beside the sound
		// icon in the bottom strip.
		SpiceExtraUtils.initMediation(this, R.id.ThemeScreen_adView);
	}
	
}
