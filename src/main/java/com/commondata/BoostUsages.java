package com.commondata;

/**
 * The boosts a level has left and what the boost buttons do. A press that is accepted lowers its
 * count before the method returns; one that is not leaves the count as it was.
 */
public abstract class BoostUsages {
	public volatile int noOfMultiplierBoost, noOfNetBoost, noOfSpeedBoost;

	public abstract void onClickMultiplierButton();

	public abstract void onClickNetButton();

	public abstract void onClickSpeedButton();

	/** A spare oxygen tank was used. */
	public abstract void onUseOxygen();
}
