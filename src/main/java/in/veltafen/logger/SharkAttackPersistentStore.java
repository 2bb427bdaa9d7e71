/*
 * Backs the StoreInterface key-value store with the app's default SharedPreferences through a
 * lazily created single instance. Each setter opens an editor and commits one value synchronously.
 */
package in.veltafen.logger;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharkAttackPersistentStore implements StoreInterface {

	private static SharkAttackPersistentStore instance = null;

	private SharedPreferences store;

	/**
	 * Only the first call's context is used; later contexts are ignored once the instance exists.
	 */
	public static StoreInterface getInstance(Context context) {
		if (instance == null) {
			instance = new SharkAttackPersistentStore(context);
		}
		return instance;
	}

	private SharkAttackPersistentStore(Context context) {
		store = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public int getInteger(String key,int defaultVal) {
		return store.getInt(key, defaultVal);
	}

	@Override
	public void setInteger(String key, int value) {
		// commit writes before returning, and its success flag is not checked.
		store.edit().putInt(key, value).commit();
	}

	@Override
	public boolean getBoolean(String key,boolean defaultVal) {
		return store.getBoolean(key, defaultVal);
	}

	@Override
	public String getString(String key) {
		// Returns null when the key is absent, since this method takes no default.
		return store.getString(key,null);
	}

	@Override
	public void setBoolean(String key, boolean value) {
		store.edit().putBoolean(key, value).commit();
	}

	@Override
	public void setString(String key, String value) {
		store.edit().putString(key, value).commit();
	}

}
