/*
 * Callback contract between the network adapters and their manager. Adapters report each ad event
 * with one of these codes: negative values mark failures, positive values mark a click, receipt,
 * impression or no ad.
 */
package in.spice.admediation;

import com.mobisoc.mitr.framework.ds.MitrAdStruct;

public interface AdNetworkListener {
	
	public static final int REQUEST_ERROR = -3;
	public static final int NETWORK_ERROR = -2;
	public static final int ERROR = -1;
	public static final int NO_AD = 4;
	
	public static final int CLICK = 1;
	public static final int RECEIVED = 2;
	public static final int IMPRESSION = 3;
	
	public void adActivity(MitrAdStruct adstruct, String adNeworkID, int actionType);
	public void adActivity(MitrAdStruct adstruct, String adNeworkID, int actionType, String reason);

}
