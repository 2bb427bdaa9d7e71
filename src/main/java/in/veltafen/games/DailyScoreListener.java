/*
 * Callback that is handed a daily score as an int through done.
 */
package in.veltafen.games;

public interface DailyScoreListener {
	public void done(int score);
}
