/*
 * Handles the result of a +1 button. It turns the status and whether it changed into one of four
 * labels, saves whether the +1 is now set in the app's shared preferences, logs a click event with
 * the screen name, and closes the attached dialog. setScreenName and setAlertDialog must be called
 * before the callback for their values to be used.
 */
package in.veltafen.sharkattack;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import in.veltafen.logger.UsageLogger;
import in.veltafen.plusone.PlusOneStatusChangeListener;

public class PlusOneStatusChangeListenerImpl implements
		PlusOneStatusChangeListener {
	
	public static final String KEY_PLUS_ONE_DONE = "PLUS_ONE_DONE";
	public static final String EVENT_PLUS_ONE_BUTTON_CLICKED = "PLUS_ONE_BUTTON_CLICKED";
	public static final String PARAM_NAME_PLUS_ONE_STATUS = "PLUS_ONE_STATUS";
	public static final String PARAM_VAL_PLUS_ONE_STATUS_ADDED = "ADDED";
	public static final String PARAM_VAL_PLUS_ONE_STATUS_REMOVED = "REMOVED";
	public static final String PARAM_VAL_PLUS_ONE_STATUS_DID_NOT_ADD = "DID_NOT_ADD";
	public static final String PARAM_VAL_PLUS_ONE_STATUS_DID_NOT_REMOVE = "DID_NOT_REMOVE";
	
	/**
	 * Logged as SCREEN_NAME; it keeps its initial value unless setScreenName is called.
	 */
	private String screenName = "";
	private AlertDialog dialog;

	@Override
	public void plusOneStatus(int plusOneStatus, boolean statusChanged) {
		String status = "";
		// Changed with 1 gives ADDED, changed with anything else gives REMOVED, unchanged with 1
		// gives DID_NOT_REMOVE, and unchanged otherwise gives DID_NOT_ADD. Any value but 1 counts
		// as not set, and the saved flag always equals plusOneStatus == 1.
		if (statusChanged) {

			// 1 means the +1 is currently set
			if (plusOneStatus == 1) {
				Log.d("GameCompletePopup", "User Added +1");
				status = PARAM_VAL_PLUS_ONE_STATUS_ADDED;
				recordUserPlusOneStatus(true);
			}

			else {
				Log.d("GameCompletePopup", "User Removed +1");
				status = PARAM_VAL_PLUS_ONE_STATUS_REMOVED;
				recordUserPlusOneStatus(false);
			}
		}

		else {

			if (plusOneStatus == 1) {
				Log.d("GameCompletePopup", "User had Already +1");
				recordUserPlusOneStatus(true);
				status = PARAM_VAL_PLUS_ONE_STATUS_DID_NOT_REMOVE;
			}

			else {
				Log.d("GameCompletePopup", "User did not have +1");
				status = PARAM_VAL_PLUS_ONE_STATUS_DID_NOT_ADD;
				recordUserPlusOneStatus(false);
			}

		}

		UsageLogger.logEvent(SharkAttackApp.getContext(),
				EVENT_PLUS_ONE_BUTTON_CLICKED, "SCREEN_NAME", screenName,
				PARAM_NAME_PLUS_ONE_STATUS, status);

		// The dialog is closed after logging, and only if one was attached.
		if (dialog != null) {
			dialog.cancel();
		}

	}

	private void recordUserPlusOneStatus(boolean status) {
		SharedPreferences preferenceObj = SharkAttackApp.getContext()
				.getSharedPreferences(
						SharkAttackApp.getContext().getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferenceObj.edit();
		edit.putBoolean(KEY_PLUS_ONE_DONE, status);
		// commit writes synchronously, so the flag is stored before the callback returns.
		edit.commit();
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void setAlertDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}

}
