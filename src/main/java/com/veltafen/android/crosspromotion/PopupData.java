package com.veltafen.android.crosspromotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.mobisoc.mitr.framework.ds.MitrResource;

/**
 * What the popup and the notification show of a NotificationData.
 */
public class PopupData {

	NotificationData notificationData;

	public PopupData(NotificationData notificationData) {
		this.notificationData = notificationData;
	}

	/**
	 * False when the server says nothing is to be shown.
	 */
	public boolean showNotification() {
		return notificationData.displayNotification();
	}

	public String getHeader() {
		return notificationData.getHeader();
	}

	public String getMessage() {
		return notificationData.getMessage();
	}

	public String getLink() {
		return notificationData.getLink();
	}

	public String getAction() {
		return notificationData.getAction();
	}

	/**
	 * Null when the data has no icon or its image can't be decoded.
	 */
	public Drawable getIconDrawable(Context context) {
		MitrResource icon = notificationData.getIcon();
		byte[] data = icon == null ? null : icon.getData();
		Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}
}
