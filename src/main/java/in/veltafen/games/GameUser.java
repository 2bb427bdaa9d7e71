/*
 * Exposes the player's Facebook state, name, id and friends' ids, and starts friend fetches and
 * log-out, each reported through its own callback.
 */
package in.veltafen.games;

import java.util.List;

/**
 * The player, anonymous or connected to Facebook.
 */
public interface GameUser {
	public boolean isUserFbConnected();

	public String getUserName();

	public String getUserFBId();

	public List<String> getFriendsFBIds();

	public void fetchFriendsList(FriendsListListener cbk);

	public void logoutFacebookUser(GameUserLogoutCallback cbk);
}
