package com.veltafen.android.crosspromotion.callbacks;

import com.mobisoc.mitr.framework.ds.MitrObject;

/**
 * Receives the answer to a notification service call, on the calling thread.
 */
public interface NetworkCallback {

	public void connectionInterrupt(String callName, MitrObject data);
}
