package in.veltafen.games;

import org.json.JSONObject;

/**
 * Facebook features offered to an activity: log-in, friends, app requests, feed stories, the
 * notification that opened it and profile pictures.
 */
public interface FBUtil {
	public void initiateFBLogin(GameUserLoginCallBack cbk);

	public void fetchFriendsList(FriendsListListener cbk);

	public void sendFriendRequest(FBAppRequest fbApprequest, FBRequestCallback requestCbk);

	public void publishOnFBFeed(String link, String caption, String description, String picture,
			FBFeedShareCallback requestCbk);

	/**
	 * Returns the payload of the push notification that opened the activity, once; null when there
	 * is none.
	 */
	public JSONObject getNotificationData();

	/**
	 * Returns whether a Facebook request opened the activity; the requests arrive through the
	 * listener.
	 */
	public boolean getFBNotificationData(FBRequestlistener listener);

	/**
	 * Returns the cached picture, or null while it downloads; the download ends in the listener.
	 */
	public byte[] getFBProfileImgBytes(String profileId, int width, int height,
			ProfilePicDownloadListener profilePicListener);
}
