/*
 * Collects the string keys, event names and fixed values shared by the logging classes. Interface
 * fields are implicitly public, static and final. Every value is upper case, which matters because
 * LoggingProps.addProperty upper-cases string values; a constant stored as a value passes through
 * unchanged.
 */
package in.veltafen.logger;

public interface LoggerConstant {
	/**
	 * Like every other *_PREFIX value here it ends in an underscore, so text appended to it forms
	 * one underscore-joined name.
	 */
	static final String UNIQUE_PREFIX = "UNIQUE_";

	static final String SETTINGS_NOTIFICATION_PROPS_ID = "SETTING_NOTIF";

	static final String SETTINGS_PUSH_PROPS_ID = "SETTING_PUSH";

	static final String SETTINGS_BGMUSIC_PROPS_ID = "SETTING_BGMUSIC";

	static final String SETTINGS_EVENT_NAME = "LOG_SETTINGS";

	/**
	 * Holds the same text as SCORING_ELEMENTS_PREFIX, so names built from either prefix cannot be
	 * told apart.
	 */
	static final String POWER_UPS_PREFIX = "BOOSTER_";

	static final String SCORE_EARNED = "TOTAL_SCORE";

	static final String SCORING_ELEMENTS_PREFIX = "BOOSTER_";

	static final String LOG_NAME_NOTIFICATION = "LOG_NOTIFICATION";

	static final String TOTAL_ACHIVEMENT = "TOTAL_ACHIEVEMENT";

	static final String GAME_TOTAL_TIME_USED = "TOTAL_TIME_USED";

	static final String GAME_TOTAL_BOOSTER_EARNED = "TOTAL_BOOSTER";

	static final String CUSTOMEVENT_DATA_PROPS_ID = "EVENT_DATA";
	static final String CUSTOMEVENT_NAME_PROPS_ID = "EVENT_NAME";
	static final String CUSTOMEVENT_EVENT_NAME = "LOG_EVENT";

	static final String ACHIEVEMENT_DATA_PROPS_ID = "ACH_DATA";
	static final String ACHIEVEMENT_NAME_PROPS_ID = "ACH_NAME";
	static final String ACHIEVEMENT_EVENT_NAME = "LOG_ACHIEVEMENT";

	static final String GAMEPLAY_LAUNCH_REASON = "LAUNCH_REASON";
	static final String GAMEPLAY_CONTENT_META = "CONTENT_META";
	static final String GAMEPLAY_CONTENT = "CONTENT";
	/**
	 * Shares the text "SOUND" with CONFIG_SOUND_STATUS, so if both are used as keys in one map,
	 * the later put replaces the earlier value.
	 */
	static final String GAMEPLAY_SOUND_PROPS_ID = "SOUND";
	static final String GAMEPLAY_POWERS_PROPS_ID = "POWERS";
	static final String GAMEPLAY_POWERSCOUNT_PROPS_ID = "POWERS_COUNT";
	static final String GAMEPLAY_LANGUAGE_PROPS_ID = "LANG";
	static final String GAMEPLAY_SCORE_PROPS_ID = "SCORE";
	static final String GAMEPLAY_MODE_PROPS_ID = "MODE";
	static final String GAMEPLAY_MODEDATA_PROPS_ID = "MODE_DATA";
	static final String GAMEPLAY_LEVEL_PROPS_ID = "LEVEL";
	static final String GAMEPLAY_LEVELDATA_PROPS_ID = "LEVEL_DATA";
	static final String GAMEPLAY_DURATION_PROPS_ID = "DURATION";
	static final String GAMEPLAY_REASON_PROPS_ID = "REASON";
	static final String GAMEPLAY_ACTION_PROPS_ID = "ACTION";
	static final String GAMEPLAY_CATEGORY_PROPS_ID = "CATEGORY";
	static final String GAMEPLAY_EVENT_NAME = "LOG_GAME_PLAY";
	static final String GAMEPLAY_MODE_CHALLENGE = "CHALLENGE";

	static final String SCREEN_PREV_PROPS_ID = "SCREEN_DATA";
	static final String SCREEN_CURRENT_PROPS_ID = "SCREEN_NAME";
	static final String SCREEN_EVENT_NAME = "LOG_SCREEN";

	static final String CONFIG_STATUS_EVENT = "CONFIG_STATUS";
	static final String CONFIG_SOUND_STATUS = "SOUND";
	static final String CONFIG_LANGUAGE = "LANGUAGE";
	/**
	 * These match GameSettingsLogDS.SETTING_OPTION_SOUND_ON and SETTING_OPTION_SOUND_OFF, so a
	 * sound value from either class compares equal.
	 */
	static final String SOUND_ON = "ON";
	static final String SOUND_OFF = "OFF";

	static final String PARAM_NOTIF_LOG_NOTIF_TYPE = "NOTIF_TYPE";
	static final String PARAM_NOTIF_LOG_ACTION = "NOTIF_ACTION";
	static final String NOTIFICATION_EVENT_CLICKED = "NOTIFICATION_CLICKED";
	static final String NOTIFICATION_EVENT_RECIEVED = "NOTIFICATION_RECIEVED";
	static final String NOTIFICATION_EVENT_GAMEPLAYED = "NOTIFICATION_GAME_PLAYED";

	static final String PARAM_NOTIF_LOG_ACTION_SENT = "SENT";
	static final String PARAM_NOTIF_LOG_ACTION_REC = "RECEIVED";
	static final String PARAM_NOTIF_LOG_ACTION_CLICKED = "CLICKED";
	static final String GAME_END_EVENT_PREFIX = "GAME_END_";

	static final String GAME_END_WIN = "GAME_WIN";
	static final String GAME_END_QUIT = "GAME_QUIT";
	static final String GAME_END_LOSE = "LOSE";
	static final String GAME_EXIT = "GAME_EXIT";
	static final String GAME_END_REPLAY = "GAME_REPLAY";
	static final String GAME_DISTANCE_COVERED_PREFIX = "DISTANCE_COVERED_";

	static final String GAME_START_EVENT = "GAME_START";
	static final String GAME_LOOSE_EVENT = "GAME_LOOSE";
	static final String GAME_LOOSE_BY = "DEFEATED_BY";
	static final String GAME_END_STATUS = "END_BY";
	static final String GAME_LEVEL_NUMBER = "GAME_LEVEL";

	/**
	 * Distinct from the private static field of the same name in LoggingProps, which takes its URL
	 * from its constructor argument instead.
	 */
	public static final String SERVER_URL = "";
}
