package in.veltafen.games;

public interface ProfilePicDownloadListener {
	/**
	 * Called from the download thread; bytes is null when the download failed.
	 */
	public void done(byte[] bytes);
}
