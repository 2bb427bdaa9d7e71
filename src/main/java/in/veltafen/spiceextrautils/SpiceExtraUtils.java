package in.veltafen.spiceextrautils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.common.CommonTools;
import com.sessionm.api.ext.SessionM;
import com.veltafen.android.crosspromotion.CrossPromotion;

import in.spice.admediation.AdMediation;
import in.veltafen.sharkattack.R;

/**
 * Starts and reaches the support services of the game: ad mediation, cross promotion and
 * SessionM, plus the feedback mail.
 */
public class SpiceExtraUtils {

	private static AdMediation adMediation;

	/**
	 * Called once per launch by the splash screen, before its layout is set.
	 */
	public static void startSupports(Activity activity) {
		String appName = activity.getString(R.string.app_name);
		String storeName = activity.getString(R.string.store_name);
		String appVersion = "";
		try {
			appVersion = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}

		adMediation = new AdMediation();
		// No interstitial placement: the screens show banners only.
		adMediation.init(activity, appName, storeName, activity.getResources()
				.getInteger(R.integer.ad_client_id),
				in.spice.admediation.Properties.default_url, null);

		// Notifications are checked once a day. SessionM needs no start here: its session follows
		// the lifecycle calls of the screens.
		CrossPromotion.getInstance().init(activity, appName, appVersion,
				storeName, CommonTools.SCREEN_HEIGHT, CommonTools.SCREEN_WIDTH,
				R.drawable.ic_launcher, 1);
	}

	/**
	 * Puts a mediated banner into the layout with the given id.
	 */
	public static void initMediation(Activity activity, int layoutId) {
		// A screen may come up without the splash, as after the process was restarted; the
		// mediation then starts from its saved settings.
		if (adMediation == null)
			adMediation = new AdMediation();
		CommonTools.setAds(activity, AdMediation.ADV_SMALL,
				(ViewGroup) activity.findViewById(layoutId), adMediation);
	}

	/**
	 * Shows the cross-promotion popup if one is pending; each one is shown once.
	 */
	public static void showPopup(Activity activity) {
		CrossPromotion.getInstance().showPopup(activity,
				activity.getString(R.string.popup_try_now_str),
				activity.getString(R.string.popup_later_str));
	}

	/**
	 * Opens a mail to the maker, in the mail app the user picks.
	 */
	public static void feedBack(Activity activity) {
		Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"
				+ activity.getString(R.string.feedback_email)));
		mail.putExtra(Intent.EXTRA_SUBJECT,
				activity.getString(R.string.feedback_subject_str));
		activity.startActivity(Intent.createChooser(mail,
				activity.getString(R.string.feedback_chooser_str)));
	}

	public static void logSessionMAction(String action) {
		SessionM.getInstance().logAction(action);
	}
}
