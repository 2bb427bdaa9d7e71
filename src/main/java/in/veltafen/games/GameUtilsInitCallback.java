package in.veltafen.games;

/**
 * Called once the game utilities have a user to work with.
 */
public interface GameUtilsInitCallback {
	public void done();
}
