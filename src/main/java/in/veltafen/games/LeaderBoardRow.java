package in.veltafen.games;

/**
 * One player's score on the leaderboard.
 */
public class LeaderBoardRow {
	public String userName;
	public String fbUserId;
	public int score;

	public LeaderBoardRow(String userName, String fbUserId, int score) {
		this.userName = userName;
		this.fbUserId = fbUserId;
		this.score = score;
	}
}
