/*
 * Base activity that exposes the FBUtil operations by forwarding each one to an
 * InternalFBUtilActivityHelper that it creates in onCreate. Activity results and new intents are
 * passed on to the helper too, so any flow the helper starts that comes back through those
 * callbacks reaches it. The helper exists only once onCreate has run, so no interface method may
 * be called before that.
 */
package in.veltafen.games.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import in.veltafen.games.FBAppRequest;
import in.veltafen.games.FBFeedShareCallback;
import in.veltafen.games.FBRequestCallback;
import in.veltafen.games.FBRequestlistener;
import in.veltafen.games.FBUtil;
import in.veltafen.games.FriendsListListener;
import in.veltafen.games.GameUserLoginCallBack;
import in.veltafen.games.ProfilePicDownloadListener;

import org.json.JSONObject;

public class FBUtilAndroidActivity extends Activity implements FBUtil {

	/**
	 * Null until onCreate runs, and every FBUtil method dereferences it.
	 */
	InternalFBUtilActivityHelper fbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fbHelper = new InternalFBUtilActivityHelper(this);
		// A push or request opened from the notification starts this activity anew, with its
		// payload in the starting intent.
		fbHelper.onNewIntent(getIntent());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The superclass handler runs first, then the helper gets the same request code, result
		// code and data unchanged.
		fbHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initiateFBLogin(GameUserLoginCallBack cbk) {
		fbHelper.initiateFBLogin(cbk);
	}

	@Override
	public void fetchFriendsList(FriendsListListener cbk) {
		fbHelper.fetchFriendsList(cbk);
	}

	@Override
	public void sendFriendRequest(FBAppRequest fbApprequest,
			FBRequestCallback requestCbk) {
		fbHelper.sendFriendRequest(fbApprequest, requestCbk);
	}

	@Override
	public void publishOnFBFeed(String link, String caption,
			String description, String picture, FBFeedShareCallback requestCbk) {
		fbHelper.publishOnFBFeed(link, caption, description, picture,
				requestCbk);
	}

	@Override
	public JSONObject getNotificationData() {
		return fbHelper.getNotificationData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Runs when the already-alive activity receives another intent, which complements the
		// getIntent() hand-off in onCreate.
		fbHelper.onNewIntent(intent);
	}

	@Override
	public boolean getFBNotificationData(FBRequestlistener listener) {
		return fbHelper.getFBNotificationData(listener);
	}

	@Override
	public byte[] getFBProfileImgBytes(String id, int width, int height,
			ProfilePicDownloadListener cbk) {
		// The helper's return value and its use of the listener pass through unchanged.
		return fbHelper.getFBProfileImgBytes(id, width, height, cbk);
	}

}
