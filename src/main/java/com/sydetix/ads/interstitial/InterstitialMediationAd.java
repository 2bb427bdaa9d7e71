/*
 * Declares fields for an activity and an ad callback; its constructor accepts both but assigns
 * neither.
 */
package com.sydetix.ads.interstitial;

import android.app.Activity;

public class InterstitialMediationAd {

	
	Activity adScreen;
	SpiceInterstitialCallback cbk;
	@SuppressWarnings("deprecation")
	public InterstitialMediationAd(Activity adSerceen,SpiceInterstitialCallback cbk){
		
	}
	
}
