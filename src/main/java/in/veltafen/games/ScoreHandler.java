/*
 * Reads and writes per-category daily and high scores, and the fetch methods answer through
 * listener callbacks.
 */
package in.veltafen.games;

public interface ScoreHandler {
	/**
	 * Takes category before gameDate, unlike setDailyScore and fetchDailyScore.
	 */
	public int getDailyScore(String category, String gameDate);

	public int getHighScore(String category);

	public void setDailyScore(String gameDate, String category, int score);

	public void postHighScore(String category, int score);

	public void fetchDailyScore(String gameDate, String category,
			DailyScoreListener cbk);

	public void fetchLeaderBoard(String category, LeaderBoardListener cbk);
}
