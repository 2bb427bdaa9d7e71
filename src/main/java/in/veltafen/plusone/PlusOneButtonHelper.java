/*
 * Wraps a Google Plus client and a +1 button for one Activity, and relays the outcome of the +1
 * dialog to a status listener. The host must forward its lifecycle: onStart connects the client,
 * onConnected and onResume bind the button to the client, URL and click listener, and onStop
 * disconnects. A click stores the intent's action in the action field and launches the dialog with
 * request code 1; when the host passes the result to onActivityResult, that stored action decides
 * which status is reported. On a failed connection, a helper built with initiateLogin may launch
 * one resolution attempt under request code 2 and reconnects when it succeeds.
 */
package in.veltafen.plusone;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusOneButton;

public class PlusOneButtonHelper
{

	/**
	 * These actions are compared against the action stored at click time to tell a +1 from an
	 * undo.
	 */
	private static final String ACTION_DO_PLUS_ONE = "com.google.android.gms.plus.action.PLUS_ONE";
	private static final String ACTION_UNDO_PLUS_ONE = "com.google.android.gms.plus.action.UNDO_PLUS_ONE";
	PlusOneButton plusOneButton ;
	PlusOneClickListnerImpl plusOneClickListener;
	String url;
	Activity ctx;
	PlusOneStatusChangeListener changeListener; 
	PlusClient plusClient ;
	/**
	 * When false, connection failures are only logged and no resolution UI is shown.
	 */
	boolean initiateLogin = false;
	/**
	 * Set before the first resolution launch and not reset here, so each helper starts resolution
	 * at most once.
	 */
	boolean connectionResolutionTried = false;
	/**
	 * Written by the click listener just before the dialog opens; read when its result comes back.
	 */
	String action;
	
	private PlusOneButtonHelper(Activity ctx, String url,PlusOneStatusChangeListener changeListener,boolean initiateLogin){
		this.url = url;
		this.ctx = ctx;
		this.changeListener = changeListener;
		this.initiateLogin = initiateLogin;
		// The listener gets this helper so it can record the clicked action here.
		plusOneClickListener = new PlusOneClickListnerImpl(ctx, this);
		plusClient = new PlusClient.Builder(ctx, new GooglePlayServicesClient.ConnectionCallbacks() {
			
			@Override
			public void onDisconnected() {
				
				
			}
			
			@Override
			public void onConnected(Bundle bundle) {
				// Binds the button once the client reports it is connected.
				plusOneButton.initialize(plusClient, PlusOneButtonHelper.this.url, plusOneClickListener);
			}
		}, new GooglePlayServicesClient.OnConnectionFailedListener() {
			
			@Override
			public void onConnectionFailed(ConnectionResult result) {
				System.out.println(result);
				debugLog("onConnectionFailed");
				debugLog("Connection failure:");
		        debugLog("   - code: " + errorCodeToString(result.getErrorCode()));
		        debugLog("   - resolvable: " + result.hasResolution());
		        debugLog("   - details: " + result.toString());
		        
		        if(initiateLogin)
		        {
			        // Only a resolvable failure, and only the first one, launches the resolution
			        // flow; its result comes back to the Activity under REQUEST_CODE_RESOLVE_ERR.
			        if (result.hasResolution() && !connectionResolutionTried) {
			        connectionResolutionTried = true;	
			          
			          if(result!=null){
			        		try {
								result.startResolutionForResult(ctx, REQUEST_CODE_RESOLVE_ERR);
							} catch (IntentSender.SendIntentException e) {
								// Try connecting again.
								plusClient.connect();
							}
			          }
			          
			          
			        }
		        }
		         }

				
				
			}
		).clearScopes().build();
		
		plusOneButton = new PlusOneButton(ctx);
        plusOneButton.setSize(3);
        plusOneButton.setAnnotation(1);
		
	}
	public static PlusOneButtonHelper create(Activity ctx,String url,PlusOneStatusChangeListener changeListener){
		return new PlusOneButtonHelper(ctx,url,changeListener,false);
	}
	public static PlusOneButtonHelper create(Activity ctx,PlusOneStatusChangeListener changeListener){
		// Defaults the target URL to the app's store details page built from the package name,
		// e.g. package "a.b" gives a URL ending in "?id=a.b".
		String url  = "https://market.android.com/details?id="+ctx.getPackageName();
		return new PlusOneButtonHelper(ctx,url,changeListener,false);
	}
	public static PlusOneButtonHelper create(Activity ctx,PlusOneStatusChangeListener changeListener,boolean initiateLogin){
		String url  = "https://market.android.com/details?id="+ctx.getPackageName();
		return new PlusOneButtonHelper(ctx,url,changeListener,initiateLogin);
	}
	
	private void debugLog(String message)
	{
		System.out.println("PLUSONE"+message);
		
	}
	
	
	   /**
	    * Turns a connection error code into "NAME(code)" for the listed constants, or into
	    * "Unknown error code c" for any other code c.
	    */
	   static String errorCodeToString(int errorCode) {


        String description;

        switch (errorCode) {

            case ConnectionResult.DEVELOPER_ERROR:

                description = "DEVELOPER_ERROR(" + errorCode + ")";

                break;

            case ConnectionResult.INTERNAL_ERROR:

                description = "INTERNAL_ERROR(" + errorCode + ")";

                break;

            case ConnectionResult.INVALID_ACCOUNT:

                description = "INVALID_ACCOUNT(" + errorCode + ")";

                break;

            case ConnectionResult.LICENSE_CHECK_FAILED:

                description = "LICENSE_CHECK_FAILED(" + errorCode + ")";

                break;

            case ConnectionResult.NETWORK_ERROR:

                description = "NETWORK_ERROR(" + errorCode + ")";

                break;

            case ConnectionResult.RESOLUTION_REQUIRED:

                description = "RESOLUTION_REQUIRED(" + errorCode + ")";

                break;

            case ConnectionResult.SERVICE_DISABLED:

                description = "SERVICE_DISABLED(" + errorCode + ")";

                break;

            case ConnectionResult.SERVICE_INVALID:

                description = "SERVICE_INVALID(" + errorCode + ")";

                break;

            case ConnectionResult.SERVICE_MISSING:

                description = "SERVICE_MISSING(" + errorCode + ")";

                break;

            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:

                description = "SERVICE_VERSION_UPDATE_REQUIRED(" + errorCode + ")";

                break;

            case ConnectionResult.SIGN_IN_REQUIRED:

                description = "SIGN_IN_REQUIRED(" + errorCode + ")";

                break;

            case ConnectionResult.SUCCESS:

                description = "SUCCESS(" + errorCode + ")";

                break;

            default:

                description = "Unknown error code " + errorCode;

        }

        return description;

    }
	public void onStart()
	{
		 plusClient.connect();
	}
	
	public void onStop()
	{
		 plusClient.disconnect();
	}

	public void onResume() {
		// Re-binds the button with the same client, URL and listener each time the host resumes.
		plusOneButton.initialize(plusClient, url, plusOneClickListener);
		
	}
	
	public PlusOneButton getPlusOnebutton(){
		return plusOneButton;
	}
	/** COnsume on activity result  for Plus One Integration stuff*/
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		  Log.d("PlusOneButtonHelper", "onActivityResult: resultCode = " + resultCode +
            ": RequestCode = " + requestCode);
		  // Outcome table: the DO action with RESULT_OK reports YES,true and otherwise NO,false;
		  // UNDO with RESULT_OK reports NO,true and otherwise YES,false; any other stored action
		  // reports nothing.
		  if (requestCode == REQUEST_CODE_PLUS_ONE) {
	            // The user closed the +1 dialog. Determine the outcome from the
	            // action recorded when the dialog was opened.
	            if (ACTION_DO_PLUS_ONE.equals(action)) {
	                if (resultCode == Activity.RESULT_OK) {
	                    // User did the +1.
	                	
	                    changeListener.plusOneStatus(PlusOneStatusChangeListener.PLUS_ONE_SATUS_YES, true);
	                } else {
	                    // User canceled the dialog.
	                    changeListener.plusOneStatus(PlusOneStatusChangeListener.PLUS_ONE_SATUS_NO, false);
	                }
	            } else if (ACTION_UNDO_PLUS_ONE.equals(action)) {
	                if (resultCode == Activity.RESULT_OK) {
	                    // User undid the +1.
	                    changeListener.plusOneStatus(PlusOneStatusChangeListener.PLUS_ONE_SATUS_NO, true);
	                } else {
	                    // User canceled the undo.
	                    changeListener.plusOneStatus(PlusOneStatusChangeListener.PLUS_ONE_SATUS_YES, false);
	                	
	                }
	                
	            }
		  }
else if (requestCode == REQUEST_CODE_RESOLVE_ERR) {
    
    // After a successful resolution the client reconnects and the button is bound again; any
    // exception is printed and ignored.
    if (resultCode == Activity.RESULT_OK) {
      try {
    	  plusClient.connect();
    	  plusOneButton.initialize(plusClient, url, plusOneClickListener);
	} catch (Exception e) {
		e.printStackTrace();
	}
    }
 
    }
	}
	
	/**
	 * Request codes 1 and 2 keep +1 dialog results apart from connection resolution results; the
	 * host must pass both through onActivityResult.
	 */
	static final int REQUEST_CODE_PLUS_ONE = 1;
	private static final int REQUEST_CODE_RESOLVE_ERR = 2;
	
	
}
