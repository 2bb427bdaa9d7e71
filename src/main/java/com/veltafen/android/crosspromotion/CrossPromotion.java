/*
 * A process-wide singleton that sets up cross-promotion. init stores the app's details in
 * preferences, arms the notification alarm and starts a popup-data request.
 * setContextFromReceivers rebuilds the same state from preferences when a receiver wakes the
 * process. context, scheduler and properties stay null until one of these two runs, so the
 * scheduler and display methods depend on it. Popup data is parked with setPopUpData and handed
 * out once, either to a dialog or to a notification.
 */
package com.veltafen.android.crosspromotion;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import in.veltafen.crosspromotion.InterstitialHelper;

public class CrossPromotion {
	private static CrossPromotion instance=null;
	public static final String LOG_TAG="SPICE_CROSS_PROMOTION";

	public static final int ACTIVITY_REQUEST_PLUSONE_ACTIVITY=1;
	public static final int ACTIVITY_REQUEST_PLUSONE_LOGIN=2;
	private PopupData appPopupData;
	public final static String PROMOTION_SERVICE_URL ="/NotificationServiceV2/getNotifications"; 
	public static final String PROMOTION_SERVICE_IP = "notifications.example";
	private Context context;
	public Properties properties;
	private CustomScheduler scheduler;


	public static CrossPromotion getInstance()
	{
		if (instance==null)
		{
			instance=new CrossPromotion();
		}
		return instance;
	}
	private CrossPromotion(){

	}

	/**
	 * This does not arm an alarm, and reading preferences here also bumps the stored counter.
	 */
	public void setContextFromReceivers(Context context) {
		this.context=context;
		scheduler = new CustomScheduler(context);
		properties = new Properties();
		properties.updateFromPreferences(context);

	}

	/**
	 * properties must be assigned before scheduleNotification, because setDaily reads
	 * durationInDays back through getInstance().properties.
	 */
	public void init(Context mContext,String appName,String appVersion,String storeName,int height,int width,int icon,int durationInDays){
		InterstitialHelper.FULLSCREEN_LAST_AD_TIME=System.currentTimeMillis();
		// The application context is kept so the singleton does not hold on to a passed-in
		// activity.
		this.context=mContext.getApplicationContext();
		this.scheduler= new CustomScheduler(context);
		properties = new Properties(context,appName,storeName,appVersion,height,width,icon,durationInDays);
		properties.saveToPreferences(context);
		scheduler.scheduleNotification();
		requestPopupData();
	}
	private void requestPopupData()
	{
		ServiceHandler serviceHandler = new ServiceHandler("getPopupData",properties.getPostData());
		serviceHandler.start();
	}

	/**
	 * This uses the scheduler field, so init or setContextFromReceivers must already have run in
	 * this process. The alarm is re-armed only when the stored status is SCHEDULER_ON, and a
	 * missing status counts as off.
	 */
	public void onReboot(Context context,Intent intent) {

		String packageName = context.getPackageName();
		SharedPreferences prefs = context.getSharedPreferences(packageName,Context.MODE_PRIVATE);
		int schedulerStatus = prefs.getInt(CustomScheduler.SCHEDULER_STATUS,CustomScheduler.SCHEDULER_OFF);
		Log.d("RESTART PHONE ",""+schedulerStatus);
		if(schedulerStatus==CustomScheduler.SCHEDULER_ON)
		{
			scheduler.setOnReboot(); 
		}



	}

	public void setScheduler(boolean on)
	{
		scheduler.setScheduler(on);
	}

	public boolean isSchedulerOn()
	{
		return scheduler.isSchedulerOn();
	}

	public void setNextSchedule()
	{
		scheduler.setDaily();

	}
	public void setPopUpData(PopupData data)
	{
		this.appPopupData=data;
	}

	/**
	 * A one-shot read: the stored data is cleared, so a second call returns null until
	 * setPopUpData runs again.
	 */
	public PopupData getPopupData()
	{
		PopupData data=appPopupData;
		appPopupData=null;
		return data;
	}

	/**
	 * show the notification 
	 * @param popupData
	 */
	public void showNotification(PopupData popupData) {
		NotificationHandler nh = new NotificationHandler();
		nh.showNotification(popupData, context, properties.icon, isSchedulerOn());

	}
	/**
	 * @param context
	 * @param tryNowText
	 * @param laterText
	 * @return true if popup was shown
	 */
	public boolean showPopup(final Context context,String tryNowText,String laterText)
	{
		boolean result=false;
		// The data is consumed here. The popup gets two buttons: try-now cancels the dialog and
		// opens the link, and later only closes it.
		PopupData data=getPopupData();
		if(data==null)
			result= false;
		else
		{
			String title=data.getHeader();
			String message=data.getMessage();
			final String link=data.getLink();
			Drawable icon = data.getIconDrawable(context);
			DialogInterface.OnClickListener leftClickListener=new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog,int which) {
				
					dialog.cancel();
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
					context.startActivity(browserIntent);


				}
			};
			DialogInterface.OnClickListener rightClickListener=new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog,int which) {
					dialog.cancel();

				}
			};

			AlertHandler.showAlert(context, title, message, tryNowText, laterText, null, icon, leftClickListener, rightClickListener, null);
			result=true;
		}

		return result;
	}



}
