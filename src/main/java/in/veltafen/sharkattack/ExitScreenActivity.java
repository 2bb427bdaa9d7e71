/*
 * Shows an exit popup over the game, with Exit, Review and Feedback buttons beside an ad mediation
 * area. onCreate loads the views, the shared font and the click sound, sizes everything as
 * percentages of the screen size held in CommonTools, then starts ad mediation in the ad layout.
 * Background music is stopped on pause and restarted on resume only if global sound is on and this
 * screen stopped it. Exit also finishes the stored home activity, while Review and Feedback stop
 * the music and hand off to the store and feedback helpers.
 */
package in.veltafen.sharkattack;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.CommonTools;
import com.common.GlobalVariables;
import com.common.SoundManager;

import in.veltafen.spiceextrautils.AppStoreSpecification;
import in.veltafen.spiceextrautils.SpiceExtraUtils;
import in.veltafen.utils.Util;

public class ExitScreenActivity extends Activity implements View.OnClickListener {

	private TextView lblHeader;
	private Button btnExit;
	private Button btnReview;
	private Button btnFeedback;

	private ImageView imgPopupBg;
	

	private RelativeLayout.LayoutParams[] params;
	private int  popupWidth;
	private SoundManager soundManager;
	public RelativeLayout adMediationLayout;
	/**
	 * True once music is known to be stopped for this screen; onPause checks it so music is
	 * stopped only once, and onResume uses it to decide whether to restart the music.
	 */
	private boolean isSoundStopped=false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_screen);
		initializeComponents();
		alignComponents();
		initAds();

	}

	@Override
	protected void onPause() {
		super.onPause();
		if(!isSoundStopped)
		{
			isSoundStopped=true;
			SoundManager.stopBakcgroundSound();
		}



	}

	@Override
	protected void onResume() {
		super.onResume();
		if (GlobalVariables.IS_SOUND_ON && isSoundStopped){
			SoundManager.initMusic(getApplicationContext());
		}
		isSoundStopped=false;

	}



	@Override
	public void onBackPressed() {

		// Setting the flag first makes the following onPause skip stopping the music, so going
		// back leaves background music playing.
		isSoundStopped=true;
		super.onBackPressed();
		GlobalVariables.setHomeActivity(null);
	}
	@Override 
	protected void onDestroy() { 
		super.onDestroy(); 
		// Releases the click sound loaded under key 1 in initializeComponents before dropping the
		// references.
		if(soundManager != null) 
			soundManager.mSoundPool.unload(soundManager.mSoundPoolMap.get(1)); 
		Util.unbindAllDrawables(this); 
		lblHeader = null; 
		btnExit = null; 
		btnReview = null; 
		btnFeedback = null; 
		imgPopupBg = null; 
		params = null;
		soundManager  = null;
		adMediationLayout = null;
		
		System.gc();
	}

	public void initializeComponents() {
		
		// The font is shared through GlobalVariables and is loaded from assets only the first
		// time.
		if(GlobalVariables.fontGrobold == null)
			GlobalVariables.fontGrobold = Typeface.createFromAsset(getAssets(), "font/GROBOLD.ttf");
		
		
		
		adMediationLayout = (RelativeLayout) findViewById(R.id.ExitScreen_adView);
		
		lblHeader = (TextView) findViewById(R.id.ExitScreen_lblMsg);
		btnExit = (Button) findViewById(R.id.ExitScreen_btnExit);
		btnReview= (Button) findViewById(R.id.ExitScreen_btnReview);
		btnFeedback= (Button) findViewById(R.id.ExitScreen_btnFeedback);
		imgPopupBg = (ImageView) findViewById(R.id.ExitScreen_imgPopupBg);
		
		// Integer percentage of screen width, e.g. a width of 799 gives 799*40/100 = 319.
		popupWidth=(CommonTools.SCREEN_WIDTH*40/100);
		soundManager = new SoundManager();
		soundManager.initSounds(getBaseContext());
		// Load the sound
		
			soundManager.addSound(1, R.raw.file1);
		
	
		
	}

	public void alignComponents() {
		int i=-1;
		// Views are placed by absolute margins from the top-left: the popup fills the left
		// popupWidth columns and the ad area takes the rest.
		params = new RelativeLayout.LayoutParams[10];
	
		//imgPopupBg
		params[++i] = new RelativeLayout.LayoutParams(popupWidth,(CommonTools.SCREEN_HEIGHT*90/100));
		params[i].topMargin= CommonTools.SCREEN_HEIGHT*5/100;
		imgPopupBg.setLayoutParams(params[i]);
		imgPopupBg.setBackgroundResource(R.drawable.popup);

		//lblHeader
		params[++i] = new RelativeLayout.LayoutParams(popupWidth,(CommonTools.SCREEN_HEIGHT*20/100));
		params[i].topMargin= CommonTools.SCREEN_HEIGHT*25/100;
		lblHeader.setLayoutParams(params[i]);
		lblHeader.setText(getResources().getString(R.string.exit_header_str));
		lblHeader.setTextSize(CommonTools.TEXT_SIZE*1.5f);
		lblHeader.setGravity(Gravity.CENTER);
		lblHeader.setTextColor(Color.parseColor("#fff213"));
		lblHeader.setTypeface(GlobalVariables.fontGrobold);
		CommonTools.setShadowOnText(lblHeader);
		
		//btnExit
		params[++i] = new RelativeLayout.LayoutParams((popupWidth*40/100),(CommonTools.SCREEN_HEIGHT*10/100));
		params[i].topMargin= CommonTools.SCREEN_HEIGHT*75/100;
		params[i].leftMargin= (popupWidth*55/100);
		btnExit.setLayoutParams(params[i]);
		btnExit.setTextSize(CommonTools.TEXT_SIZE*1.1f);
		CommonTools.setShadowOnText(btnExit);
		btnExit.setTextColor(Color.parseColor("#fff213"));
		btnExit.setTypeface(GlobalVariables.fontGrobold);
		btnExit.setOnClickListener(this);
		Animation animFadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		animFadeIn.setDuration(3000);
		btnExit.setAnimation(animFadeIn);
		animFadeIn.start();
		
		//btnReview
		params[++i] = new RelativeLayout.LayoutParams((popupWidth*40/100),(CommonTools.SCREEN_HEIGHT*10/100));
		params[i].topMargin= CommonTools.SCREEN_HEIGHT*75/100;
		params[i].leftMargin= (popupWidth*5/100);
		btnReview.setLayoutParams(params[i]);
		btnReview.setTextSize(CommonTools.TEXT_SIZE*1.1f);
		CommonTools.setShadowOnText(btnReview);
		btnReview.setTextColor(Color.parseColor("#fff213"));
		btnReview.setTypeface(GlobalVariables.fontGrobold);
		btnReview.setOnClickListener(this);
		
		//btnFeedback
		params[++i] = new RelativeLayout.LayoutParams((popupWidth*60/100),(CommonTools.SCREEN_HEIGHT*10/100));
		params[i].topMargin= CommonTools.SCREEN_HEIGHT*60/100;
		params[i].leftMargin= (popupWidth*20/100);
		btnFeedback.setLayoutParams(params[i]);
		btnFeedback.setTextSize(CommonTools.TEXT_SIZE*1.1f);
		CommonTools.setShadowOnText(btnFeedback);
		btnFeedback.setTextColor(Color.parseColor("#fff213"));
		btnFeedback.setTypeface(GlobalVariables.fontGrobold);
		btnFeedback.setOnClickListener(this);
		
		//Ads banner
		params[++i] = new RelativeLayout.LayoutParams(( CommonTools.SCREEN_WIDTH-popupWidth)-2,(CommonTools.SCREEN_HEIGHT*80/100));
		params[i].leftMargin = popupWidth+1;
		params[i].topMargin = CommonTools.SCREEN_HEIGHT*10/100;
		adMediationLayout.setLayoutParams(params[i]);
		
	}


	private void initAds() {
		SpiceExtraUtils.initMediation(this, R.id.ExitScreen_adView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to AppStoreSpecification, which the Review button calls into.
		AppStoreSpecification.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		// Every click plays the sound first, including clicks that close the screen.
		soundManager.playSound(1);
		if (view.equals(btnExit)) {
			SoundManager.stopBakcgroundSound();
			// Exit closes both the home activity held in GlobalVariables and this screen, then
			// clears the stored reference.
			GlobalVariables.finishHomeActivity();
			finish();
			GlobalVariables.setHomeActivity(null);
		} else if (view.equals(btnReview)) {
			SoundManager.stopBakcgroundSound();
			AppStoreSpecification.showReviewPopUP(this);
	    } else if (view.equals(btnFeedback)) {
	    	SoundManager.stopBakcgroundSound();
	    	SpiceExtraUtils.feedBack(this);
	    	
	
	    }
		
		
	}

}
