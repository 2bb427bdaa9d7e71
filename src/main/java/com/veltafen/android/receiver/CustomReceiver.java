/*
 * Reacts to its broadcast by refreshing the CrossPromotion context, scheduling the next broadcast
 * and starting a notification fetch.
 */
package com.veltafen.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.veltafen.android.crosspromotion.CrossPromotion;
import com.veltafen.android.crosspromotion.ServiceHandler;

public class CustomReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("SPICE_CROSS_PROMOTION","Received");
		CrossPromotion.getInstance().setContextFromReceivers(context);
		CrossPromotion.getInstance().setNextSchedule();
		// The "getNotificationData" call name sends the reply to CrossPromotion.showNotification;
		// the thread is started and not joined, so onReceive returns at once.
		ServiceHandler handler = new ServiceHandler("getNotificationData", CrossPromotion.getInstance().properties.getPostData());
		handler.start();
		   
	}

	
}
