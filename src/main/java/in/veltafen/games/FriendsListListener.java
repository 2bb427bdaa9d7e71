package in.veltafen.games;

public interface FriendsListListener {
	/**
	 * success is false when the friends could not be fetched.
	 */
	public void done(boolean success);
}
