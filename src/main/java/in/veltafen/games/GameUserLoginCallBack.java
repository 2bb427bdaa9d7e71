package in.veltafen.games;

/**
 * Outcome of a Facebook log-in.
 */
public interface GameUserLoginCallBack {
	public void done(GameUser user);

	public void cancelled();
}
