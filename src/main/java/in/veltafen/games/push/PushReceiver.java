/*
 * Turns an incoming Parse push into a system notification, then hands the payload to the subclass.
 * onReceive parses the JSON in the com.parse.Data extra, looks up the app icon, calls
 * generateNotification and finally onPushReceived. generateNotification catches its own errors, so
 * a failed notification still lets onPushReceived run. A missing or unparsable extra skips both
 * steps and is only logged.
 */
package in.veltafen.games.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.util.Log;

import in.veltafen.logger.SpiceLoggerAgent;

import org.json.JSONObject;

public abstract  class PushReceiver extends BroadcastReceiver {

	String TAG = "PushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			JSONObject json = new JSONObject(intent.getExtras().getString(
					"com.parse.Data"));
			Log.v(TAG, json.toString());
			int icon = context.getPackageManager().getApplicationInfo(context.getPackageName(),0).icon;
			PushReceiver.generateNotification(context, icon,json);
			onPushReceived(json);
		}
		catch(Exception e){
			Log.d(TAG, "JSONException: " + e.getMessage());
		}
	}

	/**
	 * Called only after the payload parsed and the notification step returned.
	 */
	public abstract void onPushReceived(JSONObject json);
	

	public static void generateNotification(Context context, int icon, JSONObject jsonMsg) {
		try{
			// All three fields are required: a missing one throws, and the empty catch at the end
			// then leaves no notification and no log.
			String message = jsonMsg.getString("notif_msg");
			String title = jsonMsg.getString("notif_title");
			String notif_type = jsonMsg.getString("notif_type");

			// An empty type is logged as UNKNOWN.
			if(notif_type == null || notif_type.length() == 0 )
				notif_type = "UNKNOWN";
			SpiceLoggerAgent.internalLogNotifReceived(notif_type);

			long when = System.currentTimeMillis();

			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notification = new Notification(icon, message,
					when);
			Intent notificationIntent =  context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notificationIntent.putExtra("notif_data", jsonMsg.toString());
			// Updated in place, so the notification opens with this push's payload.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, title, message,
					pendingIntent);

			// Vibration pattern: wait 500 ms, then vibrate for 500 ms.
			long[] vibs = { 500, 500 };

			notification.vibrate = vibs;
			
			notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			
			notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL ;

			// The fixed id 0 makes each new push replace this app's previous notification instead
			// of stacking.
			notificationManager.notify(0, notification);
		}
		catch(Exception ex)
		{
		}
	}


}
