/*
 * Copies device and app details once from a PlatformDependencies source, so LoggingProps can read
 * them through plain getters. Nothing is refreshed after the constructor, so later changes in the
 * source are not seen.
 */
package in.veltafen.logger;

public class PlatformData {

	private String deviceId;

	private String appVersion;

	private String appName;

	private String language;

	/**
	 * These four fields are package-private, unlike the ones above, so classes in this package can
	 * read or set them without the getters.
	 */
	String deviceOS;

	String deviceModel;

	String deviceSize;

	String serverUrl;

	public PlatformData(PlatformDependencies platformDependencies) {
		this.deviceId = platformDependencies.getDeviceId();
		this.appVersion = platformDependencies.appVersion();
		this.appName = platformDependencies.appName();
		this.language = platformDependencies.getLanguage();
		this.serverUrl=platformDependencies.getServerUrl();
		this.deviceModel=platformDependencies.getDeviceModel();
		this.deviceOS=platformDependencies.getDeviceOS();
		this.deviceSize=platformDependencies.getDeviceSize();

	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getDeviceOS() {
		return deviceOS;
	}

	public String getDeviceSize() {
		return deviceSize;
	}

	
	public String getDeviceId() {
		return deviceId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getAppName() {
		return appName;
	}

	public String getLanguage() {
		return language;
	}

	public String getServerUrl() {
		return serverUrl;
	}
}
