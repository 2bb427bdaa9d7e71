/*
 * Shows a three-frame story, each frame an image from imgStory with its matching text, and leaves
 * for HomePageActivity or ThemeScreen through Skip, Back or the relabelled Next button. onResume
 * starts a ChangeBackgroundThread that steps through the frames on a timer and posts view updates
 * with runOnUiThread. Next clicks advance the same storyCounter by hand, and the thread resumes
 * from whichever of the two is further along. onPause sets isSkip to stop the thread, and
 * storyThread lets only the newest thread keep running after a resume. initializeComponents must
 * run before alignComponents, which reads isComeFromSplash and the views it finds.
 */
package in.veltafen.sharkattack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.common.GameVariables;
import com.common.GlobalVariables;
import com.common.SoundManager;

import in.veltafen.utils.Util;

public class StoryScreenActivity extends Activity implements View.OnClickListener,GameVariables{
	private Context context;
	private ImageView imgLogo,imgStoryText,imgStoryFrame,imgStoryImage,imgSound;
	private TextView txtStoryText,lblHeader,lblHeaderBorder;
	private Button btnNext,btnSkip;
	private RelativeLayout.LayoutParams params[];
	/**
	 * NO_OF_STORY_FRAME must match the three entries in imgStory and the three text cases.
	 * storyCounter is the frame shown last, and it is written both by Next clicks on the UI thread
	 * and by the auto-advance thread.
	 */
	private int NO_OF_STORY_FRAME = 3,imgStory[],storyCounter;
	private RelativeLayout layoutObj;
	private Bundle bundleObj;
	private SharedPreferences preferenceObj;
	private SoundManager soundManager;
	/**
	 * isSkip ends the auto-advance loop at its next check. isBackPress marks that the screen is
	 * being left by navigation, so onPause does not stop the background music. isComeFromSplash
	 * picks the destination and which header shows.
	 */
	private boolean isComeFromSplash,isSkip,isBackPress;
	/** The auto-advance thread onResume started last; an older one stops at its next turn. */
	private ChangeBackgroundThread storyThread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.story_screen);
		CommonTools.init(this,false);
		initializeComponents();
		alignComponents();
		new ChangeBackgroundThread().start();
	}
	@Override
	public void onBackPressed() {
		// Setting both flags before finish stops the timer thread and keeps onPause from stopping
		// the music during the hand-off.
		isSkip = true;
		isBackPress = true;
		Intent homeIntent;
		// On the splash path the incoming extras are forwarded to HomePageActivity with a marker
		// extra added; otherwise ThemeScreen opens with no extras.
		if(isComeFromSplash){
			homeIntent = new Intent(StoryScreenActivity.this,HomePageActivity.class);
			homeIntent.putExtras(getIntent());
			homeIntent.putExtra("is_come_from_story_screen", true);
		}else{
			homeIntent = new Intent(StoryScreenActivity.this,ThemeScreen.class);
		}
        startActivity(homeIntent);        	
        StoryScreenActivity.this.finish();
	}
	@Override
	protected void onPause() {
		// Pausing always stops the auto-advance thread. onResume clears the flag and starts a new
		// thread in its place, which continues from storyCounter.
		isSkip =true;
		// Only a pause that is not part of leaving through Skip, Back or the continue button stops
		// the background music.
		if(!isBackPress){
			SoundManager.stopBakcgroundSound();
		}
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the click sound registered under key 1 in initializeComponents, then drops the
		// view and helper references.
		if(soundManager != null){
			soundManager.mSoundPool.unload(soundManager.mSoundPoolMap.get(1));
		}
		Util.unbindAllDrawables(StoryScreenActivity.this);
		layoutObj = null;
		imgLogo = null;
		imgStoryText= null;
		txtStoryText = null;
		imgStoryFrame = null;
		imgStoryImage = null;
		imgSound = null;
		lblHeader = null;
		lblHeaderBorder = null	;
		btnNext = null;
		btnSkip = null;
		params = null;
		bundleObj = null;
		context = null;
		soundManager = null;
		System.gc();
	}
	@Override
	protected void onResume() {
		isSkip = false;
		// Each resume replaces storyThread, so a thread left from before the pause fails its this
		// == storyThread check. The new thread restarts its loop at zero but jumps to
		// storyCounter, so it shows the current frame again first.
		storyThread = new ChangeBackgroundThread();
		storyThread.start();
		SoundManager.initMusic(getApplicationContext());
		super.onResume();
	}
	public void initializeComponents(){
		context = this;
		// The sound preference lives in a private preferences file named after the package, and it
		// falls back to the current global flag when no value is stored.
		preferenceObj = getSharedPreferences(getApplicationContext().getPackageName(), MODE_PRIVATE);
		GlobalVariables.IS_SOUND_ON = preferenceObj.getBoolean("sound_status",GlobalVariables.IS_SOUND_ON);
		bundleObj = getIntent().getExtras();
		// The launching intent must carry an extras bundle; a missing is_come_from_splash key
		// reads as false.
		isComeFromSplash = bundleObj.getBoolean("is_come_from_splash");
		imgLogo = (ImageView)findViewById(R.id.story_imgLogo);
		imgStoryText = (ImageView)findViewById(R.id.story_imgStoryText);
		imgStoryFrame = (ImageView)findViewById(R.id.story_imgStoryFrame);
		imgStoryImage = (ImageView)findViewById(R.id.story_imgStoryImage);
		lblHeader = (TextView)findViewById(R.id.story_txtHeader);
		imgSound = (ImageView)findViewById(R.id.story_imgSound);
		btnNext = (Button)findViewById(R.id.story_btnNext);
		btnSkip = (Button)findViewById(R.id.story_btnSkip);
		txtStoryText = (TextView)findViewById(R.id.story_txtStorytext);
		layoutObj = (RelativeLayout)findViewById(R.id.story_layout);
		imgStory = new int[]{
				R.drawable.story1, R.drawable.story2, R.drawable.story3
		};
		GlobalVariables.fontGrobold = Typeface.createFromAsset(getAssets(), "font/GROBOLD.ttf");
		soundManager = new SoundManager();
		soundManager.initSounds(context);
		// Key 1 is the click sound that onClick plays on every tap and that onDestroy unloads.
		soundManager.addSound(1, R.raw.file1);
	}
	public void alignComponents(){
		int i=-1;
		// There are nine slots, one per view positioned below; i is pre-incremented, so slots 0 to
		// 8 are filled in order.
		params = new RelativeLayout.LayoutParams[9];
		
		//Logo
		CommonTools.TOP_MARGIN = (2*CommonTools.SCREEN_HEIGHT)/100;
		CommonTools.LEFT_MARGIN = (3*CommonTools.SCREEN_WIDTH)/100;
		params[++i] = new RelativeLayout.LayoutParams((20*CommonTools.SCREEN_WIDTH)/100,(15*CommonTools.SCREEN_HEIGHT)/100);
		params[i].topMargin = CommonTools.TOP_MARGIN;
		params[i].leftMargin = CommonTools.LEFT_MARGIN;
		imgLogo.setLayoutParams(params[i]);
		imgLogo.setBackgroundResource(R.drawable.shark_attack_logo);
		
		//Story text
		CommonTools.TOP_MARGIN = (2*CommonTools.SCREEN_HEIGHT)/100;
		CommonTools.LEFT_MARGIN = (37*CommonTools.SCREEN_WIDTH)/100;
		params[++i] = new RelativeLayout.LayoutParams((26*CommonTools.SCREEN_WIDTH)/100,(12*CommonTools.SCREEN_HEIGHT)/100);
		params[i].topMargin = CommonTools.TOP_MARGIN ;
		params[i].leftMargin = CommonTools.LEFT_MARGIN;
		imgStoryText.setLayoutParams(params[i]);
		imgStoryText.setBackgroundResource(R.drawable.story_text);
		
		//Header
		params[++i] = new RelativeLayout.LayoutParams((80*CommonTools.SCREEN_WIDTH)/100,(14*CommonTools.SCREEN_HEIGHT)/100);
		params[i].leftMargin = (10*CommonTools.SCREEN_WIDTH)/100;
		params[i].topMargin = (2*CommonTools.SCREEN_HEIGHT)/100;
		lblHeader.setLayoutParams(params[i]);
		lblHeader.setText(R.string.story_missioncomplete_str);
		lblHeader.setTextSize(CommonTools.TEXT_SIZE*1.8f);
		lblHeader.setTextColor(Color.parseColor("#08f6fb"));
		lblHeader.setGravity(Gravity.CENTER);
		lblHeader.setTypeface(GlobalVariables.fontGrobold);
		lblHeaderBorder = CommonTools.setBorder(lblHeader,layoutObj,CommonTools.TEXT_SIZE*1.8f,"#000000",CommonTools.TEXT_SIZE/4f);
		// From the splash, the story-title image shows and the header text with its border stays
		// hidden; from anywhere else it is the reverse.
		if(isComeFromSplash){
			lblHeader.setVisibility(View.INVISIBLE);
			lblHeaderBorder.setVisibility(View.INVISIBLE);
			imgStoryText.setVisibility(View.VISIBLE);
		}else{
			lblHeader.setVisibility(View.VISIBLE);
			lblHeaderBorder.setVisibility(View.VISIBLE);
			imgStoryText.setVisibility(View.INVISIBLE);
		}
		//story frame
		CommonTools.TOP_MARGIN += (16*CommonTools.SCREEN_HEIGHT)/100;
		CommonTools.LEFT_MARGIN = (10*CommonTools.SCREEN_WIDTH)/100;
		params[++i] = new RelativeLayout.LayoutParams((80*CommonTools.SCREEN_WIDTH)/100,(68*CommonTools.SCREEN_HEIGHT)/100);
		params[i].topMargin = CommonTools.TOP_MARGIN;
		params[i].leftMargin = CommonTools.LEFT_MARGIN;
		imgStoryFrame.setLayoutParams(params[i]);
		imgStoryFrame.setBackgroundResource(R.drawable.story_board);
		imgStoryFrame.setVisibility(View.INVISIBLE);
		
		//Story Image
		params[++i] = new RelativeLayout.LayoutParams((76*CommonTools.SCREEN_WIDTH)/100,(62*CommonTools.SCREEN_HEIGHT)/100);
		// The image sits 3% of the height below and 2% of the width to the right of the frame's
		// origin, inside the frame's 80% by 68% box.
		params[i].topMargin = (CommonTools.TOP_MARGIN) + (3*CommonTools.SCREEN_HEIGHT)/100;
		params[i].leftMargin = (CommonTools.LEFT_MARGIN) + (2*CommonTools.SCREEN_WIDTH)/100;
		imgStoryImage.setLayoutParams(params[i]);
		imgStoryImage.setBackgroundResource(R.drawable.story1);
		
		//Story Text
		params[++i] = new RelativeLayout.LayoutParams((25*CommonTools.SCREEN_WIDTH)/100,(62*CommonTools.SCREEN_HEIGHT)/100);
		params[i].topMargin = (CommonTools.TOP_MARGIN) + (0*CommonTools.SCREEN_HEIGHT)/100;
		params[i].leftMargin = (CommonTools.LEFT_MARGIN) + (4*CommonTools.SCREEN_WIDTH)/100;
		txtStoryText.setLayoutParams(params[i]);
		txtStoryText.setText(R.string.story_page1_txt);
		txtStoryText.setGravity(Gravity.CENTER);
		txtStoryText.setTextColor(Color.parseColor("#4188cb"));
		txtStoryText.setTextSize(CommonTools.TEXT_SIZE*1.3f);
		txtStoryText.setTypeface(GlobalVariables.fontGrobold,Typeface.NORMAL);
		
		//Skip button
		CommonTools.TOP_MARGIN += (69*CommonTools.SCREEN_HEIGHT)/100;
		CommonTools.LEFT_MARGIN = (44*CommonTools.SCREEN_WIDTH)/100;
		params[++i] = new RelativeLayout.LayoutParams((22*CommonTools.SCREEN_WIDTH)/100,(12*CommonTools.SCREEN_HEIGHT)/100);
		params[i].topMargin = CommonTools.TOP_MARGIN ;
		params[i].leftMargin = CommonTools.LEFT_MARGIN;
		btnSkip.setLayoutParams(params[i]);
		btnSkip.setBackgroundResource(R.drawable.button);
		btnSkip.setText(R.string.story_skipbutton_str);
		btnSkip.setTypeface(GlobalVariables.fontGrobold);
		btnSkip.setTextSize(CommonTools.TEXT_SIZE*1.2f);
		btnSkip.setTextColor(Color.parseColor("#fff213"));
		CommonTools.setShadowOnText(btnSkip);
		btnSkip.setOnClickListener(this);
		
		//Next button
		CommonTools.LEFT_MARGIN += (24*CommonTools.SCREEN_WIDTH)/100;
		params[++i] = new RelativeLayout.LayoutParams((22*CommonTools.SCREEN_WIDTH)/100,(12*CommonTools.SCREEN_HEIGHT)/100);
		params[i].topMargin = CommonTools.TOP_MARGIN ;
		params[i].leftMargin = CommonTools.LEFT_MARGIN;
		btnNext.setLayoutParams(params[i]);
		btnNext.setBackgroundResource(R.drawable.button);
		btnNext.setText(R.string.story_nextbutton_str);
		btnNext.setTypeface(GlobalVariables.fontGrobold);
		btnNext.setTextSize(CommonTools.TEXT_SIZE*1.2f);
		btnNext.setTextColor(Color.parseColor("#fff213"));
		CommonTools.setShadowOnText(btnNext);
		btnNext.setOnClickListener(this);
		
		//Sound image
		params[++i] = new RelativeLayout.LayoutParams((10*CommonTools.SCREEN_WIDTH)/100,(14*CommonTools.SCREEN_HEIGHT)/100);
		// The sound icon shares the button row's top margin but is pinned near the left edge.
		params[i].topMargin = CommonTools.TOP_MARGIN;
		params[i].leftMargin = (5*CommonTools.SCREEN_WIDTH)/100;
		imgSound.setLayoutParams(params[i]);
		if(GlobalVariables.IS_SOUND_ON){
			imgSound.setBackgroundResource(R.drawable.sound_on);
		}else{
			imgSound.setBackgroundResource(R.drawable.sound_off);
		}
		imgSound.setOnClickListener(this);
	}
	/** This is onclick listeners **/
	@Override
	public void onClick(View v) {
		// The click sound plays for every view handled here, including the sound toggle itself.
		soundManager.playSound(1);
		if(v.equals(btnSkip)){
			isSkip = true;
			isBackPress = true;
			Intent homeIntent;
			if(isComeFromSplash){
				homeIntent = new Intent(StoryScreenActivity.this,HomePageActivity.class);
				homeIntent.putExtras(getIntent());
				homeIntent.putExtra("is_come_from_story_screen", true);
			}else{
				homeIntent = new Intent(StoryScreenActivity.this,ThemeScreen.class);
			}
			startActivity(homeIntent);
			StoryScreenActivity.this.finish();
		}else if(v.equals(imgSound)){
			// commit writes synchronously, so the stored sound_status matches the global flag
			// before the music is stopped or restarted.
			SharedPreferences.Editor settings = preferenceObj.edit();
			if(GlobalVariables.IS_SOUND_ON){
				GlobalVariables.IS_SOUND_ON = false;
				imgSound.setBackgroundResource(R.drawable.sound_off);
				settings.putBoolean("sound_status", false);
				settings.commit();
				SoundManager.stopBakcgroundSound();
			}else{
				GlobalVariables.IS_SOUND_ON = true;
				imgSound.setBackgroundResource(R.drawable.sound_on);
				settings.putBoolean("sound_status", true);
				settings.commit();
				SoundManager.initMusic(getApplicationContext());
			}
		}else if(v.equals(btnNext)){
			// The label is compared with the literal "NEXT"; any other text takes the exit branch
			// below.
			if(btnNext.getText().equals("NEXT")){
				// The counter stops at the last frame, which the thread may already have reached
				// before its relabel ran; so it keeps indexing within imgStory's three entries.
				if(storyCounter < NO_OF_STORY_FRAME-1)
					storyCounter ++;
				if(storyCounter < NO_OF_STORY_FRAME){
					imgStoryImage.setBackgroundResource(imgStory[storyCounter]);
					switch (storyCounter) {
					case 0:
						txtStoryText.setText(R.string.story_page1_txt);
						break;
					case 1:
						txtStoryText.setText(R.string.story_page2_txt);
						break;
					case 2:
						txtStoryText.setText(R.string.story_page3_txt);
						break;
					default:
						break;
					}
				}
				// Reaching the last frame by hand relabels Next and hides Skip, as the thread
				// does. For example, a counter of 1 becomes 2, which shows story3 with the page-3
				// text and then relabels.
				if(storyCounter == NO_OF_STORY_FRAME-1){
					btnNext.setText(R.string.story_continuebutton_str);
					btnNext.setTextSize(CommonTools.TEXT_SIZE*1f);
					btnSkip.setVisibility(View.INVISIBLE);
				}
			}else{
				// This is the same exit as Skip and onBackPressed.
				isSkip = true;
				isBackPress = true;
				Intent homeIntent;
				if(isComeFromSplash){
					homeIntent = new Intent(StoryScreenActivity.this,HomePageActivity.class);
					homeIntent.putExtras(getIntent());
					homeIntent.putExtra("is_come_from_story_screen", true);
				}else{
					homeIntent = new Intent(StoryScreenActivity.this,ThemeScreen.class);
				}
				startActivity(homeIntent);
				StoryScreenActivity.this.finish();
			}
		}
	}
	/** This thread is to change story screen background image **/
	class ChangeBackgroundThread extends Thread{
		@Override
		public void run() {
			// The loop also stops once isSkip is set or a newer thread has replaced storyThread.
			// Both are checked only between frames, so a stopped thread may still finish its
			// current sleep.
			for (int i = 0; i< NO_OF_STORY_FRAME && !isSkip && this == storyThread; i++) {
				// Takes whichever is ahead, the loop index or a counter advanced by Next. With
				// storyCounter at 0 and i at 1, the counter becomes 1. With storyCounter at 2
				// after two Next clicks and i at 1, the loop jumps to 2 and runs its last
				// iteration.
				if(storyCounter < i){
					storyCounter = i;
				}else{
					i=storyCounter;
				}
				// On the last frame the thread relabels Next and hides Skip, so the next tap on
				// Next leaves the screen.
				if(i==NO_OF_STORY_FRAME-1){
					runOnUiThread(new Runnable() {
						public void run() {
							btnNext.setText(R.string.story_continuebutton_str);
							btnNext.setTextSize(CommonTools.TEXT_SIZE*1f);
							btnSkip.setVisibility(View.INVISIBLE);
						}
					});
				}
				// The runnable runs later on the UI thread, so it needs a final copy of i, which
				// can change before it runs.
				final int frame = i;
				runOnUiThread(new Runnable() {
					public void run() {
						imgStoryImage.setBackgroundResource(imgStory[frame]);
						switch (frame) {
						case 0:
							txtStoryText.setText(R.string.story_page1_txt);
							break;
						case 1:
							txtStoryText.setText(R.string.story_page2_txt);
							break;
						case 2:
							txtStoryText.setText(R.string.story_page3_txt);
							break;
						default:
							break;
						}
					}
				});
				try {
					// After the sleep on the last frame, i becomes 3 and the loop ends with that
					// frame left on screen. An interrupt only cuts the wait short.
					Thread.sleep(TIME_TO_CHANGE_STORY_FRAME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
}
