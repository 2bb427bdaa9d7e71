/*
 * Shows a yes/no popup over the game that asks whether to quit to the level list. onCreate
 * inflates the layout, initializeComponents binds the views, loads the click sound and reads the
 * theme from the launching intent, and alignComponents must run after it because it sizes those
 * views. The static GamePlayActivity.gamequitPopupShowing flag is raised while the popup is up and
 * lowered on back, on destroy and by either button. Yes opens LevelsScreen with the same theme and
 * ends the game activity; No only closes the popup.
 */
package in.veltafen.sharkattack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.CommonTools;
import com.common.GlobalVariables;
import com.common.SoundManager;

import in.veltafen.utils.Util;

/**
 * This activity is used for showing quit popup to choose different levels
 * 
 */
public class QuitPopup extends Activity implements OnClickListener {
	private RelativeLayout exitLayout;
	private TextView lblHeader;
	private Button btnYes, btnNo;
	private ImageView imgPopupBg;
	private RelativeLayout.LayoutParams params[];
	private SoundManager soundManager;
	private Context context;
	private Bundle bundleObj;
	private int currentTheme;
	private boolean isBackPress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quit_popup);
		initializeComponents();
		alignComponents();
		// Set only after the views are built; each exit path below clears it again.
		GamePlayActivity.gamequitPopupShowing = true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		GamePlayActivity.gamequitPopupShowing = false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared here as well so the flag drops even when the popup ends without a button or a
		// back press.
		GamePlayActivity.gamequitPopupShowing = false;
		Util.unbindAllDrawables(this);
		exitLayout = null;
		lblHeader = null;
		btnYes = btnNo = null;
		imgPopupBg = null;
		params = null;
		soundManager = null;
		context = null;
		bundleObj = null;
		// Only a request to the runtime, made after the assignments above drop this activity's
		// view and sound references.
		System.gc();
	}

	/**
	 * Method used for initializing all UI components
	 */
	public void initializeComponents() {
		// The font is loaded once into a shared static and reused by any screen that needs it
		// later.
		if (GlobalVariables.fontGrobold == null)
			GlobalVariables.fontGrobold = Typeface.createFromAsset(getAssets(),
					"font/GROBOLD.ttf");

		context = this;
		exitLayout = (RelativeLayout) this.findViewById(R.id.Quit_layout);
		lblHeader = (TextView) this.findViewById(R.id.Quit_lblMsg);
		btnYes = (Button) this.findViewById(R.id.Quit_btnYes);
		btnNo = (Button) this.findViewById(R.id.Quit_btnNo);
		imgPopupBg = (ImageView) this.findViewById(R.id.Quit_imgPopupBg);
		soundManager = new SoundManager();
		soundManager.initSounds(getBaseContext());
		// Sound id 1 is the one onClick plays, so the two must stay in step.
		soundManager.addSound(1, R.raw.file1);
		bundleObj = this.getIntent().getExtras();
		// The launching intent must carry extras, or getExtras returns null and this line throws;
		// a missing theme_number key yields 0.
		currentTheme = bundleObj.getInt("theme_number");
	}

	/**
	 * Method used for Aligning UI components
	 */
	@SuppressWarnings("deprecation")
	public void alignComponents() {
		// index starts at -1 and is pre-incremented, so each view takes the next slot from index
		// 0.
		params = new RelativeLayout.LayoutParams[10];
		int index = -1;
		// Sizes are percentages of the screen, multiplied before dividing so integer division
		// loses less; on a 1280x720 screen the background is 640x360 at left 320 and top 180,
		// which centres it.
		params[++index] = new RelativeLayout.LayoutParams(
				(CommonTools.SCREEN_WIDTH * 50) / 100,
				(CommonTools.SCREEN_HEIGHT * 50) / 100);
		params[index].topMargin = (CommonTools.SCREEN_HEIGHT * 25) / 100;
		params[index].leftMargin = (CommonTools.SCREEN_WIDTH * 25) / 100;
		imgPopupBg.setLayoutParams(params[index]);
		imgPopupBg.setBackgroundResource(R.drawable.popup);

		params[++index] = new RelativeLayout.LayoutParams(
				(CommonTools.SCREEN_WIDTH * 50) / 100,
				(CommonTools.SCREEN_HEIGHT * 20) / 100);
		// The header spans the background's width and starts 10% of screen height below the
		// background's top.
		params[index].topMargin = (CommonTools.SCREEN_HEIGHT * 35) / 100;
		params[index].leftMargin = (CommonTools.SCREEN_WIDTH * 25) / 100;
		lblHeader.setLayoutParams(params[index]);
		lblHeader.setText(getResources().getString(R.string.quit_header_str));
		lblHeader.setTextSize(CommonTools.TEXT_SIZE * 1.7f);
		lblHeader.setGravity(Gravity.CENTER);
		lblHeader.setTextColor(Color.parseColor("#fff213"));
		lblHeader.setTypeface(GlobalVariables.fontGrobold);
		CommonTools.setShadowOnText(lblHeader);

		params[++index] = new RelativeLayout.LayoutParams(
				(CommonTools.SCREEN_WIDTH * 15) / 100,
				(CommonTools.SCREEN_HEIGHT * 10) / 100);
		params[index].topMargin = (CommonTools.SCREEN_HEIGHT * 60) / 100;
		params[index].leftMargin = (CommonTools.SCREEN_WIDTH * 30) / 100;
		btnYes.setLayoutParams(params[index]);
		btnYes.setTextSize(CommonTools.TEXT_SIZE * 1.3f);
		CommonTools.setShadowOnText(btnYes);
		btnYes.setTextColor(Color.parseColor("#fff213"));
		btnYes.setTypeface(GlobalVariables.fontGrobold);
		btnYes.setOnClickListener(this);

		params[++index] = new RelativeLayout.LayoutParams(
				(CommonTools.SCREEN_WIDTH * 15) / 100,
				(CommonTools.SCREEN_HEIGHT * 10) / 100);
		params[index].topMargin = (CommonTools.SCREEN_HEIGHT * 60) / 100;
		// Both buttons sit on the row at 60% of the height, Yes at 30% and No at 55% of the width,
		// so on a 1280-wide screen they span 384 to 576 and 704 to 896.
		params[index].leftMargin = (CommonTools.SCREEN_WIDTH * 55) / 100;
		btnNo.setLayoutParams(params[index]);
		btnNo.setTextSize(CommonTools.TEXT_SIZE * 1.3f);
		CommonTools.setShadowOnText(btnNo);
		btnNo.setTextColor(Color.parseColor("#fff213"));
		btnNo.setTypeface(GlobalVariables.fontGrobold);
		btnNo.setOnClickListener(this);
	}

	/**
	 * Call Back method
	 */
	@Override
	public void onClick(View v) {
		soundManager.playSound(1);
		// Any other clicked view still plays the sound but otherwise does nothing.
		if (v.equals(btnYes)) {
			GamePlayActivity.gamequitPopupShowing = false;
			Intent levelsIntent = new Intent(context, LevelsScreen.class);
			levelsIntent.putExtra("theme_number", currentTheme);
			startActivity(levelsIntent);
			// LevelsScreen is started before the game activity and this popup are finished, and it
			// receives the same theme.
			GlobalVariables.finishGameActivity();
			finish();
		} else if (v.equals(btnNo)) {
			GamePlayActivity.gamequitPopupShowing = false;
			finish();
		}
	}
}
