/*
 * Activity-bound implementation of FBUtil that holds the Activity and routes Facebook login,
 * friend-list, request and feed calls, moving dialog work onto the UI thread with runOnUiThread.
 * The host Activity forwards its onActivityResult and onNewIntent here, so Parse can finish
 * Facebook login and notification extras from a new intent land on the current intent.
 * getNotificationData and getFBNotificationData later read those extras. Profile pictures are
 * downloaded on background threads and cached by profile id.
 */
package in.veltafen.games.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.parse.ParseFacebookUtils;

import in.veltafen.games.FBAppRequest;
import in.veltafen.games.FBFeedShareCallback;
import in.veltafen.games.FBRequestCallback;
import in.veltafen.games.FBRequestlistener;
import in.veltafen.games.FBUtil;
import in.veltafen.games.FriendsListListener;
import in.veltafen.games.GameUserLoginCallBack;
import in.veltafen.games.ProfilePicDownloadListener;
import in.veltafen.logger.SpiceLoggerAgent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

import org.json.JSONObject;

public class InternalFBUtilActivityHelper implements FBUtil {

	private Activity ctx;
	
	public InternalFBUtilActivityHelper(Activity ctx) {
		this.ctx = ctx;
	}
	
	/**
	 * Results with any request code other than ParseGamesUser.REQUEST_CODE_FBUTIL are ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hand the Facebook login result back to Parse
		if(requestCode == ParseGamesUser.REQUEST_CODE_FBUTIL)
			ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);
	}
	
	@Override
	public void initiateFBLogin(GameUserLoginCallBack cbk) {
		ParseGamesUser.initiateFbLogin(ctx, cbk);
	}
	
	
	@Override
	public void fetchFriendsList(final FriendsListListener cbk) {
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GamesSDKImpl.getGamesSdk().getCurrentGameUser().fetchFriendsList(cbk);
			}
		});
	}

	@Override
	public void sendFriendRequest(final FBAppRequest fbApprequest, final FBRequestCallback requestCbk) {
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GamesUtilImpl.sendFBRequest(ctx, fbApprequest, requestCbk);
			}
		});
	}

	
	@Override
	public void publishOnFBFeed(final String link, final String caption, final String description, final String picture,final FBFeedShareCallback requestCbk) {
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GamesUtilImpl.publishOnFBFeed(ctx, link, caption, description, picture, requestCbk);
			}
		});
		
	}

	
	/**
	 * Returns the PNG-encoded bytes of the image at the given url, or null on failure.
	 */
	private byte[] getImg(String urlStr) {
		URL url;
		try {
			url = new URL(urlStr);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.setConnectTimeout(10000);
			connection.setInstanceFollowRedirects(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
			// The buffer starts at width times height times 2 bytes (100x100 gives 20000) and
			// grows by half each time compress returns false. Any exception, including a null
			// bitmap from an undecodable stream, ends in null.
			int size = myBitmap.getWidth() * myBitmap.getHeight() * 2;
			while (true) {
				ByteArrayOutputStream outStream = new ByteArrayOutputStream(
						size);
				if (myBitmap.compress(Bitmap.CompressFormat.PNG, 0, outStream))
					return outStream.toByteArray();
				else
					size = size * 3 / 2;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Removes notif_data after reading it, so each payload is returned only once. Returns null
	 * when the extra is absent or is not valid JSON.
	 */
	@Override
	public JSONObject getNotificationData() {
		try {
			final Intent intent = ctx.getIntent();
			if (intent.getExtras() != null) {
				if(intent.getExtras().getString("notif_data") != null) {
					JSONObject object = new JSONObject(intent.getExtras().getString("notif_data"));
					intent.removeExtra("notif_data");
					return object;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	
	/**
	 * Copies notif_data and a non-empty request_ids onto the Activity's current intent, because
	 * getIntent keeps returning the launching intent. The click is logged from notif_type; a parse
	 * failure skips only the log, and the extra is still copied.
	 */
	protected void onNewIntent(Intent intent) {
		if(intent != null && intent.getExtras() != null && intent.getExtras().getString("notif_data") != null) {
			ctx.getIntent().putExtra("notif_data", intent.getExtras().getString("notif_data"));
			try {
				final JSONObject notifData = new JSONObject(intent.getExtras().getString("notif_data"));
				final String notifType = notifData.getString("notif_type");
				SpiceLoggerAgent.internalLogNotifClicked(notifType);
			} catch (Exception e) {
			}
		}
		if (intent != null && intent.getExtras() != null) {
			String requestIdParam = intent.getExtras().getString("request_ids");
			if(requestIdParam != null && requestIdParam.length() != 0)
				ctx.getIntent().putExtra("request_ids", requestIdParam);
		}
	}
	
	@Override
	public boolean getFBNotificationData(FBRequestlistener listener) {
		return GamesUtilImpl.checkForFBNotification(ctx, listener);
	}
	

	/**
	 * Static cache shared by all helper instances; it is written by download threads and read on
	 * the caller's thread.
	 */
	static Hashtable<String, byte[]> profileBytes = new Hashtable<String, byte[]>();
	@Override
	public byte[] getFBProfileImgBytes(final String profileId, final int width, final int height, final ProfilePicDownloadListener profilePicListener) {
		byte[] imgBytes = profileBytes.get(profileId);
		if(imgBytes == null) {
			new Thread() {
				@Override
				public void run() {
					byte[] bytes = getImg("https://graph.facebook.com/"+profileId+"/picture?width="+width+"&height="+height);
					if(bytes != null)
						profileBytes.put(profileId, bytes);
					profilePicListener.done(bytes);
				}
			}.start();
		}
		return imgBytes;
	}
}
