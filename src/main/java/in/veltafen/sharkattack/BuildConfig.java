package in.veltafen.sharkattack;

public final class BuildConfig {
	public final static boolean DEBUG=false;
}
