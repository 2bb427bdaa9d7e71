/*
 * Callback that receives the leaderboard rows once a fetch completes.
 */
package in.veltafen.games;

import java.util.ArrayList;

public interface LeaderBoardListener {
	void done(ArrayList<LeaderBoardRow> rows);
}
