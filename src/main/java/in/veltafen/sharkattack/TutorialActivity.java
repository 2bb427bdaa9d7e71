/*
 * Steps through four tutorial screens, each pairing a background drawable with an instruction
 * string at the same index. The continue button advances the index; after the last screen it opens
 * GameStartPopup with the theme and level taken from the launching intent and finishes. Back
 * returns to LevelsScreen with the theme.
 */
package in.veltafen.sharkattack;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.CommonTools;
import com.common.GlobalVariables;
import com.common.SoundManager;

public class TutorialActivity extends Activity implements View.OnClickListener{

	RelativeLayout bgView=null;
	TextView instructionView=null;
	TextView continueButton=null;
	/**
	 * Index into both instructionScreens and instructionTexts.
	 */
	int instructionScreenIndex=0;
    private SoundManager soundManager;
  	/**
  	 * Four entries; index i pairs instructionScreens[i] with instructionTexts[i].
  	 */
  	private int[] instructionScreens = {R.drawable.touch,R.drawable.net,R.drawable.timer,R.drawable.multiplier};
	private int[] instructionTexts = {R.string.tutorial_touch,R.string.tutorial_net,
			                           R.string.tutorial_timer,R.string.tutorial_multiplier};
	
	/**
	 * Stays -1 until onCreate reads the theme and level extras. Both go on to GameStartPopup, and
	 * the theme alone goes back to LevelsScreen.
	 */
	private int currentThemeNumber = -1;
	private int currentLevelNumber = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial);
		
		bgView = (RelativeLayout) findViewById(R.id.tutorial_layout);
		instructionView = (TextView) findViewById(R.id.tutorial_text);
		continueButton = (TextView) findViewById(R.id.continue_btn);
		continueButton.setClickable(true);
		continueButton.setOnClickListener(this);
		// getExtras() returns null when the launching intent carries no extras, so callers must
		// supply them; a missing key reads as 0.
		currentThemeNumber = getIntent().getExtras().getInt("theme");
		currentLevelNumber = getIntent().getExtras().getInt("level");
		setLayout();
		setCurrentInstruction(instructionScreenIndex);
		soundManager = new SoundManager();
		soundManager.initSounds(getBaseContext());
	    soundManager.addSound(1, R.raw.file1);
	}
	
	private void setLayout() {
		RelativeLayout.LayoutParams[] params = new RelativeLayout.LayoutParams[2];
		int index = -1;
		params[++index] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH*70/100, CommonTools.SCREEN_HEIGHT*20/100);
		params[index].topMargin = (CommonTools.SCREEN_HEIGHT * 1 / 100) + 10;
		params[index].leftMargin = CommonTools.SCREEN_WIDTH * 25 / 100;
		instructionView.setLayoutParams(params[index]);
		// setCurrentInstruction, called right after setLayout in onCreate, replaces this text with
		// the first instruction.
		instructionView.setText(R.string.instruction_continuebutton_str);
		instructionView.setTextSize(CommonTools.TEXT_SIZE);
		instructionView.setTextColor(Color.parseColor("#0284C9"));//.. bluish
		instructionView.setGravity(Gravity.CENTER);
		instructionView.setTypeface(GlobalVariables.fontGrobold);
		
		params[++index] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH*23/100, CommonTools.SCREEN_HEIGHT*10/100);
		params[index].topMargin = CommonTools.SCREEN_HEIGHT * 75  / 100;
		params[index].leftMargin = CommonTools.SCREEN_WIDTH*38/100;
		continueButton.setLayoutParams(params[index]);
		continueButton.setText(R.string.instruction_continuebutton_str);
		continueButton.setGravity(Gravity.CENTER);
		continueButton.setTextColor(Color.parseColor("#fff213"));
		continueButton.setTypeface(GlobalVariables.fontGrobold);
		CommonTools.setShadowOnText(continueButton);
		
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// Unlike ThemeScreen, this screen stops the music on every pause.
		SoundManager.stopBakcgroundSound();
	}

	private void setCurrentInstruction(int currInstruction) {
		
		bgView.setBackgroundResource(instructionScreens[currInstruction]);
		instructionView.setText(instructionTexts[currInstruction]);
	}
    
	@Override
	public void onClick(View v) {
		// The click sound plays for any clicked view; only the continue button advances.
		soundManager.playSound(1);
	if(v.equals(continueButton)){
		
		instructionScreenIndex++;
		
		// Checking both arrays keeps the index valid for setCurrentInstruction. With four entries,
		// the fourth click makes the index 4 and starts GameStartPopup instead.
		if((instructionScreenIndex < instructionTexts.length) && (instructionScreenIndex < instructionScreens.length)){
			setCurrentInstruction(instructionScreenIndex);
		}
		else {
			Intent gameStartIntent = new Intent(this, GameStartPopup.class);
			gameStartIntent.putExtra("level", currentLevelNumber);
			gameStartIntent.putExtra("theme", currentThemeNumber);
			startActivity(gameStartIntent);
			finish();
		}
	  }	
	}
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (soundManager != null)
			soundManager.mSoundPool.unload(soundManager.mSoundPoolMap.get(1));
    }

    @Override
    public void onBackPressed() {
        // LevelsScreen gets the theme under theme_number, a different key from the theme extra
        // read here; super.onBackPressed then finishes this activity.
        Intent levelsIntent = new Intent(this,LevelsScreen.class);
    	levelsIntent.putExtra("theme_number", currentThemeNumber);
    	startActivity(levelsIntent);
    	super.onBackPressed();
    }


}
