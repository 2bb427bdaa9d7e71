// Stand-in for the legacy AdMob SDK (com.google.ads): an ad service is not rebuilt here.
package com.google.ads;

/**
 * Stand-in: an ad unit of the legacy AdMob SDK.
 */
public interface Ad {
	void stopLoading();
}
