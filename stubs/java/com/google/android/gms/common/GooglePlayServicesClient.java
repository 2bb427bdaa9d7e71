// Stand-in for Google Play services (com.google.android.gms.common): a sign-in service is not rebuilt here.
package com.google.android.gms.common;

import android.os.Bundle;

/**
 * Stand-in: a client of a Google Play service, and the callbacks of its connection.
 */
public interface GooglePlayServicesClient {

	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	void connect();

	void disconnect();
}
