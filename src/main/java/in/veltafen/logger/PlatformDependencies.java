package in.veltafen.logger;

/**
 * The device and app values that every logged event carries, and the event server's URL.
 */
public interface PlatformDependencies {
	public String appName();

	public String getDeviceId();

	public String appVersion();

	public String getLanguage();

	public String getDeviceModel();

	public String getDeviceOS();

	public String getDeviceSize();

	public String getServerUrl();
}
