/*
 * Decodes promotion structs and routes a server reply to the CrossPromotion singleton. As a
 * MitrStructHelper it supplies NotificationData objects while Mitr data is decoded. As a
 * NetworkCallback it wraps the reply's first NotificationData in PopupData. When that PopupData
 * says to show, it either shows a notification or stores popup data, depending on the call name.
 */
package com.veltafen.android.crosspromotion.callbacks;

import android.util.Log;

import com.mobisoc.mitr.framework.ds.MitrObject;
import com.mobisoc.mitr.framework.ds.MitrStruct;
import com.mobisoc.mitr.framework.ds.MitrStructHelper;
import com.mobisoc.mitr.framework.ds.MitrVector;
import com.veltafen.android.crosspromotion.CrossPromotion;
import com.veltafen.android.crosspromotion.NotificationData;
import com.veltafen.android.crosspromotion.PopupData;

public class PromotionCallBacks extends MitrStructHelper implements NetworkCallback {

	public PromotionCallBacks(){
		super();
	}
	/**
	 * Only NotificationData.STRUCT_TYPE is known; any other type id gives null, so other structs
	 * are not built as objects here.
	 */
	public MitrStruct makeStruct(int type, MitrVector vector) {
		if (type == NotificationData.STRUCT_TYPE) {
			return new NotificationData(vector);
		}
		else{
			return null;
		}
	}

	public void connectionInterrupt(String callName, MitrObject netdata) {
		Log.d("SPICE_CROSS_PROMOTION","Got to the Notification Function " + callName);
		// netdata must be a MitrVector whose first element is a NotificationData; otherwise the
		// cast throws, and an empty vector makes elementAt throw.
		NotificationData data = (NotificationData)((MitrVector)netdata).elementAt(0);
		if(data != null){			
			PopupData popupData = new PopupData(data);
			// Nothing happens when showNotification is false, or when the call name is neither of
			// the two below.
			if(popupData.showNotification()){
				if(callName.equals("getNotificationData")){
					Log.d("SPICE_CROSS_PROMOTION","Got to the Notification Function " + ((data != null) ? "NOT NULL" : "NULL") );				
					CrossPromotion.getInstance().showNotification(popupData);
					
				}
				else if(callName.equals("getPopupData")){
					Log.d("SPICE_CROSS_PROMOTION","Got to the Pop Up Function " + ((data != null) ? "NOT NULL" : "NULL") );
					CrossPromotion.getInstance().setPopUpData(popupData);
				}
			}
			
		}
		else{
			Log.i("SPICE_CROSS_PROMOTION","Data is null");
		}
	}
}
