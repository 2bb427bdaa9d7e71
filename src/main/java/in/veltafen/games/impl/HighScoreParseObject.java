/*
 * Parse object class holding a player's per-level high scores plus a user id and name, stored
 * through SocialSdkParseObject's string and int helpers. Each score lives under "HIGH_SCORE_KEY_"
 * plus the level name, and a level that was never set reads as 0. Local copies are keyed by
 * "HighScoreObject_" plus the current game user's Facebook id, and findLocalObject rebuilds an
 * object from that copy.
 */
package in.veltafen.games.impl;

import android.util.Log;

import com.parse.ParseClassName;

import org.json.JSONObject;

@ParseClassName(HighScoreParseObject.PARSE_CLASS_HIGHSCORE)
public class HighScoreParseObject extends SocialSdkParseObject {

	public HighScoreParseObject () {
		super();
	}

	public void setUserId(String id) {
		super.setStringObject("ParseUserId", id);
	}

	public void setUserName(String userName) {
		super.setStringObject("ParseUserName", userName);
	}

	/**
	 * Level "3" with score 120 is stored under HIGH_SCORE_KEY_3. saveState is called at once here,
	 * which the id and name setters do not do.
	 */
	public void setLevelHighScore(String level, int score) {
		super.setIntObject("HIGH_SCORE_KEY_"+level, score);
		saveState();
	}

	public String getUserId() {
		return super.getStringValue("ParseUserId", null);
	}

	public String getUserName() {
		return super.getStringValue("ParseUserName", null);
	}

	public int getLevelHighScore(String level) {
		return super.getIntValue("HIGH_SCORE_KEY_"+level, 0);
	}

	@Override
	protected String getKey() {
		return getHighScoreObjectKey();
	}

	private static String getHighScoreObjectKey() {
		return "HighScoreObject_" + ParseGamesUser.getCurrentGameUser().getUserFBId(); 
	}

	protected static final String PARSE_CLASS_HIGHSCORE = "HighScoreObject";

	/**
	 * Returns null when no local state exists, or when building the object throws; the error is
	 * logged.
	 */
	public static HighScoreParseObject findLocalObject() {
		final String key = getHighScoreObjectKey();
		HighScoreParseObject object = null;
		try {
			final JSONObject localObject =  getLocalStateObject(key);
			object =  localObject == null ? null :new HighScoreParseObject(localObject);
		} catch (Exception e) {
			Log.e("SocialSDK: ", "Error in parsing localObject for "+key, e);
		}
		return object;
	}
	
	protected HighScoreParseObject(final JSONObject jsonObj) throws Exception {
		super(jsonObj);
	}
}
