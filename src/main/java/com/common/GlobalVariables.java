/*
 * Process-wide static state: a sound flag, a shared typeface, service key strings and the home,
 * level and game activities, each registered by a setter. The finish methods close the registered
 * activity and clear its reference, so a second call does nothing until a setter runs again.
 */
package com.common;

import android.app.Activity;
import android.graphics.Typeface;

import in.veltafen.sharkattack.GamePlayActivity;

public class GlobalVariables {
	public static int		TEXT_SIZE;
	public static boolean	IS_SOUND_ON	= true;

	public static Typeface	fontGrobold			= null;
	
	public static String	FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	public static String	CRITTERCISM_API_KEY = "YOUR_CRITTERCISM_API_KEY";
	public static String	BASE64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	
	private static Activity contextGame = null;
	private static Activity contextLevel = null;
	private static Activity contextHome = null;
	
	public static void setGameActivity(Activity activity) {
		contextGame = activity;
	}
	
	public static void setLevelActivity(Activity activity) {
		contextLevel = activity;
	}
	
	public static void setHomeActivity(Activity activity) {
		contextHome = activity;
	}
	
	public static void finishHomeActivity() {
		if(contextHome != null) {
			contextHome.finish();
			contextHome = null;
		}
	}
	
	public static void finishGameActivity() {
		if(contextGame != null) {
			((GamePlayActivity) contextGame).exit();
			contextGame.finish();
			contextGame = null;
		}
	}
}
