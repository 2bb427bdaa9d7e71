/*
 * Fetches cross-promotion notification data from a remote HTTP service on a background thread and
 * hands the decoded reply to PromotionCallBacks. run builds a query string from device and app
 * properties held by the CrossPromotion singleton. It then POSTs a Mitr-serialized request built
 * by getData and, on HTTP 200, decodes the response with a PromotionCallBacks helper as struct
 * factory. The call name given to the constructor travels the whole path: it picks the app name
 * suffix in getParamTable and the dispatch branch in PromotionCallBacks.connectionInterrupt.
 * Callers start it with start(), so the network work runs on this thread rather than the caller's.
 */
package com.veltafen.android.crosspromotion;

import android.util.Log;

import com.mobisoc.mitr.framework.ds.MitrData;
import com.mobisoc.mitr.framework.ds.MitrInteger;
import com.mobisoc.mitr.framework.ds.MitrObject;
import com.mobisoc.mitr.framework.ds.MitrString;
import com.mobisoc.mitr.framework.ds.MitrVector;
import com.veltafen.android.crosspromotion.callbacks.PromotionCallBacks;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

public class ServiceHandler extends Thread{
		
		public static final String REQUEST_PARAM_APP_NAME = "appname";
		public static final String REQUEST_PARAM_APP_ID = "appid";
		public static final String REQUEST_PARAM_JAD_ID = "jadid";
		public static final String REQUEST_PARAM_APP_VERSION = "appversion";
		public static final String REQUEST_PARAM_STORE = "store";
		
		public static final int NOTIFICATION_DATA_REQUEST = 1001;
		public static final int POPUP_DATA_REQUEST = 1002;
		
		MitrVector postData;
		String url="";
		
			
		/**
		 * Decides both the query's app name suffix and which CrossPromotion action the reply
		 * triggers; only "getNotificationData" and "getPopupData" lead to an action in
		 * PromotionCallBacks.
		 */
		String callName;
		String platparams;
		/**
		 * Struct factory passed to every Mitr encode and decode in this class, so NotificationData
		 * structs in a reply are rebuilt as NotificationData objects.
		 */
		PromotionCallBacks helper;
		PromotionCallBacks callBack;
		
		public ServiceHandler(String callName, MitrVector postData){
			this.callName = callName;
			this.postData = postData;
			url ="notifications.example/NotificationServiceV2/getNotifications";
			helper = new PromotionCallBacks();
		}
		
		
		public void run(){
				try{
					Log.d("INFO","Creating connection ");
					// The query is built from an empty base, so getfinalURL starts it with "?";
					// the CrossPromotion properties are read at this moment, once per run.
					URL serviceUrl = new URL("http", "notifications.example", 8080,
							"/NotificationServiceV2/getNotifications" + getfinalURL(""));
					HttpURLConnection connection;
					connection = (HttpURLConnection)serviceUrl.openConnection();
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Content-Type", "application/binary");
					// Output must be enabled before getOutputStream, or the request body cannot be
					// written.
					connection.setDoOutput(true);
					connection.connect();
					OutputStream out = connection.getOutputStream();
					// Get the data output stream from the output streams
					DataOutputStream dout = new DataOutputStream(out);
					// Write the mitr data into bytes
					byte[] dataBytes = getData();
					// Write the data out
					dout.write (dataBytes);
					dout.flush();
					
					// getResponseCode waits for the server; any failure here or earlier falls into
					// the catch blocks below, which only log, so no callback runs for this
					// request.
					int response = connection.getResponseCode();
					Log.d("INFO", "Got a response" + response);
					// Non-200 replies are dropped without reading the body.
					if(response == HttpURLConnection.HTTP_OK){
						InputStream in = connection.getInputStream();
						DataInputStream dis = new DataInputStream(in);
						// The body is one serialized MitrData envelope; its byteArray holds the
						// payload, which callBack decodes a second time.
						MitrData reply = (MitrData)MitrObject.makeObject(dis, helper);
						callBack(reply);
					}
					// Disconnect sits inside the try, so it is skipped when an exception is thrown
					// above.
					connection.disconnect();
					
				}catch(Exception e){
					Log.d("INFO","Creating connection Got Exception");
					e.printStackTrace();
				}catch(Throwable e){
					Log.d("INFO","Creating connection Got Error");
					e.printStackTrace();
				}
		}// end of run()

		/**
		 * Decodes the envelope's byteArray into a MitrObject and forwards it with the call name; a
		 * fresh PromotionCallBacks receives the result, while helper stays the decoding factory.
		 */
		private void callBack(MitrData reply) {
			callBack = new PromotionCallBacks();
			callBack.connectionInterrupt(callName, MitrObject.makeObject(reply.byteArray, helper));
		}
		
		/**
		 * 
		 * Build the data and return the byte array
		 * This will be used by the connection to send the data over a http
		 * connection
		 */
		private byte[] getData() {
			String lastGamePlayed = "NF";
			MitrVector data = new MitrVector();
			data.addElement(new MitrString(lastGamePlayed));
			// Every request uses the call name getNotificationDataV2 and ids of 1, whatever
			// callName is; the vector holding "NF" becomes the postByte payload.
			MitrData request = getMitrData("getNotificationDataV2", CrossPromotion.getInstance().properties.appName, 1, 1, 1, 1, data);
			try{
				byte[] resultBytes = null;
				try{
					// If serialization throws, null is returned and run's dout.write then throws,
					// ending the run in its catch.
					resultBytes = request.toBytes (helper);
				}catch(Throwable e){
					e.printStackTrace();
				}
				return resultBytes;
			}
			finally{
			}
		}

		/**
		 * Wraps each header field in its Mitr type and serializes postData into postByte; when
		 * postData is null or encoding throws, postByte is not assigned and the envelope is still
		 * returned with type 0.
		 */
		public MitrData getMitrData(String callname, String mobiletName, int id,int version, int userid, int jadid, MitrObject postData) {
			MitrData data = new MitrData();
			data.callName = new MitrString(callname);
			data.mobiletName = new MitrString(mobiletName);
			data.id = new MitrInteger(id);
			data.version = new MitrInteger(version);
			data.userId = new MitrInteger(userid);
			data.jadId = new MitrInteger(jadid);
			if (postData != null) {
				try {
					data.postByte = MitrObject.toBytes(postData, helper);
				}
				catch (Throwable ex) {
					ex.printStackTrace();
				}
			}
			data.type = new MitrInteger(0);
			return data;
		}
		
		/**
				 * Creates an encoded url request parameter
				 * @param param Input parameter that is encoded
				 * @return Encoded query parameter
				 */
				private String getEncodedParam(String param){
					try{
						param = URLEncoder.encode(param,"UTF-8");
					}catch (Exception e){ 
					}
					return param;
				} // End getEncodedParam
						
		    
				/**
				 * App name, version and store are URL-encoded, while the jad id goes in as given;
				 * a null value makes Hashtable.put throw, which ends the run in its catch.
				 */
				private Hashtable<String, String> getParamTable(){
					Hashtable<String,String> requestParams = new Hashtable<String,String>();
					String appName = CrossPromotion.getInstance().properties.appName;
					// For popup requests the server sees, for example, "MyGame_popup" instead of
					// "MyGame"; the suffix is added before encoding.
					if(callName.equals("getPopupData")){
						appName = appName+"_popup";
					}
					appName = getEncodedParam(appName);
					requestParams.put(REQUEST_PARAM_APP_NAME, appName);
		    
					String appVersion = CrossPromotion.getInstance().properties.appVersion;
					requestParams.put(REQUEST_PARAM_APP_VERSION, getEncodedParam(appVersion));
		    
					// The app id parameter is always sent empty.
					String appid = "";
					requestParams.put(REQUEST_PARAM_APP_ID, appid);					
		    
					String jadId = CrossPromotion.getInstance().properties.getJadId();
					requestParams.put(REQUEST_PARAM_JAD_ID,jadId);
		    
					requestParams.put("notificationsdkversion","1.2.4");
				
					requestParams.put("notificationCounter",""+CrossPromotion.getInstance().properties.counter);
				
				requestParams.put(REQUEST_PARAM_STORE,getEncodedParam(CrossPromotion.getInstance().properties.storeName));
					
					
					return requestParams;
				}
				
				/**
				 * Appends "?" when url has no query yet, else "&", then the device fields and
				 * every entry of getParamTable; with "" as input the result starts "?deviceid=".
				 * Device id, mcc, mnc and time zone go in unencoded.
				 */
				private String getfinalURL(String url){
					StringBuffer buf = new StringBuffer().append(url);
					if(url.indexOf("?") == -1){
						buf.append("?");
					}
					else{
						buf.append("&");
					}	
					
					String deviceId = CrossPromotion.getInstance().properties.deviceId;
					String mccmnc = CrossPromotion.getInstance().properties.networkOperator;
					
					String timezone = getTimeZone();
					
					
					        
					String mcc = mccmnc;
					String mnc = "";
					// Splits the operator code after three characters: "40445" gives mcc "404" and
					// mnc "45". A code of three or fewer characters goes whole into mcc with an
					// empty mnc, and a null one is appended as "null".
					if(mccmnc != null && mccmnc.length() > 3){
						mcc = mccmnc.substring(0, 3);
						mnc = mccmnc.substring(3);
					}
					buf.append("deviceid")
					.append("=")
					.append(deviceId)
			    	.append("&mcc=")
					.append(mcc)
					.append("&mnc=")
					.append(mnc)
					.append("&tz=")
					.append(timezone);
			    	
			    	Hashtable<String,String> requestParams = getParamTable();
					if(requestParams != null && requestParams.size() > 0){
						// Hashtable key order is not defined, so the order of these parameters in
						// the URL is not fixed.
						Enumeration<String> e = requestParams.keys();
						while(e.hasMoreElements()){
							String key = e.nextElement();
							buf.append("&" + key +"=");
							buf.append(requestParams.get(key));
						} 
					}	
					return buf.toString();
				}// End getfinalURL
				 /* Retrieves the ID of the device's local time zone. */
				 private String getTimeZone(){
				     // Takes the default time zone's ID, such as "Asia/Kolkata", which goes into
				     // the URL unencoded, so its "/" stays as is.
				     Calendar cal = Calendar.getInstance();
				     TimeZone zone = cal.getTimeZone();
				     return zone.getID();
				 }

}
