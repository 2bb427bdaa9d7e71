/*
 * Maps the shark game's own logging calls onto SpiceLoggerAgent. init wires in the platform and
 * the game's persistent store, and appLaunched registers the ten power names that later game-end
 * counts are matched against by position. Game start gathers settings from GameSettingsLogDS
 * objects into a map. Game end turns per-boost spent and earned counts into an int array in the
 * same order as those names.
 */
package in.veltafen.logger;

import android.content.Context;

import com.common.GlobalVariables;

import in.veltafen.sharkattack.SharkAttackApp;

import java.util.HashMap;

public class UsageLogger {
	public static final String GAME_END_STATUS_RESTART = "RESTART";
	public static final String GAME_END_STATUS_QUIT = "QUIT";
	public static final String GAME_END_STATUS_LOSE = "LOOSE";
	public static final String GAME_END_STATUS_WIN = "WIN";

	/**
	 * Order must match the indices getPowerCounts fills. The first four are used counts, the next four
	 * earned counts, then coins.
	 */
	private static final String[] powers = { "Net Used", "Oxygen used", "multiplier used", "speed used",
			"net earned", "oxygen earned", "multiplier earned", "speed earned", "final coins", "coins earned",};

	/**
	 * Numbered from 1 and including DISTANCE and STARS, so these indices are not positions in the
	 * powers array.
	 */
	private enum CUSTOM_METRICS {
		DISTANCE(1),
		STARS(2),
		NET_USED(3),
		OXYGEN_USED(4),
		MULTIPLIER_USED(5),
		SPEED_USED(6),
		NET_EARNED(7),
		OXYGEN_EARNED(8),
		MULTIPLIER_EARNED(9),
		SPEED_EARNED(10),
		FINAL_COINS(11),
		COINS_EARNED(12);
		private int index;

		CUSTOM_METRICS(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}
	}

	/**
	 * Sends the power names that addPowers later pairs with each game end's counts.
	 */
	public static void appLaunched(Context ctx) {
		SpiceLoggerAgent.appLaunched(Plateform.getInstance(),UsageLogger
				.getPowerArray());
	}

	private static String[] getPowerArray() {
		return powers;
	}

	public static void LogScreenOpen(String screenName) {
		SpiceLoggerAgent.logScreenEvent(screenName, null);
	}

	public static void logGameStartEvent(Context ctx, String levelNo,
			GameSettingsLogDS... gameSetingsLogDS) {
		HashMap<String, String> logMap = new HashMap<String, String>();
		// Each settings object writes into one shared map, so a later object overwrites an earlier
		// one's key; missing keys yield null.
		for (GameSettingsLogDS gameSetingsLog : gameSetingsLogDS) {
			gameSetingsLog.addLogs(logMap);
		}
		String themeName = logMap.get("SETTING_MODE");
		String language = logMap.get("SETTING_LANGUAGE");
		SpiceLoggerAgent.logGameStart(Action.START, themeName, null, null, levelNo, null, GlobalVariables.IS_SOUND_ON, language, null, null);
	}

	public static void logGameEndEvent(Context ctx, int levelNo,
			Action gameStatus, String reason,
			GameSettingsLogDS gameSetingsLogDS,
			int distanceTraveled,int score,
			HashMap<String,BoostLogDS> boostDetails, int duration) {
		// The mode comes from the settings object, the coin earned count fills the level-data
		// slot, and distance travelled is sent as the score. boostDetails must contain a coin
		// entry, as it is read without a null check.
		SpiceLoggerAgent.logGameEnd(gameStatus, reason, gameSetingsLogDS.getVal(), null, 
				null, "" + levelNo, boostDetails.get(BoostLogDS.BOOST_TYPE_COIN).getEarned() + "", duration, distanceTraveled, getPowerCounts(boostDetails), null, null);
	}

	private static int[] getPowerCounts(HashMap<String,BoostLogDS> boostDetails) {
		// Sized from powers so the counts line up one-to-one with the registered names; boost
		// types missing from the map stay 0. Net spent 2 and earned 1 give counts[0]=2 and
		// counts[4]=1.
		int[] counts = new int[powers.length];
		
		if(boostDetails.get(BoostLogDS.BOOST_TYPE_NET) != null)
		{
			counts[0] = boostDetails.get(BoostLogDS.BOOST_TYPE_NET).getSpent();
			counts[4] = boostDetails.get(BoostLogDS.BOOST_TYPE_NET).getEarned();
		}
		
		if(boostDetails.get(BoostLogDS.BOOST_TYPE_OXYGEN) != null)
		{
			counts[1] = boostDetails.get(BoostLogDS.BOOST_TYPE_OXYGEN).getSpent();
			counts[5] = boostDetails.get(BoostLogDS.BOOST_TYPE_OXYGEN).getEarned();
		}
		
		if(boostDetails.get(BoostLogDS.BOOST_TYPE_MULTIPLIER) != null)
		{
			counts[2] = boostDetails.get(BoostLogDS.BOOST_TYPE_MULTIPLIER).getSpent();
			counts[6] = boostDetails.get(BoostLogDS.BOOST_TYPE_MULTIPLIER).getEarned();
		}
		
		if(boostDetails.get(BoostLogDS.BOOST_TYPE_SPEED) != null)
		{
			counts[3] = boostDetails.get(BoostLogDS.BOOST_TYPE_SPEED).getSpent();
			counts[7] = boostDetails.get(BoostLogDS.BOOST_TYPE_SPEED).getEarned();
		}
		if(boostDetails.get(BoostLogDS.BOOST_TYPE_COIN) != null)
		{
			counts[8] = boostDetails.get(BoostLogDS.BOOST_TYPE_COIN).getSpent();
			counts[9] = boostDetails.get(BoostLogDS.BOOST_TYPE_COIN).getEarned();
		}
		
		
		return counts;
	}

	public static void logEvent(Context ctx, String eventName,
			String catName, String catValue, String eventLabelName,
			String eventLabelVal) {
		// Only the event name and label value are forwarded, as the custom event's name and data.
		SpiceLoggerAgent.logCustomEvent(eventName, eventLabelVal);
	}

	/**
	 * Must run before appLaunched, since the session id is read from the store passed here.
	 */
	public static void init() {
		SpiceLoggerAgent.init(Plateform.getInstance(), SharkAttackPersistentStore.getInstance(SharkAttackApp.getContext()));
		
	}
	
	
}
