// Stand-in for the AppsFlyer SDK (com.appsflyer): an install-tracking service is not rebuilt here.
package com.appsflyer;

import android.content.Context;

/**
 * Stand-in: install tracking that reports to no one.
 */
public class AppsFlyerLib {

	public static void sendTracking(Context context) {
	}
}
