/*
 * Holds one user's score for one game date and category as a Parse object, with user id, date,
 * category and score stored under fixed field names. Its local key joins the three identifying
 * fields, so findLocalObject with the same three values finds the object that getKey names. For
 * example, user u1, date d and category c give DailyScoreObject_u1_d_c. Setting the score calls
 * saveState, while the identifying setters do not.
 */
package in.veltafen.games.impl;

import android.util.Log;

import com.parse.ParseClassName;

import org.json.JSONObject;

@ParseClassName("DailyScoreObject")
public class DailyScoreParseObject extends SocialSdkParseObject {
	protected static final String PARSE_CLASS_DAILY = "DailyScoreObject";

	public DailyScoreParseObject() {

	}

	protected DailyScoreParseObject(JSONObject jsonObj) throws Exception {
		super(jsonObj);

	}

	/**
	 * Sets only the identifying fields, so getScore returns 0 until setDailyScore is called.
	 */
	public DailyScoreParseObject(String userId, String date, String category) {
		this();
		setUserId(userId);
		setGameDate(date);
		setGameCat(category);
	}

	public void setUserId(String userId) {
		super.setStringObject("ParseUserId", userId);
	}

	public void setGameDate(String date) {
		super.setStringObject("GameDate", date);
	}

	public void setGameCat(String category) {
		super.setStringObject("GameCategory", category);
	}

	public void setDailyScore(int score) {
		super.setIntObject("GameScore", score);
		this.saveState();
	}

	public int getScore() {
		return getIntValue("GameScore", 0);
	}

	public String getUserId() {
		return super.getStringValue("ParseUserId", null);
	}

	public String getGameDate() {
		return super.getStringValue("GameDate", null);
	}

	public String getGameCategory() {
		return super.getStringValue("GameCategory", null);
	}

	@Override
	protected String getKey() {
		// Any unset identifying field has a null getter result, which string concatenation turns
		// into the text null inside the key.
		return getDailyScoreObjectKey(getUserId() + "_" + getGameDate() + "_"
				+ getGameCategory());
	}

	public static DailyScoreParseObject findLocalObject(String userId,
			String gameDate, String gameCategory) {
		String key = getDailyScoreObjectKey(userId + "_" + gameDate + "_"
				+ gameCategory);
		DailyScoreParseObject dailyScoreParseObject = null;
		try {
			JSONObject jsonObj = getLocalStateObject(key);
			if (null != jsonObj) {
				dailyScoreParseObject = new DailyScoreParseObject(jsonObj);
			}
		} catch (Exception e) {
			dailyScoreParseObject = null;
			Log.e("SocialSDK: ",
					"Error in parsing localObject for " + key, e);
		}
		return dailyScoreParseObject;

	}

	private static String getDailyScoreObjectKey(String key) {
		return "DailyScoreObject_" + key;
	}

}
