// Stand-in for the MoPub SDK (com.mopub.mobileads): an ad service is not rebuilt here.
package com.mopub.mobileads;

/**
 * Stand-in: why an ad failed. Every request is answered with NO_FILL.
 */
public enum MoPubErrorCode {
	NO_FILL
}
