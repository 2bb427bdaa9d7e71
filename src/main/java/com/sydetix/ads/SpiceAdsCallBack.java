/*
 * Declares three callbacks: an ad clicked, an ad received, an error.
 */
package com.sydetix.ads;

import com.mobisoc.mitr.framework.ds.MitrAdStruct;

public interface SpiceAdsCallBack {

	public void onClick(MitrAdStruct ad);

	public void onReceiveAd(MitrAdStruct ad);

	public void onError();
}
