/*
 * Callback told whether a sign-in attempt failed or succeeded.
 */
package in.veltafen.games;

public interface SignInListener {
	public void onSignInFailed();

	public void onSignInSucceeded();
}
