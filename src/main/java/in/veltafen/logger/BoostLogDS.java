/*
 * Holds one boost's earned and spent counts and writes them into a caller's string map for
 * logging. The name only shapes the event name that getEventName returns.
 */
package in.veltafen.logger;

import java.util.HashMap;

public class BoostLogDS {
	
	public static final String BOOST_TYPE_MULTIPLIER = "MULTIPLIER";
	public static final String BOOST_TYPE_COIN = "COIN";
	public static final String BOOST_TYPE_OXYGEN = "OXYGEN";
	public static final String BOOST_TYPE_NET = "NET";
	public static final String BOOST_TYPE_SPEED = "SPEED";
	public static final String BOOST_TYPE_LIFE = "LIFE";
	
	public static final String BOOST_EARNED = "BOOST_EARNED";
	public static final String BOOST_USED = "BOOST_USED";
	
	private String boostName;
	private int earnedBoost;
	private int spentBoost;
	
	public BoostLogDS(String name,int earned,int spent) {
		this.boostName=name;
		this.earnedBoost=earned;
		this.spentBoost=spent;
	}

	/**
	 * Leaves spentBoost at the int default 0, so addLogs reports BOOST_USED as "0".
	 */
	public BoostLogDS(String name,int earned) {
		this.boostName=name;
		this.earnedBoost=earned;
	}

	/**
	 * Prefixes the stored name, so a boost named COIN yields "BOOST_COIN".
	 */
	public String getEventName() {
		return "BOOST_"+boostName;
	}
	
	public int getEarned() {
		return earnedBoost;
	}
	
	public int getSpent() {
		return spentBoost;
	}
	
	/**
	 * Both counts go in as decimal text and overwrite any earlier values under these two keys;
	 * earned 3 and spent 1 give BOOST_EARNED=3 and BOOST_USED=1.
	 */
	public void addLogs(HashMap<String, String> values) {
		values.put(BOOST_EARNED, ""+earnedBoost);
		values.put(BOOST_USED, ""+spentBoost);
	}
}
