package com.veltafen.android.crosspromotion;

import com.mobisoc.mitr.framework.ds.MitrInteger;
import com.mobisoc.mitr.framework.ds.MitrResource;
import com.mobisoc.mitr.framework.ds.MitrStruct;
import com.mobisoc.mitr.framework.ds.MitrVector;

/**
 * A cross-promotion message from the notification service. Its fields, in order: header,
 * message, link, icon (an image MitrResource or null), action ("browser" or "openapp"), shown at
 * all (MitrInteger 1 or 0) and forced, that is shown even when the app was opened today (1 or 0).
 */
public class NotificationData extends MitrStruct {

	public static final int STRUCT_TYPE = 2;

	private MitrVector fields;

	public NotificationData(MitrVector fields) {
		super(STRUCT_TYPE);
		this.fields = fields;
	}

	public MitrVector getFields() {
		return fields;
	}

	public String getHeader() {
		return fields.elementAt(0).toString();
	}

	public String getMessage() {
		return fields.elementAt(1).toString();
	}

	public String getLink() {
		return fields.elementAt(2).toString();
	}

	public MitrResource getIcon() {
		return (MitrResource) fields.elementAt(3);
	}

	public String getAction() {
		return fields.elementAt(4).toString();
	}

	public boolean displayNotification() {
		return ((MitrInteger) fields.elementAt(5)).intValue() == 1;
	}

	public boolean displayForcedNotification() {
		return ((MitrInteger) fields.elementAt(6)).intValue() == 1;
	}
}
