package in.veltafen.games.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import in.veltafen.games.impl.FBUtilAndroidActivity;
import in.veltafen.logger.EventServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushReceiverTest {

	@Test
	public void pushIsNotifiedAndLoggedAndOpeningItHandsThePayloadToTheHomeScreenOnce() throws Exception {
		EventServer.launch();
		Application app = RuntimeEnvironment.getApplication();
		final JSONObject[] pushed = { null };
		PushReceiver receiver = new PushReceiver() {
			@Override
			public void onPushReceived(JSONObject json) {
				pushed[0] = json;
			}
		};
		String payload = "{\"notif_msg\":\"Your daily bonus is ready\",\"notif_title\":\"Shark Attack\","
				+ "\"notif_type\":\"notif_daily\"}";
		receiver.onReceive(app, new Intent("in.veltafen.sharkattack.PUSH").putExtra("com.parse.Data", payload));

		assertEquals("notif_daily", pushed[0].getString("notif_type"));
		EventServer.await("LOG_NAME=LOG_NOTIFICATION", "NOTIF_TYPE=NOTIF_DAILY", "NOTIF_ACTION=RECEIVED");
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals("Your daily bonus is ready", notification.tickerText);
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();

		// The home screen, already running, gets the opened notification.
		ActivityController<FBUtilAndroidActivity> home = Robolectric.buildActivity(FBUtilAndroidActivity.class,
				new Intent()).setup();
		home.newIntent(opened);
		EventServer.await("NOTIF_TYPE=NOTIF_DAILY", "NOTIF_ACTION=CLICKED");
		assertEquals("notif_daily", home.get().getNotificationData().getString("notif_type"));
		assertNull(home.get().getNotificationData());
	}
}
