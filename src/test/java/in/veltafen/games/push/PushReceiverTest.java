/*
 * Sends two push broadcasts to the app's receiver and follows the resulting notification through a
 * launch. Along the way it checks the RECEIVED and CLICKED events at the event server, the toast
 * and the ticker text. It also checks that HomePageActivity hands the payload over exactly once.
 */
package in.veltafen.games.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import in.veltafen.logger.LoggedEvents;
import in.veltafen.sharkattack.Device;
import in.veltafen.sharkattack.HomePageActivity;
import in.veltafen.sharkattack.R;
import in.veltafen.sharkattack.SplashActivity;
import in.veltafen.sharkattack.StoryScreenActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
	/**
	 * The rule provides the app, the server, open, waitFor and click.
	 */
	@Rule
	public final Device device = new Device();

	@Test
	public void pushIsNotifiedAndLoggedAndOpeningItBringsThePayloadThroughSplashAndStoryToTheHomeScreen()
			throws Exception {
		String payload = "{\"notif_msg\":\"Your daily bonus is ready\",\"notif_title\":\"Shark Attack\","
				+ "\"notif_type\":\"notif_daily\"}";
		// Parse's push service hands the push to the receiver that the manifest registers; this one
		// follows an earlier push.
		device.app.sendBroadcast(new Intent("in.veltafen.sharkattack.PUSH").putExtra("com.parse.Data",
				payload.replace("notif_daily", "notif_weekly")));
		// The later broadcast carries the daily payload, and the RECEIVED event awaited below must
		// be for that type.
		device.app.sendBroadcast(new Intent("in.veltafen.sharkattack.PUSH").putExtra("com.parse.Data", payload));
		device.settle();
		LoggedEvents.await(device, "LOG_NAME", "LOG_NOTIFICATION", "NOTIF_TYPE", "NOTIF_DAILY", "NOTIF_ACTION", "RECEIVED");
		assertEquals("notification recieved", ShadowToast.getTextOfLatestToast());
		NotificationManager manager = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification under id 0 must carry the message that both payloads share.
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals("Your daily bonus is ready", notification.tickerText);

		// Opening it starts the launcher, the splash screen, which goes on to the story, then home.
		assertEquals(SplashActivity.class, device.open(shadowOf(notification.contentIntent).getSavedIntent()).getClass());
		device.waitFor(StoryScreenActivity.class, 10000);
		// Skipping the story must carry the launch on to the home screen.
		device.click(R.id.story_btnSkip);
		HomePageActivity home = (HomePageActivity) device.waitFor(HomePageActivity.class, 1000);
		LoggedEvents.await(device, "NOTIF_TYPE", "NOTIF_DAILY", "NOTIF_ACTION", "CLICKED");
		// The first read returns the daily payload and the second returns null, so the payload is
		// handed over only once.
		assertEquals("notif_daily", home.getNotificationData().getString("notif_type"));
		assertNull(home.getNotificationData());
	}
}
