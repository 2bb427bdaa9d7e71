/*
 * Reports how a feed share ended: success, cancellation, or failure with a message.
 */
package in.veltafen.games;

public interface FBFeedShareCallback {
	public void success();

	public void cancelled();

	public void failure(String message);
}
