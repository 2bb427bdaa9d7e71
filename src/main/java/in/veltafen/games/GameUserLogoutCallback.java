/*
 * Reports through one flag whether a Facebook log-out succeeded.
 */
package in.veltafen.games;

public interface GameUserLogoutCallback {
	public void done(boolean success);
}
