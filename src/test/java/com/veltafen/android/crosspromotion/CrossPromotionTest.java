/*
 * Drives CrossPromotion through a Device rule, which supplies the application, the StandInServer
 * that records each request's parameters and call names, the intents sent outside the app, and the
 * wait helpers. Four of the five tests call init and then wait for showPopup to succeed before
 * they finish, so the popup fetched at init is consumed inside that test. The referral test needs
 * no init, because the broadcast alone reaches the app's receiver.
 */
package com.veltafen.android.crosspromotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.mobisoc.mitr.framework.ds.MitrInteger;
import com.mobisoc.mitr.framework.ds.MitrString;
import com.mobisoc.mitr.framework.ds.MitrVector;
import com.veltafen.android.receiver.CustomReceiver;

import in.veltafen.sharkattack.Device;
import in.veltafen.sharkattack.R;

import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StandInServer;

/**
 * Cross promotion against the stand-in server: the popup fetched at init is shown once and "try
 * now" opens its link; the daily alarm is set, and when it fires the server's notification is
 * posted; an install referral is logged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CrossPromotionTest {

	@Rule
	public final Device device = new Device();
	StandInServer server;
	Application app;
	Activity activity;

	@Before
	public void setUp() throws Exception {
		server = device.server;
		app = device.app;
		// setupActivity carries the activity through its start lifecycle, as showPopup and init
		// need a live activity.
		activity = Robolectric.setupActivity(Activity.class);
	}

	@Test
	public void thePopupIsShownOnceAndTryNowOpensItsLink() throws Exception {
		CrossPromotion.getInstance().init(activity, "SharkAttack", "1.0", "PlayStore", 480, 800, R.drawable.ic_launcher, 1);
		// init fetches the popup in the background, so showPopup is retried until it returns true,
		// for up to the 10000 limit.
		device.waitUntil("the popup", () -> CrossPromotion.getInstance().showPopup(activity, "Try now", "Later"), 10000);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Deep Quest is here", shadowOf(dialog).getTitle().toString());
		assertEquals("Dive deeper in our new game.", ((TextView) shadowOf(dialog).getView()).getText().toString());
		// The first recorded request is that fetch, sent under the app name given to init with a
		// suffix.
		assertEquals("SharkAttack_popup", server.requests.get(0).get("appname"));
		assertEquals("getNotificationDataV2", server.calls.get(0).callName.toString());

		// Pressing "Try now" sends a view intent out of the app, and settle lets it arrive before
		// device.outside is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.settle();
		Intent link = device.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://notifications.example:8080/AdService/AdService?action=landing&ad=2", link.getDataString());
		// A second call returns false because the popup has already been shown.
		assertFalse(CrossPromotion.getInstance().showPopup(activity, "Try now", "Later"));
	}

	@Test
	public void theDailyAlarmFiresAndPostsTheServersNotification() throws Exception {
		CrossPromotion.getInstance().init(activity, "SharkAttack", "1.0", "PlayStore", 480, 800, R.drawable.ic_launcher, 1);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// init has already scheduled the alarm. Comparing its day of year with tomorrow's still
		// holds across a year's end, since add rolls the year.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
		assertEquals(17, at.get(Calendar.HOUR_OF_DAY));
		// The alarm's pending intent names CustomReceiver, so calling onReceive with it replays
		// the alarm firing.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(CustomReceiver.class.getName(), fired.getComponent().getClassName());
		// the popup fetched at init, taken first as the home screen does, so no other test sees it
		device.waitUntil("the popup", () -> CrossPromotion.getInstance().showPopup(activity, "Try now", "Later"), 10000);

		new CustomReceiver().onReceive(app, fired);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted under id 12 only after the receiver's fetch returns, hence
		// the wait.
		device.waitUntil("the notification", () -> shadowOf(notifications).getNotification(12) != null, 10000);
		Notification notification = shadowOf(notifications).getNotification(12);
		assertEquals("Coral Dash", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Race the reef in our new game.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, opens.getAction());
		assertEquals("http://notifications.example:8080/AdService/AdService?action=landing&ad=1", opens.getDataString());
	}

	@Test
	public void anAppNotificationIsPostedOnlyWhenForcedOnceTheAppWasOpenedTodayAndNeverWithTheSchedulerOff() throws Exception {
		CrossPromotion.getInstance().init(activity, "SharkAttack", "1.0", "PlayStore", 480, 800, R.drawable.ic_launcher, 1);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationHandler handler = new NotificationHandler();

		// With forced 0, nothing is posted, even with true as the last argument.
		handler.showNotification(openApp(0), app, R.drawable.ic_launcher, true);
		assertEquals(0, shadowOf(notifications).size());
		// With forced 1 but false as the last argument, nothing is posted either.
		handler.showNotification(openApp(1), app, R.drawable.ic_launcher, false);
		assertEquals(0, shadowOf(notifications).size());
		// Only forced 1 together with true posts, and the openapp action gives a content intent in
		// the launcher category.
		handler.showNotification(openApp(1), app, R.drawable.ic_launcher, true);
		Intent opens = shadowOf(shadowOf(notifications).getNotification(12).contentIntent).getSavedIntent();
		assertEquals(Intent.CATEGORY_LAUNCHER, opens.getCategories().iterator().next());
		// a notification with no action opens the app as well
		handler.showNotification(notification("", 1), app, R.drawable.ic_launcher, true);
		opens = shadowOf(shadowOf(notifications).getNotification(12).contentIntent).getSavedIntent();
		assertEquals(Intent.CATEGORY_LAUNCHER, opens.getCategories().iterator().next());
		// This takes the popup fetched at init.
		device.waitUntil("the popup", () -> CrossPromotion.getInstance().showPopup(activity, "Try now", "Later"), 10000);
	}

	private static PopupData openApp(int forced) {
		return notification("openapp", forced);
	}

	/**
	 * Builds the vector that NotificationData reads: five text fields, the fourth left as a bare
	 * null and the fifth the action, then the integers 1 and forced.
	 */
	private static PopupData notification(String action, int forced) {
		MitrVector fields = new MitrVector();
		for (String text : new String[] { "Coral Dash", "Back to the reef", "", null, action }) {
			fields.addElement(text == null ? null : new MitrString(text));
		}
		fields.addElement(new MitrInteger(1));
		fields.addElement(new MitrInteger(forced));
		return new PopupData(new NotificationData(fields));
	}

	@Test
	public void withoutThePhoneStatePermissionTheDeviceIsNamedByItsAndroidId() throws Exception {
		// Once the phone-state permission is withdrawn, the deviceid parameter can only come from
		// the Android id set here.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		CrossPromotion.getInstance().init(activity, "SharkAttack", "1.0", "PlayStore", 480, 800, R.drawable.ic_launcher, 1);
		device.waitUntil("the popup", () -> CrossPromotion.getInstance().showPopup(activity, "Try now", "Later"), 10000);
		assertEquals("a1b2c3d4", server.requests.get(0).get("deviceid"));
	}

	@Test
	public void anInstallReferralIsLogged() throws Exception {
		// setPackage restricts the broadcast to this app's own receivers.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
				.putExtra("referrer", "utm_source=store&utm_campaign=launch"));
		device.waitUntil("the referral", () -> referral() != null, 10000);
		Map<String, String> referral = referral();
		// In actionlabel1, the referrer's ampersand comes through as a double underscore.
		assertEquals("utm_source=store__utm_campaign=launch", referral.get("actionlabel1"));
		assertEquals("/AdService/AdService", referral.get("path"));
	}

	private Map<String, String> referral() {
		// The list is iterated under its own lock, since requests may be recorded while waitUntil
		// polls this method.
		synchronized (server.requests) {
			for (Map<String, String> request : server.requests) {
				if ("clientlog".equals(request.get("action")) && "referral".equals(request.get("actionname")))
					return request;
			}
		}
		// Returning null keeps waitUntil waiting.
		return null;
	}
}
