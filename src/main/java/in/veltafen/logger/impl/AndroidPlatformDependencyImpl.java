/*
 * Supplies device and app details for a logger on Android, drawing most values from the Context
 * that the subclass returns from getAppContext, so that Context must be available before those
 * methods run; subclasses also provide appName.
 */
package in.veltafen.logger.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import in.veltafen.logger.PlatformDependencies;

import java.util.Locale;

public abstract class AndroidPlatformDependencyImpl implements PlatformDependencies {
	
	

	@Override
	public abstract String appName();

	@Override
	public  String getDeviceId() {
		// The secure ANDROID_ID setting is used as the device identifier.
		return Settings.Secure.getString(getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	@Override
	public String appVersion() {
		// Stays "1.0" when the package lookup throws.
		String versionName ="1.0";
		try
		{
		    PackageManager manager = getAppContext().getPackageManager();
		    String packageName = getAppContext().getPackageName();
		    PackageInfo info = manager.getPackageInfo(packageName, 0);
		    versionName = info.versionName;
		}
		catch (Exception e)
		{
		    e.printStackTrace();
		}
		
		return versionName;
	}

	@Override
	public String getLanguage() {
		return Locale.getDefault().getDisplayLanguage();
	}

	@Override
	public String getDeviceModel() {
		return getDeviceName();
	}

	@Override
	public String getDeviceOS() {
		String androidOS = "Android " + android.os.Build.VERSION.RELEASE;
		return androidOS;
	}

	@Override
	public String getDeviceSize() {
		int width = getAppContext().getResources().getDisplayMetrics().widthPixels;
		int height = getAppContext().getResources().getDisplayMetrics().heightPixels;
		// Width and height in pixels joined by an underscore, e.g. 720 and 1280 give "720_1280".
		return width + "_"+ height ;
	}

	/** Returns the consumer friendly device name */
	private String getDeviceName() {
		  String manufacturer = Build.MANUFACTURER;
		  String model = Build.MODEL;
		  // Avoids repeating the maker: manufacturer "zeta" with model "zeta Z1" or with model
		  // "Z1" both give "Zeta Z1".
		  if (model.startsWith(manufacturer)) {
		    return capitalize(model);
		  } else {
		    return capitalize(manufacturer) + " " + model;
		  }
		}


	private String capitalize(String s) {
		  // Null or empty input gives ""; otherwise only the first character is uppercased.
		  if (s == null || s.length() == 0) {
		    return "";
		  }
		  char first = s.charAt(0);
		  if (Character.isUpperCase(first)) {
		    return s;
		  } else {
		    return Character.toUpperCase(first) + s.substring(1);
		  }
		}


	public abstract Context getAppContext();
	
	

}
