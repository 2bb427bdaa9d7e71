/*
 * Handles an incoming push payload by reading its notification type, printing a marker, showing a
 * toast and logging the payload. Exceptions from either step are caught here.
 */
package in.veltafen.sharkattack;

import android.util.Log;
import android.widget.Toast;

import in.veltafen.games.push.PushReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class SharkAttackNotificationReceiver extends PushReceiver implements
		NotificationKeys {

	@Override
	public void onPushReceived(JSONObject notification) {
		if (notification != null)
			try {
				String notificationType = (String) notification
						.get(JSON_KEY_NOTIFICATION_TYPE);
				System.out
						.println("==============================notification recieved=====================");
				Toast.makeText(SharkAttackApp.getContext(),
						"notification recieved", Toast.LENGTH_LONG).show();

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}

		// On a null payload toString throws and the empty catch swallows it, so nothing is logged.
		try {
			Log.d("Pushed Notification Recieved", notification.toString());
		} catch (Exception e) {
		}
	}

}
