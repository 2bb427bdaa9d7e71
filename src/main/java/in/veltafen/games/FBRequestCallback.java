package in.veltafen.games;

public interface FBRequestCallback {
	/**
	 * friendCount is the number of friends the request went to.
	 */
	public void success(int friendCount);

	public void cancelled();

	public void failure(String message);
}
