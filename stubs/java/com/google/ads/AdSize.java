// Stand-in for the legacy AdMob SDK (com.google.ads): an ad service is not rebuilt here.
package com.google.ads;

/**
 * Stand-in: the banner sizes, in dp.
 */
public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize IAB_MRECT = new AdSize(300, 250);

	private final int width;
	private final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
