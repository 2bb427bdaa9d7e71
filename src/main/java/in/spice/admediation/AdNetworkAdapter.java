package in.spice.admediation;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.mobisoc.mitr.framework.ds.MitrAdStruct;

import java.util.Hashtable;

/**
 * Base wrapper around a third party Ad SDK. Subclasses override startAdServing() and the
 * other serving methods to create and control the SDK's ad view, and report ad events
 * back to the listener through actionOnAd().
 */
public abstract class AdNetworkAdapter {


	String adNetworkIdentifier;
	AdNetworkListener adNetworkListner;

	public final static String LOG_TAG = "SpiceAdMediation";

	/**
	 * netID is the key reported with every event this adapter raises.
	 */
	public AdNetworkAdapter(String netID, AdNetworkListener listner)
	{
		adNetworkIdentifier = netID;
		adNetworkListner = listner;
	}
	/**
	 * 
	 * @param publisherID Publisher Id
	 * @param adspaceId AdSpaceId
	 * @param width width
	 * @param height height
	 * @return Ad View if the implementation has one. Null otherwise.
	 */
	public View initialize(Context context, String publisherID, String adspaceId, float width, float height, int adSize, int refreshInvterval) {
		
		Log.i(LOG_TAG, "Ad Request->"+adNetworkIdentifier);
		return null;
	}

	/**
	 * 
	 * @param publisherID Publisher Id
	 * @param adspaceId AdSpaceId
	 * @param width width
	 * @param height height
	 * @return Ad View if the implementation has one. Null otherwise.
	 */
	public View startAdServing(Context context, String publisherID, String adspaceId, float width, float height, int adSize, int refreshInvterval, Hashtable<String, String> extraProps) {
		
		Log.i(LOG_TAG, "Ad Request->"+adNetworkIdentifier);
		// Base serving stops any previous serving first, then returns null. AdNetworkManager
		// treats a null view as NO_AD and schedules a refill.
		this.stopAdServing();
		
		return null;
	}
	
	public void stopAdServing()
	{
		Log.i(LOG_TAG, "Stopping ad serving -> " + adNetworkIdentifier);
	}
	
	public void pauseAdServing()
	{
		
	}
	
	public void resumeAdServing()
	{
		
	}

	/**
	 * No ad struct is available, so the listener receives null.
	 */
	public void actionOnAd(int action)
	{
		adNetworkListner.adActivity(null, adNetworkIdentifier,action);
	}

	public void actionOnAd(int action, String reason)
	{
		adNetworkListner.adActivity(null, adNetworkIdentifier, action, reason);
	}
	public void actionOnAd(MitrAdStruct adstruct, int action)
	{
		adNetworkListner.adActivity(adstruct, adNetworkIdentifier,action);
	}
}
