package in.veltafen.games.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.LocalGraph;
import com.facebook.Session;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;

import in.veltafen.games.DailyScoreListener;
import in.veltafen.games.FBAppRequest;
import in.veltafen.games.FBFeedShareCallback;
import in.veltafen.games.FBRequestCallback;
import in.veltafen.games.FBRequestlistener;
import in.veltafen.games.FriendsListListener;
import in.veltafen.games.GameUser;
import in.veltafen.games.GameUserLoginCallBack;
import in.veltafen.games.GameUserLogoutCallback;
import in.veltafen.games.GameUtilsInitCallback;
import in.veltafen.games.GamesUtil;
import in.veltafen.games.LeaderBoardListener;
import in.veltafen.games.LeaderBoardRow;
import in.veltafen.games.ScoreHandler;
import in.veltafen.logger.EventServer;
import in.veltafen.logger.SharkAttackPersistentStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestGamesApp.class)
public class GamesSocialTest {
	private TestGamesApp app;

	@Before
	public void setUp() throws Exception {
		EventServer.launch();
		// Each test is a new device: nobody is logged in to Parse or Facebook.
		ReflectionHelpers.setStaticField(ParseUser.class, "automaticUser", false);
		ParseUser.logOut();
		if (Session.getActiveSession() != null)
			Session.getActiveSession().closeAndClearTokenInformation();
		ReflectionHelpers.<Map<?, ?>> getStaticField(ParseUser.class, "facebookUsers").clear();
		app = (TestGamesApp) RuntimeEnvironment.getApplication();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app's start on a device with this id, as SharkAttackApp.onCreate runs it. */
	private void launch(String deviceId) {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
		app.onCreate(SharkAttackPersistentStore.getInstance(app));
	}

	private static GamesUtil gamesUtil() {
		return GamesSDKImpl.getGamesSdk().getGamesUtil();
	}

	private static ScoreHandler scores() {
		return GamesSDKImpl.getGamesSdk().getScoreHandler();
	}

	/** Taps log-in on the activity and lets the Facebook log-in screen answer OK. */
	private static GameUser logInWithFacebook(FBUtilAndroidActivity activity) {
		final GameUser[] loggedIn = { null };
		activity.initiateFBLogin(new GameUserLoginCallBack() {
			@Override
			public void done(GameUser user) {
				loggedIn[0] = user;
			}

			@Override
			public void cancelled() {
				fail("log-in cancelled");
			}
		});
		idle();
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ParseGamesUser.REQUEST_CODE_FBUTIL, login.requestCode);
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
		idle();
		assertNotNull("log-in not done", loggedIn[0]);
		return loggedIn[0];
	}

	private static FBUtilAndroidActivity homeActivity(Intent intent) {
		return Robolectric.buildActivity(FBUtilAndroidActivity.class, intent).setup().get();
	}

	private static void fetchFriends(FBUtilAndroidActivity activity) {
		final boolean[] fetched = { false };
		activity.fetchFriendsList(new FriendsListListener() {
			@Override
			public void done(boolean success) {
				fetched[0] = success;
			}
		});
		idle();
		assertTrue(fetched[0]);
	}

	@Test
	public void deviceUserIsSignedUpThenLoggedInWhenTakenAndInitCallbackFires() {
		final int[] fired = { 0 };
		GameUtilsInitCallback cbk = new GameUtilsInitCallback() {
			@Override
			public void done() {
				fired[0]++;
			}
		};
		launch("device-a");
		app.setGameUtilsInitCallback(cbk);
		idle();
		assertEquals(1, fired[0]);
		ParseUser signedUp = ParseUser.getCurrentUser();
		assertEquals("device-a", signedUp.getUsername());
		assertTrue(signedUp.isNew());
		assertSame(signedUp, ParseInstallation.getCurrentInstallation().get("user"));

		// The next start of the app: the name is taken, so the device's user logs in.
		ParseUser.logOut();
		launch("device-a");
		idle();
		assertEquals(2, fired[0]);
		assertEquals(signedUp.getObjectId(), ParseUser.getCurrentUser().getObjectId());
		assertFalse(ParseUser.getCurrentUser().isNew());
	}

	@Test
	public void facebookLogInConnectsTheUserKeepsItsProgressAndStoresTheFriendsList() {
		launch("device-fb");
		idle();
		gamesUtil().setPropertyString("level_on_theme_1", "4");
		idle();
		LocalGraph.addFriend("2001", "Friend One");
		LocalGraph.addFriend("2002", "Friend Two");
		FBUtilAndroidActivity activity = homeActivity(new Intent());

		GameUser user = logInWithFacebook(activity);
		assertTrue(user.isUserFbConnected());
		assertEquals(LocalGraph.USER_ID, user.getUserFBId());
		assertEquals(LocalGraph.USER_NAME, user.getUserName());
		assertTrue(ParseUser.getCurrentUser().isNew());
		assertEquals("4", gamesUtil().getPropertyString("level_on_theme_1"));
		assertSame(ParseUser.getCurrentUser(), ParseInstallation.getCurrentInstallation().get("user"));

		fetchFriends(activity);
		assertTrue(user.getFriendsFBIds().containsAll(Arrays.asList("2001", "2002")));
	}

	@Test
	public void offlineStartGivesAnAnonymousUserAndStillCompletes() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		final boolean[] fired = { false };
		launch("device-offline");
		app.setGameUtilsInitCallback(new GameUtilsInitCallback() {
			@Override
			public void done() {
				fired[0] = true;
			}
		});
		idle();
		assertTrue(fired[0]);
		assertNull(ParseUser.getCurrentUser().getUsername());
		assertEquals(0, scores().getHighScore("KEY_FINAL_COINS"));
	}

	@Test
	public void cancelledFacebookLogInLeavesTheUserAnonymous() {
		launch("device-cancel");
		idle();
		FBUtilAndroidActivity activity = homeActivity(new Intent());
		final boolean[] cancelled = { false };
		activity.initiateFBLogin(new GameUserLoginCallBack() {
			@Override
			public void done(GameUser user) {
				fail("logged in");
			}

			@Override
			public void cancelled() {
				cancelled[0] = true;
			}
		});
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		idle();
		assertTrue(cancelled[0]);
		assertFalse(GamesSDKImpl.getGamesSdk().getCurrentGameUser().isUserFbConnected());
		assertEquals("device-cancel", ParseUser.getCurrentUser().getUsername());
	}

	@Test
	public void highScoreIsKeptOnlyWhenHigherAndReadsBackOnTheNextStart() {
		launch("device-hs");
		idle();
		scores().postHighScore("KEY_FINAL_COINS", 120);
		scores().postHighScore("KEY_FINAL_COINS", 80);
		idle();
		assertEquals(120, scores().getHighScore("KEY_FINAL_COINS"));

		ParseUser.logOut();
		launch("device-hs");
		idle();
		assertEquals(120, scores().getHighScore("KEY_FINAL_COINS"));
	}

	@Test
	public void themeProgressPropertyIsStoredAndReadOnTheNextStart() {
		launch("device-prop");
		idle();
		gamesUtil().setPropertyString("level_on_theme_2", "5");
		idle();

		ParseUser.logOut();
		launch("device-prop");
		idle();
		assertEquals("5", gamesUtil().getPropertyString("level_on_theme_2"));
	}

	private static void saveFriendScore(String fbId, String name, int score) {
		ParseObject row = new ParseObject("HighScoreObject");
		row.put("ParseUserId", fbId);
		row.put("ParseUserName", name);
		row.put("HIGH_SCORE_KEY_KEY_FINAL_COINS", score);
		row.saveInBackground(null);
	}

	@Test
	public void leaderboardHoldsTheFriendsScoresLowestFirst() {
		launch("device-lb");
		idle();
		FBUtilAndroidActivity activity = homeActivity(new Intent());
		logInWithFacebook(activity);
		saveFriendScore("3001", "Ann", 300);
		saveFriendScore("3002", "Bob", 100);
		saveFriendScore("3999", "Not A Friend", 500);
		LocalGraph.addFriend("3001", "Ann");
		LocalGraph.addFriend("3002", "Bob");
		fetchFriends(activity);

		final List<ArrayList<LeaderBoardRow>> boards = new ArrayList<ArrayList<LeaderBoardRow>>();
		scores().fetchLeaderBoard("KEY_FINAL_COINS", new LeaderBoardListener() {
			@Override
			public void done(ArrayList<LeaderBoardRow> rows) {
				boards.add(rows);
			}
		});
		idle();
		// An empty board first, as nothing is cached yet, then the friends' rows.
		assertEquals(2, boards.size());
		assertTrue(boards.get(0).isEmpty());
		ArrayList<LeaderBoardRow> rows = boards.get(1);
		assertEquals(2, rows.size());
		assertEquals("Bob", rows.get(0).userName);
		assertEquals(100, rows.get(0).score);
		assertEquals("3001", rows.get(1).fbUserId);
		assertEquals(300, rows.get(1).score);
	}

	@Test
	public void achievementsAreCounted() {
		launch("device-ach");
		idle();
		gamesUtil().earnAchievement("FIRST_WIN");
		gamesUtil().earnAchievement("FIRST_WIN");
		idle();
		assertEquals(Integer.valueOf(2), gamesUtil().getAchievements().get("FIRST_WIN"));
	}

	@Test
	public void dailyScoreIsSavedAndFetchedOnTheNextStart() {
		launch("device-daily");
		idle();
		scores().setDailyScore("2024-05-01", "classic", 40);
		idle();

		final int[] fetched = { -1 };
		new ScoreHandlerImpl().fetchDailyScore("2024-05-01", "classic", new DailyScoreListener() {
			@Override
			public void done(int score) {
				fetched[0] = score;
			}
		});
		idle();
		assertEquals(40, fetched[0]);
	}

	@Test
	public void appRequestAndFeedStoryAreSentThroughFacebook() throws Exception {
		launch("device-req");
		idle();
		FBUtilAndroidActivity activity = homeActivity(new Intent());
		logInWithFacebook(activity);

		final Object[] outcome = { null, null };
		activity.sendFriendRequest(new FBAppRequest("notif_friend_beat", "Beat my score", "2001"),
				new FBRequestCallback() {
					@Override
					public void success(int friendCount) {
						outcome[0] = friendCount;
					}

					@Override
					public void cancelled() {
						outcome[0] = "cancelled";
					}

					@Override
					public void failure(String message) {
						outcome[0] = message;
					}
				});
		activity.publishOnFBFeed("http://example.com", "Shark Attack", "I escaped", "http://example.com/p.png",
				new FBFeedShareCallback() {
					@Override
					public void success() {
						outcome[1] = "shared";
					}

					@Override
					public void cancelled() {
						outcome[1] = "cancelled";
					}

					@Override
					public void failure(String message) {
						outcome[1] = message;
					}
				});
		idle();
		assertEquals(1, outcome[0]);
		assertEquals("shared", outcome[1]);
		EventServer.await("LOG_NAME=LOG_NOTIFICATION", "NOTIF_TYPE=NOTIF_FRIEND_BEAT", "NOTIF_ACTION=SENT");
	}

	@Test
	public void requestThatOpenedTheAppIsReadThenDeletedFromTheInbox() throws Exception {
		launch("device-inbox");
		idle();
		String requestId = LocalGraph.addAppRequest("2001", "Friend One", "Take these coins",
				"{\"REQUEST_TYPE\":\"notif_gift\"}");
		FBUtilAndroidActivity activity = homeActivity(new Intent().putExtra("request_ids", requestId));
		logInWithFacebook(activity);

		final List<FBAppRequest> received = new ArrayList<FBAppRequest>();
		FBRequestlistener listener = new FBRequestlistener() {
			@Override
			public void onRequestreceived(ArrayList<FBAppRequest> requests) {
				received.clear();
				received.addAll(requests);
			}
		};
		assertTrue(activity.getFBNotificationData(listener));
		idle();
		assertEquals(1, received.size());
		FBAppRequest request = received.get(0);
		assertEquals("notif_gift", request.requestName);
		assertEquals("Take these coins", request.msg);
		assertEquals("Friend One", request.sender);
		assertEquals("2001", request.senderId);
		assertEquals(requestId, request.requestId);
		EventServer.await("NOTIF_TYPE=NOTIF_GIFT", "NOTIF_ACTION=CLICKED");

		gamesUtil().deleteRequest(requestId);
		idle();
		activity.setIntent(new Intent());
		assertFalse(activity.getFBNotificationData(listener));
		idle();
		for (FBAppRequest left : received)
			assertFalse(requestId.equals(left.requestId));
	}

	@Test
	public void facebookLogOutReturnsToTheDeviceUser() {
		launch("device-out");
		idle();
		GameUser user = logInWithFacebook(homeActivity(new Intent()));

		final boolean[] loggedOut = { false };
		user.logoutFacebookUser(new GameUserLogoutCallback() {
			@Override
			public void done(boolean success) {
				loggedOut[0] = success;
			}
		});
		idle();
		assertTrue(loggedOut[0]);
		assertFalse(user.isUserFbConnected());
		assertEquals("device-out", ParseUser.getCurrentUser().getUsername());
		assertSame(ParseUser.getCurrentUser(), ParseInstallation.getCurrentInstallation().get("user"));
	}
}
