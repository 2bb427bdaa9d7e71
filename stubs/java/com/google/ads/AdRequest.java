// Stand-in for the legacy AdMob SDK (com.google.ads): an ad service is not rebuilt here.
package com.google.ads;

/**
 * Stand-in: a request for one ad. Every request is answered with NO_FILL.
 */
public class AdRequest {

	public enum ErrorCode {
		NO_FILL
	}
}
