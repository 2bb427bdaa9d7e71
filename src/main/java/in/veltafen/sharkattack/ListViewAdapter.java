/*
 * Supplies leaderboard rows to a list, showing the last stored row first. The constructor starts a
 * fetch of the KEY_FINAL_COINS board and, until it returns, shows only the current player's own
 * entry. When the fetch returns, rows scoring above zero are kept, the player's entry is merged
 * in, the list is refreshed and updateListener is told. getView reads rows through getItem, which
 * reverses the stored order, and fills each profile picture from bytes returned at once or from a
 * later download callback.
 */
package in.veltafen.sharkattack;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.CommonTools;

import in.veltafen.games.GameUser;
import in.veltafen.games.LeaderBoardListener;
import in.veltafen.games.LeaderBoardRow;
import in.veltafen.games.ProfilePicDownloadListener;
import in.veltafen.games.impl.GamesSDKImpl;

import java.util.ArrayList;

public class ListViewAdapter extends BaseAdapter {
	private Activity activity;
	protected ArrayList<LeaderBoardRow> shownRows = new ArrayList<LeaderBoardRow>();
	private int count;

	public ListViewAdapter(Activity activity, final UpdateListener updateListener) {
		this.activity = activity;
		GamesSDKImpl.getGamesSdk().getScoreHandler()
				.fetchLeaderBoard(LeaderBoardHelper.KEY_FINAL_COINS, new LeaderBoardListener() {
					@Override
					public void done(ArrayList<LeaderBoardRow> rows) {
						ArrayList<LeaderBoardRow> list = rows;
						// A null result is treated as an empty board, so the list then holds only
						// the player's row.
						if (list == null) {
							list = new ArrayList<LeaderBoardRow>();
						}
						shownRows.clear();
						shownRows = new ArrayList<LeaderBoardRow>();
						for (LeaderBoardRow row : list) {
							if(row.score>0)
							shownRows.add(row);
						}
						shownRows = insertSelf(shownRows);
						notifyDataSetChanged();
						updateListener.onUpdate();
						System.out.println("-----data set changed---:"
								+ shownRows.size());
					}
				});

		shownRows = insertSelf(new ArrayList<LeaderBoardRow>());
	}

	/**
	 * Puts the player's entry, built from the stored high score, just before the first row whose
	 * score is equal or higher, or at the end if there is none. With scores [10, 50, 90] and a
	 * high score of 40 the result is [10, 40, 50, 90], which getItem shows as 90, 50, 40, 10.
	 */
	protected static ArrayList<LeaderBoardRow> insertSelf(
			ArrayList<LeaderBoardRow> rows) {
		boolean isSelfInserted = false;
		ArrayList<LeaderBoardRow> leaderBoards = new ArrayList<LeaderBoardRow>();
		int score = GamesSDKImpl.getGamesSdk().getScoreHandler()
				.getHighScore(LeaderBoardHelper.KEY_FINAL_COINS);
		GameUser self = GamesSDKImpl.getGamesSdk().getCurrentGameUser();
		for (int i = 0; i < rows.size(); i++) {
			LeaderBoardRow leaderBoardRow = rows.get(i);
			if (!isSelfInserted & (leaderBoardRow.score >= score)) {
				leaderBoards.add(new LeaderBoardRow(self.getUserName(), self
						.getUserFBId(), score));
				isSelfInserted = true;

			}
			leaderBoards.add(rows.get(i));
		}
		if (!isSelfInserted)
			leaderBoards.add(new LeaderBoardRow(self.getUserName(), self
					.getUserFBId(), score));

		return leaderBoards;
	}

	@Override
	public int getCount() {
		return shownRows.size();
	}

	@Override
	public Object getItem(int index) {

		// Index 0 maps to the last stored row, so the order is reversed for display.
		return shownRows.get(getCount() - 1 - index);
	}

	@Override
	public long getItemId(int index) {
		return getCount() - 1 - index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row view is inflated on every call; convertView is not reused.
		View view = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.leaderboard_list, null);

		final ImageView img = (ImageView) view.findViewById(R.id.listItemImg);
		TextView name = (TextView) view.findViewById(R.id.listItemName);
		TextView score = (TextView) view.findViewById(R.id.listItemScore);
		LeaderBoardRow row = (LeaderBoardRow) getItem(position);
		System.out.println("-----creating view---" + row.fbUserId);
		// Returns bytes when they are available at once; the listener may also deliver them later,
		// and setImage then updates the same ImageView.
		byte[] profileImgBytes = LeaderBoardHelper.fbUtils
				.getFBProfileImgBytes(row.fbUserId, 75, 75,
						new ProfilePicDownloadListener() {
							@Override
							public void done(final byte[] profileImgBytes) {
								setImage(img, profileImgBytes);
							}
						});
		if (profileImgBytes != null) {
			img.setImageBitmap(BitmapFactory.decodeByteArray(profileImgBytes,
					0, profileImgBytes.length));
		}
		name.setText(row.userName);
		name.setTextSize(CommonTools.TEXT_SIZE);
		name.setTextColor(Color.BLACK);
		score.setText(row.score + "");
		score.setTextSize(CommonTools.TEXT_SIZE);
		score.setTextColor(Color.BLACK);
		return view;
	}

	protected void setImage(final ImageView img, byte[] profileImgBytes) {
		System.out.println("-----set image called---");
		if (profileImgBytes != null) {
			final Bitmap bitmap = BitmapFactory.decodeByteArray(
					profileImgBytes, 0, profileImgBytes.length);
			// Decoding runs on the calling thread; only the bitmap assignment is posted to the
			// view's thread.
			img.post(new Runnable() {

				@Override
				public void run() {
					img.setImageBitmap(bitmap);
				}
			});
		}
	}

}
