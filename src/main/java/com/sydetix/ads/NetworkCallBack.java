package com.sydetix.ads;

import com.mobisoc.mitr.framework.ds.MitrVector;

/**
 * Receives the ads that NetworkHandler fetched, on the fetching thread. Called only when the
 * server sent at least one ad.
 */
public interface NetworkCallBack {

	public void receivedAdData(MitrVector ads);
}
