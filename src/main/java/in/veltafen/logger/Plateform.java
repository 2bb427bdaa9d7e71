/*
 * Supplies the app-specific platform details over the shared Android implementation: server URL,
 * application context and app name from a string resource. Callers get them through a lazily
 * created single instance.
 */
package in.veltafen.logger;

import android.content.Context;

import in.veltafen.logger.impl.AndroidPlatformDependencyImpl;
import in.veltafen.sharkattack.R;
import in.veltafen.sharkattack.SharkAttackApp;

public class Plateform extends AndroidPlatformDependencyImpl {

	private static Plateform instance;

	public static PlatformDependencies getInstance() {
		if (instance == null) {
			instance = new Plateform();
		}
		return instance;
	}

	@Override
	public String getServerUrl() {
		return "http://events.example/logmis?";
	}

	@Override
	public Context getAppContext() {
		return SharkAttackApp.getContext();
	}

	@Override
	public String appName() {
		return SharkAttackApp.getContext().getString(R.string.app_name);
	}

}
