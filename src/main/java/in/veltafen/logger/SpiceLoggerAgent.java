/*
 * Sends analytics events to a logging server as HTTP GET requests, with all state held in static
 * fields. init must run first to set the platform data and store; appLaunched then starts a
 * session by reading and bumping a per-version session counter and resetting the event counter.
 * Every public log method builds a LoggingProps through getNewLoggingProps, which stamps the
 * current session id and the next event id. It then adds its properties and hands the result to
 * logEvent, which sends it on a new background thread. Notification clicks are remembered briefly
 * so that gameplay events can report them as the launch reason.
 */
package in.veltafen.logger;

import java.net.HttpURLConnection;
import java.net.URL;

public class SpiceLoggerAgent implements LoggerConstant{
	
	/**
	 * Set by init; every event reads it for the server URL and language, so logging before init
	 * fails.
	 */
	static PlatformData platformData;
	/**
	 * Power names from appLaunched; addPowers pairs them by position with each call's counts.
	 */
	static String[] powersAvailable;
	/**
	 * Read from the store in initSessionId and attached to every event of this launch.
	 */
	static int sessionId;
	/**
	 * Next id to hand out; appLaunched resets it to 1 and getNewLoggingProps advances it once per
	 * event.
	 */
	static int eventId;
	public static StoreInterface store;
	/**
	 * Type of the last clicked notification, or null; getLaunchReason clears it once it is more
	 * than a minute old.
	 */
	static String clickedNotifType = null;
	static long notifClickTime = 0;
	/**
	 * Stays 0 until appLaunched, so appExit without a launch gives a huge duration and logs
	 * nothing.
	 */
	static long launchTime = 0;
	
	
	/**
	 * Besides logging the click, records type and time so that gameplay events in the next minute
	 * carry it as their launch reason.
	 */
	public static void internalLogNotifClicked(String notifType)
	{
		clickedNotifType = notifType;
		notifClickTime = System.currentTimeMillis();
		LoggingProps loggingProps = getNewLoggingProps(platformData, LOG_NAME_NOTIFICATION);
		loggingProps.addProperty(PARAM_NOTIF_LOG_NOTIF_TYPE, notifType);
		loggingProps.addProperty(PARAM_NOTIF_LOG_ACTION, PARAM_NOTIF_LOG_ACTION_CLICKED);
		logEvent(loggingProps);
	}
	
	
	public static void internalLogNotifSent(String notifType)
	{
		LoggingProps loggingProps = getNewLoggingProps(platformData, LOG_NAME_NOTIFICATION);
		loggingProps.addProperty(PARAM_NOTIF_LOG_NOTIF_TYPE, notifType);
		loggingProps.addProperty(PARAM_NOTIF_LOG_ACTION, PARAM_NOTIF_LOG_ACTION_SENT);
		logEvent(loggingProps);
		
	}
	
	public static void internalLogNotifReceived(String notifType)
	{
		LoggingProps loggingProps = getNewLoggingProps(platformData, LOG_NAME_NOTIFICATION);
		loggingProps.addProperty(PARAM_NOTIF_LOG_NOTIF_TYPE, notifType);
		loggingProps.addProperty(PARAM_NOTIF_LOG_ACTION, PARAM_NOTIF_LOG_ACTION_REC);
		logEvent(loggingProps);
		
	}

	
	
	/**
	 * Must precede appLaunched, because initSessionId reads and writes through the store set here.
	 */
	public static void init(PlatformDependencies platformDependencies, StoreInterface store)
	{
		initPlatform(platformDependencies);
		SpiceLoggerAgent.store = store; 
	}
	
	/**
	 * Resets the event numbering, so ids run 1, 2, 3… within each session.
	 */
	public static void appLaunched(PlatformDependencies platformDependencies, String ... powers)
	{
		eventId = 1;
		initSessionId(platformDependencies);
		powersAvailable = powers;
		launchTime = System.currentTimeMillis();
		
		
	}
	
	/**
	 * Logs the session length in whole seconds, but only when it falls between 1 and 3599.
	 * Launched 90 s ago gives "90" and logs; under a second or an hour and over is dropped.
	 */
	public static void appExit()
	{
		long diffTime = (System.currentTimeMillis() - launchTime)/1000;
		if(!(diffTime > 0 && diffTime < 60*60))
			return;
		logCustomEvent(GAME_EXIT, diffTime + "");
	}
	
	private static void initPlatform(PlatformDependencies platformDependencies)
	{
		platformData = new PlatformData(platformDependencies);
	}
		
	/**
	 * Start events carry zero duration and score and no power counts; the language sent comes from
	 * platformData.
	 */
	public static void logGameStart(Action gameAction, String mode, String modeData, String category, 
			String level, String levelData, boolean sound, String language, String content, String contentMeta)
	{
			logGamePlay(gameAction, null, mode, category, level, 0, 0, sound, null, levelData, modeData, content, contentMeta);
	}
	
	/**
	 * Sound is always reported as off for end events.
	 */
	public static void logGameEnd(Action gameAction, String reason, String mode, String modeData, String category, 
			String level, String levelData, int duration, int score, int[] powers, String content, String contentMeta)
	{
		logGamePlay(gameAction, reason, mode, category, level, duration, score, false, powers, levelData, modeData, content, contentMeta);
	}
	
	/**
	 * Challenges reuse the gameplay event: the mode is fixed to the challenge mode, the challenge
	 * id fills the mode-data slot and level is null.
	 */
	public static void logChallengeStart(Action challengeAction, String challenge_id, String category, boolean sound, String language,
			String content, String contentMeta)
	{
		logGamePlay(challengeAction, null, GAMEPLAY_MODE_CHALLENGE, category, null, 0, 0, sound, null, null, challenge_id, content, contentMeta);
	}
	
	
	/**
	 * The words-played value travels in the level-data slot.
	 */
	public static void logChallengeEnd(Action challengeAction, String reason, String challenge_id, String category, String numberOfWordsPlayed, 
			int challengeDuration, int score, int[] powers, String content, String contentMeta)
	{
		logGamePlay(challengeAction, reason, GAMEPLAY_MODE_CHALLENGE, category, null, challengeDuration, score, false, powers, numberOfWordsPlayed, challenge_id, content, contentMeta);
	}
	
	
	private static void logGamePlay(Action gameAction, String reason, String mode, String category, 
			String level, int duration, int score, boolean sound, int[] powers, String levelData, String modeData, String content, String contentMeta)
	{
		LoggingProps loggingProps = getNewLoggingProps(platformData, GAMEPLAY_EVENT_NAME);
		
		loggingProps.addProperty(GAMEPLAY_ACTION_PROPS_ID, gameAction.toString());
		loggingProps.addProperty(GAMEPLAY_REASON_PROPS_ID, reason);
		loggingProps.addProperty(GAMEPLAY_MODE_PROPS_ID, mode);
		loggingProps.addProperty(GAMEPLAY_MODEDATA_PROPS_ID, modeData);
		loggingProps.addProperty(GAMEPLAY_CATEGORY_PROPS_ID, category);
		loggingProps.addProperty(GAMEPLAY_LEVEL_PROPS_ID, level);
		loggingProps.addProperty(GAMEPLAY_LEVELDATA_PROPS_ID, levelData);
		loggingProps.addProperty(GAMEPLAY_DURATION_PROPS_ID, duration);
		loggingProps.addProperty(GAMEPLAY_SCORE_PROPS_ID, score);
		addPowers(powers, loggingProps);
		loggingProps.addProperty(GAMEPLAY_SOUND_PROPS_ID, sound);
		loggingProps.addProperty(GAMEPLAY_LANGUAGE_PROPS_ID, platformData.getLanguage());
		loggingProps.addProperty(GAMEPLAY_LAUNCH_REASON, getLaunchReason());
		loggingProps.addProperty(GAMEPLAY_CONTENT, content);
		loggingProps.addProperty(GAMEPLAY_CONTENT_META, contentMeta);
		logEvent(loggingProps);
		
		
		
	}
	
	
	// A clicked notification counts as the launch reason for one minute after the click.
	private static String getLaunchReason() {
		if(clickedNotifType == null)
			return "";
		else
		{
			long cur = System.currentTimeMillis();
			// Once the minute has passed the type is cleared, so later calls return "" at once. A
			// click at t gives its type at t+30000 and "" at t+61000.
			if(cur - notifClickTime > 60000)
			{
				clickedNotifType = null;
				return "";
			}
			else return clickedNotifType;
		}
		
	}


	/**
	 * Null or empty counts log both properties as null. Otherwise the loop runs over
	 * powersAvailable, so powers must have at least that many entries. Names {"x","y"} with counts
	 * {3,0} give "x,y" and "3,0".
	 */
	private static void addPowers(int[] powers, LoggingProps loggingProps) {
		if(powers == null || powers.length == 0)
		{
			loggingProps.addProperty(GAMEPLAY_POWERS_PROPS_ID, null);
			loggingProps.addProperty(GAMEPLAY_POWERSCOUNT_PROPS_ID, null);
			return;
		}
		
		String allKeys = "";
		String allValues = "";
		
		for(int index = 0;index < powersAvailable.length;index++)
		{
			
			if(index != 0)
			{
				allKeys += ",";
				allValues += ",";
			}
			allKeys += powersAvailable[index];
			allValues += powers[index];
		}
			
		loggingProps.addProperty(GAMEPLAY_POWERS_PROPS_ID, allKeys);
		loggingProps.addProperty(GAMEPLAY_POWERSCOUNT_PROPS_ID, allValues);
		
		
	}


		
	/**
	 * Omitted flags default to false and are logged as "OFF".
	 */
	public static void logSettings(boolean notificationStatus)
	{
		logSettings(notificationStatus, false, false);
	}
	
	public static void logSettings(boolean notificationStatus, boolean bgMusicStatus)
	{
		logSettings(notificationStatus, bgMusicStatus, false);
	}
	
	public static void logSettings(boolean notificationStatus, boolean bgMusicStatus, boolean pushSettingStatus)
	{
		LoggingProps loggingProps = getNewLoggingProps(platformData, SETTINGS_EVENT_NAME);
		String nStatus = "OFF";
		if(notificationStatus)
			nStatus = "ON";
		
		String bgmStatus = "OFF";
		if(bgMusicStatus)
			bgmStatus = "ON";
		
		String pStatus = "OFF";
		if(pushSettingStatus)
			pStatus = "ON";
		
		loggingProps.addProperty(SETTINGS_NOTIFICATION_PROPS_ID, nStatus);
		loggingProps.addProperty(SETTINGS_BGMUSIC_PROPS_ID, bgmStatus);
		loggingProps.addProperty(SETTINGS_PUSH_PROPS_ID, pStatus);
		
		logEvent(loggingProps);
	}
	
	public static void logScreenEvent(String currentScreen, String lastScreen)
	{
		LoggingProps loggingProps = getNewLoggingProps(platformData, SCREEN_EVENT_NAME);
		
		loggingProps.addProperty(SCREEN_CURRENT_PROPS_ID, currentScreen);
		loggingProps.addProperty(SCREEN_PREV_PROPS_ID, lastScreen);
		
		logEvent(loggingProps);
		
	}
	
	public static void logCustomEvent(String eventName, String eventData)
	{
		LoggingProps loggingProps = getNewLoggingProps(platformData, CUSTOMEVENT_EVENT_NAME);
		
		loggingProps.addProperty(CUSTOMEVENT_NAME_PROPS_ID, eventName);
		loggingProps.addProperty(CUSTOMEVENT_DATA_PROPS_ID, eventData);
		
		logEvent(loggingProps);
		
	}
	
	public static void logAchivement(String achievementName, String achievementData)
	{
		LoggingProps loggingProps = getNewLoggingProps(platformData, ACHIEVEMENT_EVENT_NAME);
		
		loggingProps.addProperty(ACHIEVEMENT_NAME_PROPS_ID, achievementName);
		loggingProps.addProperty(ACHIEVEMENT_DATA_PROPS_ID, achievementData);
		
		logEvent(loggingProps);
		
	}
	
	
	
	
	/**
	 * Each call consumes one event id, even if the event is never sent.
	 */
	private static LoggingProps getNewLoggingProps(PlatformData platformData, String logName) 
	{
		LoggingProps loggingProps = new LoggingProps(platformData, logName, platformData.getServerUrl(), eventId, sessionId);
		eventId++;
		return loggingProps;	
	}

	
	private static void logEvent(LoggingProps loggingProps) 
	{
		// The LoggingProps string is the full request URL, so every property travels in the query,
		// not a body.
		final String serverUrlString =  loggingProps.toString();
		
		// One thread per event, so sends are not ordered against each other, and the caller never
		// waits on the network.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try
				{
					URL serverUrl = new URL(serverUrlString);
					HttpURLConnection connection = (HttpURLConnection)serverUrl.openConnection();
					connection.setRequestMethod("GET");
					connection.setRequestProperty("Content-Type", "application/binary");
					connection.setDoOutput(false); // a GET, with no body
					 
					connection.connect();
					// Reading the response code waits for the server's reply before the connection
					// is dropped; the code itself is ignored.
					connection.getResponseCode();
					connection.disconnect();
				}catch(Exception ex)
				{
					// Failures are only printed; the event is not retried or stored.
					ex.printStackTrace();
				}
			}
		}).start();
		
		
	
	}
	
	
	private static void initSessionId(PlatformDependencies platformDependencies)
	{
		// The counter is keyed per app version, so the first launch of a new version gets 1, and
		// the store then holds 2 for the next launch.
		sessionId = store.getInteger("SESSION_" + platformDependencies.appVersion(), 1);
		store.setInteger("SESSION_" + platformDependencies.appVersion(), sessionId + 1);
	}
	
	
	

}
