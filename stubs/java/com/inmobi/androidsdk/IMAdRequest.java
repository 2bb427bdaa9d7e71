// Stand-in for the InMobi SDK (com.inmobi.androidsdk): an ad service is not rebuilt here.
package com.inmobi.androidsdk;

/**
 * Stand-in: a request for one ad. Every request is answered with NO_FILL.
 */
public class IMAdRequest {

	public enum ErrorCode {
		NO_FILL
	}
}
