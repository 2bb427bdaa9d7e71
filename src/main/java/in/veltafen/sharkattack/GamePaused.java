package in.veltafen.sharkattack;

import android.app.Activity;
import android.content.Context;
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

import in.veltafen.utils.Util;

/* This class is the screen to show that the game is paused */

public class GamePaused extends Activity implements View.OnClickListener {

	/** Text view header for showing the game paused message */
	private TextView lblHeader;
	
	/** Button shown to allow the user to continue playing the level */
	private Button btnYes;

	/** Image view to display background of the popup shown to the user */
	private ImageView imgPopupBg;

	/** Flag for back navigation, not used on this screen */
	private boolean isBackPress;

	/** array of relative layout params to set the layout parameter of the above components */
	private RelativeLayout.LayoutParams[] params;

	/** Context of current activity */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_paused);
		initializeComponents();
		alignComponents();
		// Set while this popup is up and cleared on back press, on continue and in onDestroy, so
		// every way out of the screen resets it.
		GamePlayActivity.gamePausePopupShowing = true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		GamePlayActivity.gamePausePopupShowing = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Music is stopped whenever this screen leaves the foreground, including when it finishes
		// through continue or back.
		SoundManager.stopBakcgroundSound();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GamePlayActivity.gamePausePopupShowing = false;
		// Drawables are unbound before the view references are dropped, so the popup images are
		// not held after the activity is gone.
		Util.unbindAllDrawables(this);
		lblHeader = null;
		btnYes = null;
		imgPopupBg = null;
		params = null;
		context = null;
		System.gc();
	}

	/**
	 * This function is used to link the java objects to corresponding layout elements 
	 */	
		
	public void initializeComponents()
	{
		// The font is loaded once and shared through GlobalVariables, so later screens reuse the
		// same Typeface.
		if (GlobalVariables.fontGrobold == null) {
			GlobalVariables.fontGrobold = Typeface.createFromAsset(getAssets(), "font/GROBOLD.ttf");
		}
		// Runs ahead of alignComponents, which sizes every view from the CommonTools screen and
		// text size values.
		CommonTools.init(this, false);
		context = this;
		lblHeader = (TextView) findViewById(R.id.GamePausedMsgTxtView);
		btnYes = (Button) findViewById(R.id.GamePause_ContinueButton);
		imgPopupBg = (ImageView) findViewById(R.id.Quit_imgPopupBg);
	}
	
	/**
	 * This function is used to allign the components on screen
	 */	
	
	public void alignComponents()
	{
		params = new RelativeLayout.LayoutParams[10];
		int count = -1;
		
		// The popup takes half the screen each way, centred by 25% margins; on 800x480 it is
		// 400x240 at left 200, top 120.
		params[++count] = new RelativeLayout.LayoutParams((CommonTools.SCREEN_WIDTH * 50) / 100, (CommonTools.SCREEN_HEIGHT * 50) / 100);
		params[count].topMargin = (CommonTools.SCREEN_HEIGHT * 25) / 100;
		params[count].leftMargin = (CommonTools.SCREEN_WIDTH * 25) / 100;
		imgPopupBg.setLayoutParams(params[count]);
		imgPopupBg.setBackgroundResource(R.drawable.popup);

		params[++count] = new RelativeLayout.LayoutParams((CommonTools.SCREEN_WIDTH * 50) / 100, (CommonTools.SCREEN_HEIGHT * 20) / 100);
		// The header starts at 35% of the height, inside the popup's 25% to 75% band.
		params[count].topMargin = (CommonTools.SCREEN_HEIGHT * 35) / 100;
		params[count].leftMargin = (CommonTools.SCREEN_WIDTH * 25) / 100;
		lblHeader.setLayoutParams(params[count]);
		lblHeader.setText(getResources().getString(R.string.header_game_paused));
		lblHeader.setTextSize(CommonTools.TEXT_SIZE * 1.7f);
		lblHeader.setGravity(Gravity.CENTER);
		lblHeader.setTextColor(Color.parseColor("#fff213"));
		lblHeader.setTypeface(GlobalVariables.fontGrobold);
		CommonTools.setShadowOnText(lblHeader);

		params[++count] = new RelativeLayout.LayoutParams((CommonTools.SCREEN_WIDTH * 16) / 100, (CommonTools.SCREEN_HEIGHT * 10) / 100);
		// 16% wide at 42% from the left, so the button is centred: 42 + 8 = 50.
		params[count].topMargin = (CommonTools.SCREEN_HEIGHT * 60) / 100;
		params[count].leftMargin = (CommonTools.SCREEN_WIDTH * 42) / 100;
		btnYes.setLayoutParams(params[count]);
		btnYes.setTextSize(CommonTools.TEXT_SIZE * 1.2f);
		CommonTools.setShadowOnText(btnYes);
		btnYes.setTextColor(Color.parseColor("#fff213"));
		btnYes.setTypeface(GlobalVariables.fontGrobold);
		btnYes.setOnClickListener(this);
	}
	
	/**
	 * This function is called when the continue button is clicked by user
	 */	
	
	@Override
	public void onClick(View v) {
		
		if(v.equals(btnYes))
		{
			GamePlayActivity.gamePausePopupShowing = false;
			finish();
		}
	}

}
