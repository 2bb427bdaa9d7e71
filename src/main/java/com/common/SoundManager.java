/*
 * Plays game audio through one shared looping background track and two sound pools. The static
 * MediaPlayer belongs to the class, so initMusic and stopBakcgroundSound work on the same track
 * from any caller. Each instance owns a pool for short effects and a one-stream pool for a single
 * looping sound, and both record their sample ids in one shared index map. initSounds must run
 * before any add or play call, since it creates the pools, the map and the preference handle they
 * use. The sound_status preference is copied into GlobalVariables.IS_SOUND_ON, which gates
 * playback.
 */
package com.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import in.veltafen.sharkattack.R;

import java.util.HashMap;

//---------------------------- Class for managing sounds of the game--------------------------//

public class SoundManager {

	public  SoundPool mSoundPool,loopSoundPool1; 
	public  HashMap<Integer, Integer> mSoundPoolMap; 
	private AudioManager  mAudioManager;

	private static MediaPlayer backgroundMusic;
	
	private int				 loopSoundStreamId1;

	private SharedPreferences		preferenceObj;

	public static void initMusic(Context context){
		GlobalVariables.IS_SOUND_ON=context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getBoolean("sound_status", GlobalVariables.IS_SOUND_ON);
		System.out.println(GlobalVariables.IS_SOUND_ON+"Start Background Music"+backgroundMusic);
		// With sound off nothing is created; the null check keeps repeated calls from starting a
		// second, overlapping track.
		if(GlobalVariables.IS_SOUND_ON)
			if(backgroundMusic == null ){
				backgroundMusic = MediaPlayer.create(context, R.raw.file2);
				backgroundMusic.setLooping(true);
				backgroundMusic.start();

			}
	}

	public static void stopBakcgroundSound(){
		if(backgroundMusic != null)
		{
			System.out.println("Stop Background Music");
			backgroundMusic.stop();
			backgroundMusic.release();
			// Clearing the reference lets the next initMusic build a new player, since a released
			// player cannot be restarted.
			backgroundMusic = null;
		}

	}

	private CommonTools commonToolsObj;
	private Context mContext;
	// Initiates the sound pools and reads the sound setting
	public void initSounds(Context theContext) { 
		mContext = theContext;
		// INITIALIZING TWO SOUNDPOOL OBJECTS - FOR CONCURRENT PLAYBACK
		mSoundPool  = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		loopSoundPool1=new SoundPool(1,AudioManager.STREAM_MUSIC,0);

		mSoundPoolMap = new HashMap<Integer, Integer>(); 
		preferenceObj	=	mContext.getSharedPreferences(mContext.getPackageName(),Context.MODE_PRIVATE);
		GlobalVariables.IS_SOUND_ON=	preferenceObj.getBoolean("sound_status", GlobalVariables.IS_SOUND_ON);
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	}         
	// LOAD SOUNDS
	public void addSound(int index,int soundId)
	{
		// The map stores the sample id that load returns, not the resource id; the loop pool
		// writes into the same map, so reusing an index replaces the earlier entry.
		mSoundPoolMap.put(index, mSoundPool.load(mContext, soundId, 1));
	}

	// PLAY SOUNDS
	public void playSound(int index) {
		// The preference is read again on every play, so a sound toggle takes effect right away.
		GlobalVariables.IS_SOUND_ON=	preferenceObj.getBoolean("sound_status", GlobalVariables.IS_SOUND_ON);
		if(GlobalVariables.IS_SOUND_ON)
		{
			int streamVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// An index never added makes get return null, and unboxing it throws.
			mSoundPool.play(mSoundPoolMap.get(index), streamVolume,
					streamVolume, 1, 0, 1f);
		}
	}

	//Load LOOPED SOUND 1
	public void addLoopSound1(int index,int soundId)
	{
		mSoundPoolMap.put(index, loopSoundPool1.load(mContext, soundId, 1));
	}

	//Method for playing looped sound 1
	public void playLoopedSound1(int index) {
		int streamVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		if(GlobalVariables.IS_SOUND_ON)
			loopSoundStreamId1 = loopSoundPool1.play(mSoundPoolMap.get(index),
					streamVolume, streamVolume, 1, -1, 1f);
	}

	//Stopping sound 1, whatever the sound setting is now
	public void stopSound1() {
		loopSoundPool1.stop(loopSoundStreamId1);
	}
}
