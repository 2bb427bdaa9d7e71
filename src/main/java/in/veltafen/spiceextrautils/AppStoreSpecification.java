package in.veltafen.spiceextrautils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.veltafen.android.crosspromotion.AlertHandler;

import in.veltafen.plusone.PlusOneButtonHelper;
import in.veltafen.sharkattack.PlusOneStatusChangeListenerImpl;
import in.veltafen.sharkattack.R;
import in.veltafen.sharkattack.SharkAttackApp;

/**
 * The links of the store the game is published in: its review page and the maker's page.
 */
public class AppStoreSpecification {

	/** The +1 button of the review dialog last shown; its activity hands results on to it. */
	private static PlusOneButtonHelper plusOneButtonHelper;

	/**
	 * Asks for a review of this app in the store, with a +1 button beside it.
	 */
	public static void showReviewPopUP(Activity activity) {
		PlusOneStatusChangeListenerImpl listener = SharkAttackApp
				.getPlusOneStatusChangeListener(activity.getClass().getSimpleName());
		plusOneButtonHelper = PlusOneButtonHelper.create(activity, listener);
		// The activity is already started, so the button connects now.
		plusOneButtonHelper.onStart();
		AlertDialog dialog = AlertHandler.showReviewPopUP(activity,
				activity.getString(R.string.review_title_str),
				activity.getString(R.string.review_message_str),
				activity.getString(R.string.review_button_str),
				activity.getString(R.string.review_later_str),
				R.drawable.ic_launcher,
				activity.getString(R.string.store_review_link), null,
				plusOneButtonHelper,
				activity.getString(R.string.review_plus_one_str));
		// A +1 closes the dialog.
		listener.setAlertDialog(dialog);
	}

	/**
	 * Hands an activity result on to the +1 button of the review dialog.
	 */
	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (plusOneButtonHelper != null)
			plusOneButtonHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the maker's page in the store.
	 */
	public static void showMore(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse(activity.getString(R.string.store_more_link))));
	}
}
