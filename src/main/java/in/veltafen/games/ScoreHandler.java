package in.veltafen.games;

public interface ScoreHandler {
	public int getDailyScore(String userId, String gameDate);

	public int getHighScore(String category);

	public void setDailyScore(String userId, String gameDate, int score);

	public void postHighScore(String category, int score);

	/**
	 * Returns nothing; the fetched daily score arrives through the listener.
	 */
	public void fetchDailyScore(String category, String gameDate,
			DailyScoreListener cbk);

	public void fetchLeaderBoard(String category, LeaderBoardListener cbk);
}
