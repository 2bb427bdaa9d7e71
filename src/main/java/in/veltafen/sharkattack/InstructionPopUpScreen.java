package in.veltafen.sharkattack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.common.CommonTools;
import com.common.GlobalVariables;
import com.common.SoundManager;

import in.veltafen.utils.Util;

/**
 * Instruction popup. Back and Continue return to GameStartPopup with the level and theme passed
 * in, unless the screen was opened from the home screen; then they only close it.
 */
public class InstructionPopUpScreen extends Activity implements
		View.OnClickListener {
	private Context context;
	private RelativeLayout layoutObj;
	private ImageView imgLogo;
	private TextView txtHeader;
	private ImageView imgInstructionFrame;
	private TextView txtInstruction;
	private ImageView imgSound;
	private Button btnContinue;
	private RelativeLayout.LayoutParams params[];
	private Bundle bundleObj;
	private boolean isComeFromHome,isBackPress;
	private SharedPreferences preferenceObj;
	private SoundManager soundManager;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//set the instruction layout
		setContentView(R.layout.instruction_pop_up);

		//initialize all required variables
		initializeComponents();
		//Adjust/align all component according to screen height/width
		alignComponents();
	}

	/**onBackPressed() Method
	 *Returns to the game start popup unless opened from the home screen, then closes this screen
	 */
	@Override
	public void onBackPressed() {
		// Set before finish() so this screen's onPause leaves the background music playing across
		// the switch to the next screen.
		isBackPress = true;
		if(!isComeFromHome){
			Intent intent = new Intent(this, GameStartPopup.class);
			intent.putExtra(
					"is_come_from_story_screen", false);
			// Bundle.getInt gives 0 when the extra is absent, so a missing level or theme is
			// forwarded as 0.
			intent.putExtra(
					"level",
					bundleObj.getInt("level"));
			intent.putExtra(
					"theme",
					bundleObj.getInt("theme"));


			startActivity(intent);
		}
		finish();
	}
	/**
	 * onPause() Method
	 * onPause() is called to pause activity
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving any other way, for example to the background, stops the music. onResume restarts
		// it.
		if(!isBackPress)
			SoundManager.stopBakcgroundSound();
	}
	/**
	 * onResume() Method
	 * onResume() is called to resume activity
	 */
	@Override
	protected void onResume() {
		// The flag is cleared after the check, so only the first resume after it was set skips
		// restarting the music. Later pauses stop it again.
		if(GlobalVariables.IS_SOUND_ON && !isBackPress)
			SoundManager.initMusic(getApplicationContext());
		isBackPress = false;
		super.onResume();
	}
	/** onDestroy() Method
	 * onDestroy() Method called to release all variable to optimize application
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(soundManager != null)
			soundManager.mSoundPool.unload(soundManager.mSoundPoolMap.get(1));

		//remove all binded drawable
		Util.unbindAllDrawables(this);

		//null all object reference to release
		layoutObj = null;
		imgLogo = null;
		txtHeader = null;
		imgInstructionFrame = null;
		txtInstruction = null;
		imgSound = null;
		btnContinue = null;
		params = null;
		bundleObj = null;
		context = null;
		preferenceObj = null;
		soundManager = null;

		//call to GC to collect null objects
		System.gc();

	}

	/**initializeComponents() Method
	 * initializeComponents() method is called to get reference from XML file
	 */
	public void initializeComponents(){

		context = this;
		preferenceObj=getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
		// The key "sound_status" is kept in preferences named after the package. When nothing has
		// been saved yet, the current global value is kept.
		GlobalVariables.IS_SOUND_ON = preferenceObj.getBoolean("sound_status", GlobalVariables.IS_SOUND_ON);

		//get bundle from previous activity
		bundleObj = getIntent().getExtras();
		// The launching intent must carry extras: getExtras() returns null otherwise and this line
		// throws. An absent "is_come_from_home" reads as false.
		isComeFromHome = bundleObj.getBoolean("is_come_from_home");

		//initialize sound manager
		soundManager = new SoundManager();
		soundManager.initSounds(getBaseContext());
		// Sound id 1 is the click sound that onClick plays.
		soundManager.addSound(1, R.raw.file1);

		//initialize all GUI Component for future use and binds with XML file
		imgLogo = (ImageView)findViewById(R.id.instruction_imgLogo);
		txtHeader = (TextView)findViewById(R.id.instruction_imgHeaderText);
		imgInstructionFrame = (ImageView)findViewById(R.id.instruction_imgInstructionFrame);
		txtInstruction = (TextView)findViewById(R.id.instruction_imgInstructionText);
		imgSound = (ImageView)findViewById(R.id.instruction_imgSound);
		btnContinue = (Button)findViewById(R.id.instruction_btnContinue);
		layoutObj = (RelativeLayout)findViewById(R.id.instruction_layout);
		//apply font style for text
		GlobalVariables.fontGrobold = Typeface.createFromAsset(getAssets(),"font/GROBOLD.ttf");
	}


	/**alignComponents() Method
	 * alignComponents() method is called to align components on current screen.
	 */
	public void alignComponents(){
		// The counter starts at -1 so each ++index fills the array from index 0. Six of the
		// eight slots are used.
		int index = -1;
		params = new RelativeLayout.LayoutParams[8];

		//align shark logo
		CommonTools.TOP_MARGIN = CommonTools.SCREEN_HEIGHT * 2/100;
		CommonTools.LEFT_MARGIN = CommonTools.SCREEN_WIDTH * 3/100;
		params[++index] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH * 20/100, CommonTools.SCREEN_HEIGHT * 15/100);
		params[index].topMargin = CommonTools.TOP_MARGIN;
		params[index].leftMargin = CommonTools.LEFT_MARGIN;
		imgLogo.setLayoutParams(params[index]);
		imgLogo.setBackgroundResource(R.drawable.shark_attack_logo);

		//align header text
		CommonTools.TOP_MARGIN = CommonTools.SCREEN_HEIGHT * 2/100;
		CommonTools.LEFT_MARGIN = CommonTools.SCREEN_WIDTH * 10/100;
		params[++index] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH * 80/100, CommonTools.SCREEN_HEIGHT * 12/100);
		params[index].topMargin = CommonTools.TOP_MARGIN;
		params[index].leftMargin = CommonTools.LEFT_MARGIN;
		txtHeader.setLayoutParams(params[index]);
		txtHeader.setText(R.string.instruction_header_str);
		txtHeader.setTextSize(CommonTools.TEXT_SIZE * 2);
		txtHeader.setTextColor(Color.parseColor("#08f6fb"));
		txtHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		txtHeader.setTypeface(GlobalVariables.fontGrobold);

		//apply border to textview
		CommonTools.setBorder(txtHeader, layoutObj, CommonTools.TEXT_SIZE * 2,"#000000", CommonTools.TEXT_SIZE/4);

		//align frame
		CommonTools.TOP_MARGIN += CommonTools.SCREEN_HEIGHT * 16/100;
		CommonTools.LEFT_MARGIN = CommonTools.SCREEN_WIDTH * 10/100;
		params[++index] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH * 80/100, CommonTools.SCREEN_HEIGHT * 68/100);
		params[index].topMargin = CommonTools.TOP_MARGIN;
		params[index].leftMargin = CommonTools.LEFT_MARGIN;
		imgInstructionFrame.setLayoutParams(params[index]);
		imgInstructionFrame.setBackgroundResource(R.drawable.story_board);

		//add instruction text
		params[++index] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH * 74/100, CommonTools.SCREEN_HEIGHT * 62/100);
		params[index].topMargin = CommonTools.TOP_MARGIN + CommonTools.SCREEN_HEIGHT * 3/100;
		params[index].leftMargin = CommonTools.LEFT_MARGIN + CommonTools.SCREEN_WIDTH * 3/100;
		txtInstruction.setLayoutParams(params[index]);
		txtInstruction.setText(R.string.instruction_text_str);
		txtInstruction.setTextSize(CommonTools.TEXT_SIZE * 1.4f);
		txtInstruction.setTextColor(Color.parseColor("#0284C9"));
		txtInstruction.setGravity(Gravity.CENTER_VERTICAL);
		txtInstruction.setTypeface(GlobalVariables.fontGrobold);

		//apply scrolling property
		txtInstruction.setVerticalScrollBarEnabled(true);
		txtInstruction.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		txtInstruction.setScroller(new Scroller(this));
		// Lets the instruction text scroll when it is longer than its 62% high box.
		txtInstruction.setMovementMethod(new ScrollingMovementMethod());

		//align continue button
		CommonTools.TOP_MARGIN += CommonTools.SCREEN_HEIGHT * 69/100;
		CommonTools.LEFT_MARGIN = CommonTools.SCREEN_WIDTH * 68/100;
		params[++index] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH * 22/100, CommonTools.SCREEN_HEIGHT * 12/100);
		params[index].topMargin = CommonTools.TOP_MARGIN;
		params[index].leftMargin = CommonTools.LEFT_MARGIN;
		btnContinue.setLayoutParams(params[index]);
		btnContinue.setBackgroundResource(R.drawable.button);
		btnContinue.setText(R.string.instruction_continuebutton_str);
		btnContinue.setTypeface(GlobalVariables.fontGrobold);
		btnContinue.setTextSize(CommonTools.TEXT_SIZE * 1f);
		btnContinue.setTextColor(Color.parseColor("#fff213"));
		CommonTools.setShadowOnText(btnContinue);
		btnContinue.setOnClickListener(this);

		//align sound image
		params[++index] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH * 10/100, CommonTools.SCREEN_HEIGHT * 14/100);
		params[index].topMargin = CommonTools.TOP_MARGIN ;
		params[index].leftMargin = CommonTools.SCREEN_WIDTH * 5/100;
		imgSound.setLayoutParams(params[index]);
		if(GlobalVariables.IS_SOUND_ON)
			imgSound.setBackgroundResource(R.drawable.sound_on);
		else
			imgSound.setBackgroundResource(R.drawable.sound_off);
		imgSound.setOnClickListener(this);
	}

	/** onClick Method()
	 * onClick() Method is used to click event on component
	 */
	@Override
	public void onClick(View v) {
		// Played before the view is checked, so every click on either view triggers it.
		soundManager.playSound(1);
		// The new sound state is saved with commit() so it survives a restart, then applied to the
		// music at once.
		if(v.equals(imgSound)){
			SharedPreferences.Editor editor = preferenceObj.edit();
			if(GlobalVariables.IS_SOUND_ON){
				GlobalVariables.IS_SOUND_ON = false;
				imgSound.setBackgroundResource(R.drawable.sound_off);
				editor.putBoolean("sound_status", false);
				editor.commit();
				SoundManager.stopBakcgroundSound();
			}
			else{
				GlobalVariables.IS_SOUND_ON = true;
				imgSound.setBackgroundResource(R.drawable.sound_on);
				editor.putBoolean("sound_status", true);
				editor.commit();
				SoundManager.initMusic(getApplicationContext());
			}
		}else if(v.equals(btnContinue)){
			// Continue takes the same route as back.
			isBackPress = true;
			if(!isComeFromHome){
				Intent intent = new Intent(this, GameStartPopup.class);
				intent.putExtra(
						"is_come_from_story_screen", false);
				intent.putExtra(
						"level",
						bundleObj.getInt("level"));
				intent.putExtra(
						"theme",
						bundleObj.getInt("theme"));


				startActivity(intent);
			}
			finish();
		}

	}

}
