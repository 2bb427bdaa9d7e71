/*
 * Declares the achievement, string property and request deletion operations that a games
 * implementation supplies.
 */
package in.veltafen.games;

import java.util.Hashtable;

public interface GamesUtil {
	public void earnAchievement(String achievementId);

	public void setPropertyString(String key, String val);

	public String getPropertyString(String key);

	public Hashtable<String, Integer> getAchievements();

	public void deleteRequest(String requestId);
}
