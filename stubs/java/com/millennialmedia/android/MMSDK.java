// Stand-in for the Millennial Media SDK (com.millennialmedia.android): an ad service is not rebuilt here.
package com.millennialmedia.android;

/**
 * Stand-in: SDK-wide settings.
 */
public class MMSDK {
	/** The view id given to ad views; outside aapt's 0x7f range. */
	private static final int DEFAULT_AD_ID = 0x4d4d0001;

	public static int getDefaultAdId() {
		return DEFAULT_AD_ID;
	}
}
