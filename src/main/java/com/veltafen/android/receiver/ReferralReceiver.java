/*
 * Records an install referral by sending the referrer string, app and device details to a remote
 * logging service in a GET request. onReceive stores the context in CrossPromotion and reads the
 * "referrer" extra. When that extra is present and non-empty, it starts a worker thread running
 * logReferrer, which builds the query with getfinalURL and reads only the response code. The
 * result is only logged.
 */
package com.veltafen.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.veltafen.android.crosspromotion.CrossPromotion;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ReferralReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// This has to happen in a separate thread..
		CrossPromotion.getInstance().setContextFromReceivers(context);
		String referrerUrl = null;
		// fromBackground starts false and nothing here sets it, so the thread blocks in the catch
		// and finally clauses do not run; only the block after the try starts a logger.
		boolean fromBackground = false;
		
		Log.d("REFERRAL RECEIVE=================","YES");
		try {
			Bundle bundle = intent.getExtras();
			// With no extras, getExtras returns null and this line throws, which lands in the
			// catch and returns without logging.
			String referrer = bundle.getString("referrer");
			if (referrer != null && !referrer.isEmpty()) {
				referrerUrl = referrer;
			}			 
			
			// A missing or empty referrer returns here, and the finally clause still runs first.
			if(referrerUrl == null)
				return;
			
			
			
		} catch (Exception e) {
			if(fromBackground){
				final String referrerCopy = referrerUrl;
				try {
					Thread t = new Thread(new Runnable() {
						public void run() {
							logReferrer(referrerCopy);
						}
					}, "ReferrerLoggerThread");
					t.start();
				} catch (Exception e1) {}
        	}
			return;
		} finally {
			if(fromBackground){
				final String referrerCopy = referrerUrl;
				try {
					Thread t = new Thread(new Runnable() {
						public void run() {
							logReferrer(referrerCopy);
						}
					}, "ReferrerLoggerThread");
					t.start();
				} catch (Exception e1) {}
        	}
		}
		
		try {
			// Copied to a final local so the anonymous Runnable can capture it.
			final String referrerCopy = referrerUrl;
			Thread t = new Thread(new Runnable() {
				public void run() {
					logReferrer(referrerCopy);
				}
			}, "ReferrerLoggerThread");
			
			t.start();
		} catch (Exception e) {

		}
	
	}
	 /**
	  * Any failure while building the URL or making the request is printed and dropped; the
	  * response code is only logged, and a failed call is not retried.
	  */
	 private void logReferrer(String referrer)
	 {
	    	try{
		 		//1. Get finalURL
		    	String finalUrl = getfinalURL(referrer);
		    	
		    	//2. Make a HTTP call
	    		URL serviceUrl = new URL("http", "adservice.example", 8080, "/AdService/AdService" + finalUrl);
				HttpURLConnection connection;
				connection = (HttpURLConnection)serviceUrl.openConnection();
				connection.setRequestMethod("GET");
				connection.setRequestProperty("Content-Type", "application/binary");
				connection.setDoOutput(false); // a GET, with no body
				connection.connect();
				// Reading the response code is what waits for the server; the body is never read.
				int resp = connection.getResponseCode();
				connection.disconnect();
				
				
					Log.d("REFERRAL LOGGED",""+resp);

				
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
	    	
	 }
	 
	 /**
	  * A null value passes through as null, which StringBuffer.append later writes as "null"; on
	  * an encoding exception the raw value is returned.
	  */
	 private String getEncodedParam(String param){
	    	if(param != null){
		        try{
		        	param = URLEncoder.encode(param,"UTF-8");
				}catch (Exception e){ 
					
				}
	    	}
			return param;
		} // End getEncodedParam
	 
	 /**
	  * Builds the whole query from "?" with fixed action fields, and every variable value goes
	  * through getEncodedParam.
	  */
	 private String getfinalURL(String referrer){
	    	StringBuffer buf = new StringBuffer();
	    	buf.append("?");
	    	if(referrer != null){
	    		// Ampersands become "__" before encoding, so "utm_source=a&utm_medium=b" is sent
	    		// as actionlabel1=utm_source%3Da__utm_medium%3Db.
	    		referrer = referrer.replace("&", "__");
	    	}
	    	
	    	String deviceId = CrossPromotion.getInstance().properties.deviceId;
	    	String mccmnc = CrossPromotion.getInstance().properties.networkOperator;
	    	
	    	String appName = CrossPromotion.getInstance().properties.appName;
			String appVersion = CrossPromotion.getInstance().properties.appVersion;
			
			String jadId = CrossPromotion.getInstance().properties.jadId;
			
	    	String mcc = mccmnc;
			String mnc = "";
			// Same split as the notification URL: "40445" gives mcc 404 and mnc 45, and shorter
			// codes go whole into mcc.
			if(mccmnc != null && mccmnc.length() > 3){
				mcc = mccmnc.substring(0, 3);
				mnc = mccmnc.substring(3);
			}
	    	
			buf.append("appname=");
			buf.append(getEncodedParam(appName));
			
			buf.append("&action=");
			buf.append("clientlog");
			
			buf.append("&actiontype=");
			buf.append("app");
			
			buf.append("&actionname=");
			buf.append("referral");
			
			// actionlabel2 and actionlabel3 both carry the app version, and actionlabel1 carries
			// the referrer.
			buf.append("&actionlabel2=");
			buf.append(getEncodedParam(appVersion));
			
			buf.append("&actionlabel1=");
			buf.append(getEncodedParam(referrer));
			
			buf.append("&actionlabel3=");
			buf.append(getEncodedParam(appVersion));
			
			buf.append("&userid=");
			buf.append("user");
	    	
	    	buf.append("&jadid=");
	    	buf.append(getEncodedParam(jadId));
	    	
	    	buf.append("&p=");
	    	buf.append(getEncodedParam(deviceId));
	    	
	    	buf.append("&mcc=");
	    	buf.append(getEncodedParam(mcc));
	    	
	    	buf.append("&mnc=");
	    	buf.append(getEncodedParam(mnc));
	    	
	    	buf.append("&store=");
	    	buf.append(getEncodedParam(CrossPromotion.getInstance().properties.storeName));
	    	
	    return buf.toString();
	 }// End getfinalURL

}
