/*
 * Holds the app and device details sent with cross-promotion requests and mirrors them in the
 * app's package-named SharedPreferences. The full constructor reads the package, device id and
 * operator from the system. The empty constructor plus updateFromPreferences rebuilds an instance
 * from what saveToPreferences stored. getPostData turns the fields into the request body. Both
 * preference methods also increment a stored counter.
 */
package com.veltafen.android.crosspromotion;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.mobisoc.mitr.framework.ds.MitrString;
import com.mobisoc.mitr.framework.ds.MitrVector;

import java.util.Locale;

public class Properties {
	

	public String appName;
	public String appVersion;
	public String packageName;
	public String deviceId="";
	public String networkOperator="";
	public String storeName;
	public String jadId="12345";
	public int height=1;
	public int width=1;
	public int icon=-1;
	public int durationInDays=1;
	public int counter=0;
	/**
	 * This constructor is used with updateFromPreferences; until that call, the defaults above
	 * apply and the String fields without a default are null.
	 */
	public Properties(){
		
	}
	public Properties(Context context,String appName,String storeName,String appVersion,int height,int width,int icon, int durationInDays){
		this.durationInDays=durationInDays;
		this.icon=icon;
		this.height=height;
		this.width=width;
		this.appName=appName;
		this.appVersion=appVersion;
		this.storeName=storeName;
		this.packageName=context.getPackageName();
		this.deviceId=getDeviceId(context);
		this.networkOperator=getNetworkOperator(context);
	}
	public String getJadId() {
		return jadId;
	}
	public void setJadId(String jadId) {
		this.jadId = jadId;
	}
	public String getNetworkOperator(Context context) {
		TelephonyManager manager= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// getNetworkOperator gives the MCC+MNC of the registered network, and a null result
		// becomes an empty string.
		String carrierName= manager.getNetworkOperator();
		if(carrierName==null)
			carrierName="";
		return carrierName;
	}
	/**
	 * Fallback chain: the telephony id, then ANDROID_ID, then the literal "simulator". When
	 * the telephony call throws, the chain starts at ANDROID_ID.
	 */
	public String getDeviceId(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = null;
		try {
			deviceId = tm.getDeviceId();
		} catch (SecurityException e) {
			// without READ_PHONE_STATE, and from Android 10 on for every app
		}
		if(deviceId==null||deviceId.equals(""))
		{
			deviceId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID); 
		}
		if(deviceId==null||deviceId.equals(""))
		{
			deviceId="simulator";
		}
		
		return deviceId;
	}
	public void updateFromPreferences(Context context) {
		String packageName=context.getPackageName();
		 SharedPreferences prefs = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
		 // Keys must match saveToPreferences, and the app name sits under appNameNotification.
		 // deviceId is recomputed rather than read, and height and width fall back to their
		 // current values when missing.
		 durationInDays=prefs.getInt("durationInDays", 1);
		 appName=prefs.getString("appNameNotification","");
		 appVersion=prefs.getString("appVersion","");
		 storeName=prefs.getString("storeName","");
		 this.packageName=packageName;
		 deviceId=getDeviceId(context);
		 networkOperator=prefs.getString("networkOperator", "");
		 height=prefs.getInt("height",this.height);
		 width=prefs.getInt("width",this.width);
		 icon=prefs.getInt("icon",-1);
		 // Example: a stored counter of 3 leaves this field at 3 and writes 4, so the field trails
		 // the stored count by one.
		 counter=prefs.getInt("counter",0);
		 SharedPreferences.Editor edit=prefs.edit();
		 edit.putInt("counter", counter+1);
		 edit.commit();
		
	}
	public void saveToPreferences(Context context) {
		String packageName=context.getPackageName();
		 SharedPreferences prefs = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
		 // counter comes from preferences, not from this instance, so saving never resets the
		 // count; a stored 4 becomes 5.
		 counter=prefs.getInt("counter",0);
		 SharedPreferences.Editor edit=prefs.edit();
		 edit.putInt("durationInDays",durationInDays);
		 edit.putString("appNameNotification",appName);
		 edit.putString("appVersion",appVersion);
		 edit.putString("storeName", storeName);
		 // This writes the context's package name, not the packageName field.
		 edit.putString("packageName", packageName);
		 edit.putString("deviceId",deviceId);
		edit.putString("networkOperator", networkOperator);
		 edit.putInt("height",height);
		 edit.putInt("width",width);
		 edit.putInt("icon",icon);
		 edit.putInt("counter", counter+1);
		 edit.commit();
		
	}
	
	public MitrVector getPostData() {
		// Seven strings go in a fixed order with no names, so position alone identifies each
		// value; the language is read from the default locale at call time.
		MitrVector data=new MitrVector();
		data.addElement(new MitrString(appName));
		data.addElement(new MitrString(this.appVersion));
		data.addElement(new MitrString(this.packageName));
		data.addElement(new MitrString(this.deviceId));
		data.addElement(new MitrString(this.networkOperator));
		data.addElement(new MitrString(Locale.getDefault().getLanguage()));
		data.addElement(new MitrString(storeName));
		return data;
	}
	
	

}
