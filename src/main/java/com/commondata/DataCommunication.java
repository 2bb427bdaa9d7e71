package com.commondata;

/**
 * Callbacks from a level (libGDX, on its GL thread) to the screen that hosts it.
 */
public interface DataCommunication {
	void updateBoosts();

	/** Oxygen tanks picked up in the level so far. */
	void setNoOfOxygen(int noOfOxygens);

	/** Coins collected in the level so far. */
	void setNoOfCoins(int noOfCoins);

	/** Diver, shark and map width in one unit. */
	void setDiverOnDistanceIndicator(float diverX, float sharkX, float mapWidth);

	void removeLoadingScreen();

	void playSharkSwimSound();

	void playSharkBiteSound();

	void playCoinSound();

	void setDiverUp(boolean isDiverUp);

	/** Hands over the level's boost counts and actions. */
	void setBoostUsages(BoostUsages boostUsages);

	/** Called once; the distance is in percent of the map. */
	void gameOver(boolean isWin, int distanceInPct);
}
