package com.veltafen.android.crosspromotion;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NotificationHandler {

	/**
	 * Nothing is shown while the scheduler is off, even for browser or forced data. getAction()
	 * must be non-null.
	 */
	public void showNotification(PopupData data,Context context,int icon,boolean isSchedulerOn) {
		Log.d("INFO","Got to the Notification Function ... almost" );
		if(data==null)
			return;
		//show only if one of these cases holds
		// 1. if browser 
		// 2. if the notification is forced
		// 3. when the app was not opened today
	
			if(isSchedulerOn){
			// A browser action always notifies. Otherwise the notification is forced, or shown
			// only if the app was not opened today.
			if(  (data.getAction().compareToIgnoreCase("browser") ==0))
					postNotification(data,context,icon);
			else if(overrideUsage(data))
				postNotification(data,context,icon);
			else if(! isAppAlreadyOpen(context))
				postNotification(data,context,icon);
			
		}
	}
	
	
	

	private boolean overrideUsage(PopupData data) {
		return data.notificationData.displayForcedNotification();
	}




	private void postNotification(PopupData data,Context context,int icon)
	{
		Log.d("INFO","Got to the Notification Function" );
		Intent intent;
		//action from library: browser opens the link; openapp, and any other action, the app
		if(data.getAction().compareToIgnoreCase("browser")==0)
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getLink()));
		else
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

		PendingIntent detailsIntent = PendingIntent.getActivity(context, 0, intent, 0);
		
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 12 means each notification replaces the previous one.
		nm.cancel(12);// clears previous notification
		Notification notification = new Notification(icon, data.getHeader(), System.currentTimeMillis());
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE; 
		// Tapping removes the notification.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		CharSequence from =data.getHeader();
		CharSequence message =data.getMessage() ;
		notification.setLatestEventInfo(context, from, message, detailsIntent);
		
		nm.notify(12, notification);
	}




	private boolean isAppAlreadyOpen(Context context) {
		
		//check time the  current time and last open time
		String packageName = context.getPackageName();
		SharedPreferences prefs = context.getSharedPreferences(packageName,Context.MODE_PRIVATE);
		String lastSavedTime = prefs.getString("LAST_TIME", "");
		Log.d("LAST_SAVE_OPEN_DATE", ""+lastSavedTime);
		
		 final Calendar c = Calendar.getInstance();  
		 SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");  
         String formattedDate = df.format(c.getTime());
        Log.d("CURRENT_DATE", ""+formattedDate);
        //if both are equal the app was already opened today
        if((lastSavedTime!=null)&&(formattedDate.equals(lastSavedTime)))
        	return true;
        else
        	return false;
	}
	
}
