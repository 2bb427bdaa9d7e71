/*
 * Keeps scores on Parse: per-level high scores on the object linked from the current user, a
 * friends leaderboard, and daily scores by date and category. Daily scores are cached in nested
 * tables keyed by user ID, then category, then date, and each entry is bound to its server object
 * later. Lookups go through getDailyScoreFromServer, which queries Parse when online and reads a
 * locally stored object when offline.
 */
package in.veltafen.games.impl;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import in.veltafen.games.DailyScoreListener;
import in.veltafen.games.LeaderBoardListener;
import in.veltafen.games.LeaderBoardRow;
import in.veltafen.games.ScoreHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class ScoreHandlerImpl implements ScoreHandler {

	public static final String HIGH_SCORE_KEY = "HIGH_SCORE_KEY";
	public static final String LEVEL_KEY = "LEVEL_KEY";

	
	/**
	 * Field names used in score queries; ParseUserIdKey is matched against getUserFBId values.
	 */
	public static final String ParseDailyGameScorekey = "GameScore";
	public static final String ParseDailyGameDatekey =  "GameDate";
	public static final String ParseDailyGameCatkey = "GameCategory"; 
	public static final String ParseUserIdKey = "ParseUserId";
	public static final String ParseUserNameKey = "ParseUserName";


	/**
	 * User ID → category → date → DailyScore; keying by user ID keeps entries of different logins
	 * apart.
	 */
	Hashtable<String, Hashtable<String, Hashtable<String, DailyScore>>> scores;

	public ScoreHandlerImpl() {
		scores  = new Hashtable<String, Hashtable<String, Hashtable<String, DailyScore>>>();
	}

	
	/**
	 * If the user has no high-score object, one is created with this level at 0, linked and saved
	 * before the read.
	 */
	public int getHighScore(String level) {
		HighScoreParseObject gameScore = (HighScoreParseObject) ParseUser.getCurrentUser().getParseObject(GamesUtilImpl.PARSEUSER_KEY_HIGHSCORE);
		if (gameScore == null) {
			gameScore = new HighScoreParseObject();
			gameScore.setUserId(ParseGamesUser.getCurrentGameUser().getUserFBId());
			gameScore.setUserName(ParseGamesUser.getCurrentGameUser().getUserName());
			gameScore.setLevelHighScore(level, 0);
			ParseUser.getCurrentUser().put(GamesUtilImpl.PARSEUSER_KEY_HIGHSCORE, gameScore);
			GamesUtilImpl.saveParseObject(ParseUser.getCurrentUser());		
		}
		return gameScore.getLevelHighScore(level);
	}

	
	/**
	 * Writes only a higher score: with 120 stored, posting 90 changes nothing and posting 150
	 * saves 150.
	 */
	public void postHighScore(String level, int score) {
		HighScoreParseObject gameScore = (HighScoreParseObject) ParseUser.getCurrentUser().getParseObject(GamesUtilImpl.PARSEUSER_KEY_HIGHSCORE);
		if (gameScore == null) {
			gameScore = new HighScoreParseObject();
			gameScore.setUserId(ParseGamesUser.getCurrentGameUser().getUserFBId());
			gameScore.setUserName(ParseGamesUser.getCurrentGameUser().getUserName());
			gameScore.setLevelHighScore(level, 0);
			ParseUser.getCurrentUser().put(GamesUtilImpl.PARSEUSER_KEY_HIGHSCORE, gameScore);
			GamesUtilImpl.saveParseObject(ParseUser.getCurrentUser());
		}

		int oldScore = gameScore.getLevelHighScore(level);
		if (score > oldScore) {
			gameScore.setLevelHighScore(level, score);
			GamesUtilImpl.saveParseObject(gameScore);
		}
	}

	

	
	/**
	 * Null when no friends list is stored; otherwise queries high-score objects whose user ID is
	 * in the list.
	 */
	public void fetchLeaderBoard(final String level,
			final LeaderBoardListener cbk) {
		
				final List<String> friends = ParseGamesUser.getCurrentGameUser()
						.getFriendsFBIds();

				if (friends == null) {
					cbk.done(null);
				} else {
					ParseQuery<HighScoreParseObject> query = ParseQuery
							.getQuery(HighScoreParseObject.class);
					query.whereContainedIn(ParseUserIdKey, friends);
                    // With CACHE_THEN_NETWORK the find callback can run twice, cached rows first
                    // and fresh ones second, so the listener may be called several times.
                    query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
					// Without a cached result, report an empty board first.
					if (!query.hasCachedResult()) {
						ArrayList<LeaderBoardRow> emptyResult = new ArrayList<LeaderBoardRow>();
						cbk.done(emptyResult);
					}
					query.findInBackground(new FindCallback<HighScoreParseObject>() {

						public void done(List<HighScoreParseObject> scoreList,
								ParseException err) {
							// If Facebook was disconnected meanwhile, null is reported instead of
							// rows.
							if (ParseGamesUser.getCurrentGameUser() == null
									|| !ParseGamesUser.getCurrentGameUser().isUserFbConnected()) {
								cbk.done(null);
								return;
							}

							ArrayList<LeaderBoardRow> scoreboardEntriesList = new ArrayList<LeaderBoardRow>();

							if (err == null) {
								System.out
										.println("score: Retrieved "
												+ scoreList.size()
												+ " scores : level: " + level);
								for (int i = 0; i < scoreList.size(); i++) {
									HighScoreParseObject currScoreObj = scoreList
											.get(i);
									if (currScoreObj != null) {
										String userID = currScoreObj
												.getUserId();
										String userName = currScoreObj
												.getUserName();
										int userScore = currScoreObj
												.getLevelHighScore(level);

										// Rows lacking an ID or name, or with a negative score for
										// the level, are left out.
										if (userID != null && userName != null
												&& userScore >= 0) {
											LeaderBoardRow scoreboardEntry = new LeaderBoardRow(
													userName, userID, userScore);

											scoreboardEntriesList
													.add(scoreboardEntry);
										}
									}
								}

								// Ascending order, lowest first: 50, 20, 80 come out as 20, 50,
								// 80.
								Comparator<LeaderBoardRow> comparator = new Comparator<LeaderBoardRow>() {
									@Override
									public int compare(LeaderBoardRow lhs,
											LeaderBoardRow rhs) {
										return lhs.score - rhs.score;
									}
								};
								Collections.sort(scoreboardEntriesList,
										comparator);
								cbk.done(scoreboardEntriesList);
							} else {
								System.err
										.println("Error in fetching leaderboard");
								cbk.done(null);
							}
						}
					});
				}
	}

	/**
	 * The score is stored in memory at once. On the first call for a date, the matching object is
	 * looked up or created, and the latest score set by then is saved to it. Later calls update
	 * and save the bound object directly.
	 */
	public void setDailyScore(String date, String category, int score)
	{
		Hashtable<String, Hashtable<String, DailyScore>> userScores = scores.get(ParseGamesUser.getCurrentGameUser().getUserFBId());
		
		if (userScores==null) 
		{
			userScores = new Hashtable<String, Hashtable<String, DailyScore>>();
			scores.put(ParseGamesUser.getCurrentGameUser().getUserFBId(), userScores);
		}
		Hashtable<String, DailyScore> catScores = userScores.get(category);
		if (catScores==null)
		{
			catScores = new Hashtable<String, ScoreHandlerImpl.DailyScore>();
			userScores.put(category, catScores);
		}
		DailyScore ds = catScores.get(date);
		// Until the lookup binds scoreObject, repeat calls skip the save below and only change the
		// in-memory value.
		if (ds==null)
		{
			ds = new DailyScore();
			ds.score = score;
			final DailyScore dsObject = ds;
			getDailyScoreFromServer(date, category, new FindCallback<DailyScoreParseObject>() {
				
				@Override
				public void done(List<DailyScoreParseObject> scoreList,
						ParseException err) {
					if (err == null) {
						// Only exactly one match counts as found, so with several matches a fresh
						// object is created as well.
						if (scoreList.size()>1)
						{
							System.err.println("Error: the score should have less than 2 elements");
						}
						DailyScoreParseObject scoreObj;
						if (scoreList.size()==1)
						{
							scoreObj = scoreList.get(0);
						}
						else
						{
							scoreObj = new DailyScoreParseObject(ParseGamesUser.getCurrentGameUser().getUserFBId(), date, category);
							
						}
						scoreObj.setDailyScore(dsObject.score);
						GamesUtilImpl.saveParseObject(scoreObj);
						dsObject.scoreObject = scoreObj;
					}
					
				}
			});
			
		}
		ds.score = score;
		catScores.put(date, ds);
		if (ds.scoreObject!=null)
		{
			ds.scoreObject.setDailyScore(ds.score);
			GamesUtilImpl.saveParseObject(ds.scoreObject);
		}
		
	}
	
	
	/**
	 * Online, it queries by user ID, date and category and populates local state before calling
	 * back. Offline, it passes a list holding the local object, or an empty list, with no error.
	 */
	private void getDailyScoreFromServer(String date, String category, FindCallback<DailyScoreParseObject> cbk)
	{
		if (GamesUtilApp.getApp().isNetworkAvailable())
		{
		ParseQuery<DailyScoreParseObject> dailyScoreObjQuery = ParseQuery.getQuery(DailyScoreParseObject.class);

		dailyScoreObjQuery.whereEqualTo(ParseUserIdKey, ParseGamesUser
				.getCurrentGameUser().getUserFBId());
		dailyScoreObjQuery.whereEqualTo(ParseDailyGameDatekey, date);
		dailyScoreObjQuery.whereEqualTo(ParseDailyGameCatkey, category);
		dailyScoreObjQuery.findInBackground(new FindCallback<DailyScoreParseObject>() {

			@Override
			public void done(List<DailyScoreParseObject> scoreList,
					ParseException err) {
				if (err == null) {
					for (int i = 0; scoreList!=null && i < scoreList.size(); i++) {
						DailyScoreParseObject ds = scoreList.get(i);
						ds.populateLocalState();
					}
				}

				// everything happens in another
				// thread, so cbk here.
				cbk.done(scoreList, err);
			}
		});
		}
		else
		{
			DailyScoreParseObject ds = DailyScoreParseObject.findLocalObject(ParseGamesUser.getCurrentGameUser().getUserFBId(), date, category);
			ArrayList<DailyScoreParseObject> scoreList = new ArrayList<DailyScoreParseObject>();
			if (ds!=null) 
			{
				scoreList.add(ds);
				ds.populateLocalState();
			}
			cbk.done(scoreList, null);
		}
	}
	
	
	
	/**
	 * Creates any missing table and a zero-score entry on the way, so the result is never null.
	 */
	private DailyScore getDailyScoreObject(String category, String date)
	{
		Hashtable<String, Hashtable<String, DailyScore>> userScores = scores.get(ParseGamesUser.getCurrentGameUser().getUserFBId());
		
		if (userScores==null) 
		{
			userScores = new Hashtable<String, Hashtable<String, DailyScore>>();
			scores.put(ParseGamesUser.getCurrentGameUser().getUserFBId(), userScores);
		}
		Hashtable<String, DailyScore> catScores = userScores.get(category);
		if (catScores==null)
		{
			catScores = new Hashtable<String, ScoreHandlerImpl.DailyScore>();
			userScores.put(category, catScores);
		}
		DailyScore ds = catScores.get(date);
		if (ds==null)
		{
			ds = new DailyScore();
			catScores.put(date, ds);
		}
		
		return ds;
	}
	
	
	/**
	 * Reads memory only, giving 0 for an unseen date; takes category before date, the reverse of
	 * setDailyScore.
	 */
	public int getDailyScore(String category, String date)
	{
		return  getDailyScoreObject(category, date).score;
	}

	private class DailyScore
	{
		public int   score;
		public DailyScoreParseObject scoreObject;
	}
	
	
	/**
	 * A bound entry answers at once. Otherwise the lookup's single match supplies the score,
	 * replacing the cached value; no match, or several, saves a new object with 0. A failed lookup
	 * calls no listener.
	 */
	public void fetchDailyScore(String date, String category, final DailyScoreListener scoreListener)
	{
		
		final DailyScore ds = getDailyScoreObject(category, date);
		
		// if not found, create new object
		if (ds.scoreObject==null)
		{
			getDailyScoreFromServer(date, category, new FindCallback<DailyScoreParseObject>() {
				
				@Override
				public void done(List<DailyScoreParseObject> scoreList,
						ParseException err) {
					if (err == null) {
						if (scoreList.size()>1)
						{
							System.err.println("Error: the score should have less than 2 elements");
						}
						DailyScoreParseObject scoreObj;
						if (scoreList.size()==1)
						{
							scoreObj = scoreList.get(0);
							scoreObj.done();
						}
						else
						{
							scoreObj = new DailyScoreParseObject(ParseGamesUser.getCurrentGameUser().getUserFBId(), date, category);
							scoreObj.setDailyScore(0);
							GamesUtilImpl.saveParseObject(scoreObj);
						}
						ds.scoreObject = scoreObj;
						ds.score = scoreObj.getScore();
						
						
						// Now cbk..
						scoreListener.done(ds.score);
						
					}
					
					
					}
			});
		}
		else
		{
			scoreListener.done(ds.score);
		}
	
		
	}
	
}
