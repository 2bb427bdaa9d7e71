/*
 * Keeps per-user achievement counters as integer fields of one Parse object. Its local key is
 * built from the current game user's FB id. Earning an achievement reads the stored count (0 if
 * absent), stores count plus one and calls saveState. findLocalObject rebuilds the object from
 * locally stored JSON under the same key.
 */
package in.veltafen.games.impl;

import android.util.Log;

import com.parse.ParseClassName;

import org.json.JSONObject;

@ParseClassName("Achievements")
public class AchievementParseObject extends SocialSdkParseObject {

	protected AchievementParseObject(JSONObject jsonObj) throws Exception {
		super(jsonObj);
	}

	public AchievementParseObject() {
		super();
	}

	protected static final String PARSE_CLASS_ACHIEVEMENTS = "Achievements";

	public void earnAchievement(String achievementId) {
		int count = getAchievement(achievementId);
		super.setIntObject(achievementId, count + 1);
		saveState();
	}

	public int getAchievement(String achievementId) {
		return super.getIntValue(achievementId, 0);
	}

	@Override
	protected String getKey() {
		return getAchObjectKey();
	}

	private static String getAchObjectKey() {
		return "Achievements_"
				+ ParseGamesUser.getCurrentGameUser().getUserFBId();
	}

	/**
	 * Returns null both when no local JSON exists for the key and when rebuilding from it throws,
	 * so callers must handle null.
	 */
	public static AchievementParseObject findLocalObject() {
		String key = getAchObjectKey();
		AchievementParseObject achievementParseObject = null;
		try {
			JSONObject jsonObj = getLocalStateObject(key);
			if (null != jsonObj) {
				achievementParseObject = new AchievementParseObject(jsonObj);
			}
		} catch (Exception e) {
			achievementParseObject = null;
			Log.e("SocialSDK: ",
					"Error in parsing localObject for " + key, e);
		}
		return achievementParseObject;

	}

}
