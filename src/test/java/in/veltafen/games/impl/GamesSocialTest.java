/*
 * Exercises the game's social layer through SharkAttackApp and GamesSDKImpl on a Robolectric
 * device: Parse users and installations, Facebook log-in through LoginActivity, scores,
 * achievements, app requests and feed posts. setUp clears the Parse and Facebook log-in state held
 * in statics. It then gives each test its own ANDROID_ID, which becomes the device user's Parse
 * username. Tests drive screens or SDK calls and then call device.settle, so background saves and
 * callbacks finish before the assertions. restart reruns onCreate with Parse logged out, and
 * answerFacebookLogIn feeds Facebook's answer back as an activity result.
 */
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
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.LocalGraph;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;

import in.veltafen.games.DailyScoreListener;
import in.veltafen.games.FBAppRequest;
import in.veltafen.games.FBFeedShareCallback;
import in.veltafen.games.FBRequestCallback;
import in.veltafen.games.FBRequestlistener;
import in.veltafen.games.GameUser;
import in.veltafen.games.GameUserLoginCallBack;
import in.veltafen.games.GameUserLogoutCallback;
import in.veltafen.games.GameUtilsInitCallback;
import in.veltafen.games.GamesUtil;
import in.veltafen.games.ScoreHandler;
import in.veltafen.logger.LoggedEvents;
import in.veltafen.sharkattack.Device;
import in.veltafen.sharkattack.GameOverPopup;
import in.veltafen.sharkattack.HomePageActivity;
import in.veltafen.sharkattack.LeaderBoardActivity;
import in.veltafen.sharkattack.R;
import in.veltafen.sharkattack.SharkAttackApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test is a new device with its own id, on which the app starts (SharkAttackApp.onCreate)
 * when the test first uses it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class GamesSocialTest {
	/**
	 * The method name makes up the device id, so each test signs up under a name that no other
	 * test has taken.
	 */
	@Rule
	public final TestName test = new TestName();
	private String deviceId;
	private final Device device = new Device();
	private SharkAttackApp app;

	@Before
	public void setUp() throws Exception {
		// Nobody is logged in to Parse or Facebook on a new device.
		ReflectionHelpers.setStaticField(ParseUser.class, "automaticUser", false);
		ParseUser.logOut();
		if (Session.getActiveSession() != null)
			Session.getActiveSession().closeAndClearTokenInformation();
		// Facebook-linked users cached in this static map would otherwise leak into the next
		// test's log-in.
		ReflectionHelpers.<Map<?, ?>> getStaticField(ParseUser.class, "facebookUsers").clear();
		deviceId = "device-" + test.getMethodName();
		// The id must be set before device.before, because the app reads it at start to name the
		// device user.
		Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, deviceId);
		device.before();
		app = (SharkAttackApp) device.app;
	}

	@After
	public void tearDown() {
		device.after();
	}

	/** The app's next start on this device, with no user cached: it was reinstalled. */
	private void restart() {
		// Logging out first leaves no cached user, so onCreate has to sign up or log in again;
		// settle lets that round trip finish.
		ParseUser.logOut();
		app.onCreate();
		device.settle();
	}

	private static GamesUtil gamesUtil() {
		return GamesSDKImpl.getGamesSdk().getGamesUtil();
	}

	private static ScoreHandler scores() {
		return GamesSDKImpl.getGamesSdk().getScoreHandler();
	}

	/** Facebook's log-in screen, started for a result by the activity, answers it. */
	private void answerFacebookLogIn(Activity activity, boolean ok) {
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		// The request code and target class are checked before answering, so a different screen
		// fails here instead of silently receiving the result.
		assertEquals(ParseGamesUser.REQUEST_CODE_FBUTIL, login.requestCode);
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// OK or CANCELED is returned with no data, and settle then runs the log-in callbacks that
		// follow from it.
		shadowOf(activity).receiveResult(login.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
		device.settle();
	}

	/** Calls FBUtil's log-in on the home screen and lets Facebook's log-in screen answer OK. */
	private GameUser logInWithFacebook(HomePageActivity activity) {
		// The one-slot array lets the anonymous callback hand its user back; a cancel fails the
		// test at once.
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
		// settle lets initiateFBLogin reach its startActivityForResult before the answer is given.
		device.settle();
		answerFacebookLogIn(activity, true);
		assertNotNull("log-in not done", loggedIn[0]);
		return loggedIn[0];
	}

	/** The home screen, the app's FBUtil; on the first start it fills the levels' tables. */
	private HomePageActivity homeScreen() {
		return (HomePageActivity) device.home();
	}

	/** The result screen as GamePlayActivity opens it at a round's end. */
	private void roundEnds(String result, int theme, int level, int finalCoins, int collectedCoins) {
		// The extras match what a round's end passes; the reason is always SHARK here.
		device.open(new Intent(app, GameOverPopup.class).putExtra("result", result).putExtra("reason", "SHARK")
				.putExtra("theme", theme).putExtra("level", level).putExtra("final_coins", finalCoins)
				.putExtra("collected_coins", collectedCoins));
	}

	@Test
	public void deviceUserIsSignedUpThenLoggedInWhenTakenAndInitCallbackFires() {
		final int[] fired = { 0 };
		// As the home screen waits for it.
		SharkAttackApp.getApp().setGameUtilsInitCallback(new GameUtilsInitCallback() {
			@Override
			public void done() {
				fired[0]++;
			}
		});
		device.settle();
		assertEquals(1, fired[0]);
		ParseUser signedUp = ParseUser.getCurrentUser();
		assertEquals(deviceId, signedUp.getUsername());
		// On this first start the user was just signed up, so isNew is true and the installation
		// points at that same object.
		assertTrue(signedUp.isNew());
		assertSame(signedUp, ParseInstallation.getCurrentInstallation().get("user"));

		// The name is taken now, so the device's user logs in.
		restart();
		// The same object id with isNew false shows that the existing account logged in rather
		// than a second sign-up.
		assertEquals(signedUp.getObjectId(), ParseUser.getCurrentUser().getObjectId());
		assertFalse(ParseUser.getCurrentUser().isNew());
		assertSame(ParseUser.getCurrentUser(), ParseInstallation.getCurrentInstallation().get("user"));
	}

	@Test
	public void offlineStartGivesAnAnonymousUserAndStillCompletes() {
		// A null active network makes the device offline; the restart must still finish with an
		// anonymous user that has no username and a high score of 0.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		restart();
		assertNull(ParseUser.getCurrentUser().getUsername());
		assertSame(ParseUser.getCurrentUser(), ParseInstallation.getCurrentInstallation().get("user"));
		assertEquals(0, scores().getHighScore("KEY_FINAL_COINS"));
	}

	@Test
	public void friendsIconLogsInWithFacebookKeepsTheProgressAndStoresTheFriendsList() throws Exception {
		device.settle();
		// A level is set before the Facebook log-in and read after it, to show that linking the
		// account keeps the progress.
		gamesUtil().setPropertyString("level_on_theme_1", "4");
		LocalGraph.addFriend("2001", "Friend One");
		LocalGraph.addFriend("2002", "Friend Two");
		HomePageActivity home = homeScreen();

		home.findViewById(R.id.homepage_imgFriends).performClick();
		Dialog wait = ShadowDialog.getLatestDialog();
		// The friends icon shows a ProgressDialog while log-in runs, and the answer must dismiss
		// it.
		assertTrue(wait instanceof ProgressDialog && wait.isShowing());
		device.settle();
		// The click event must reach the event server with EVENT_DATA NULL before the log-in is
		// answered.
		LoggedEvents.await(device, "LOG_NAME", "LOG_EVENT", "EVENT_NAME", "FB_LOGIN_CLICKED", "EVENT_DATA", "NULL");
		answerFacebookLogIn(home, true);
		assertFalse(wait.isShowing());
		assertEquals("Successfully logged in", ShadowToast.getTextOfLatestToast());
		LoggedEvents.await(device, "EVENT_NAME", "FB_LOGIN_SUCCESS");

		GameUser user = GamesSDKImpl.getGamesSdk().getCurrentGameUser();
		assertTrue(user.isUserFbConnected());
		assertEquals(LocalGraph.USER_ID, user.getUserFBId());
		assertEquals(LocalGraph.USER_NAME, user.getUserName());
		assertEquals("4", gamesUtil().getPropertyString("level_on_theme_1"));
		assertSame(ParseUser.getCurrentUser(), ParseInstallation.getCurrentInstallation().get("user"));
		// containsAll, not equality, so ids beyond the two added friends do not fail the check.
		assertTrue(user.getFriendsFBIds().containsAll(Arrays.asList("2001", "2002")));
	}

	@Test
	public void cancelledFacebookLogInLeavesTheDeviceUser() throws Exception {
		device.settle();
		HomePageActivity home = homeScreen();
		home.findViewById(R.id.homepage_imgFriends).performClick();
		Dialog wait = ShadowDialog.getLatestDialog();
		device.settle();
		answerFacebookLogIn(home, false);
		assertFalse(wait.isShowing());
		// After a cancel, a "login failed" toast shows and the current Parse user keeps the device
		// id as its name.
		assertEquals("login failed", ShadowToast.getTextOfLatestToast());
		LoggedEvents.await(device, "EVENT_NAME", "FB_LOGIN_FAILED");
		assertFalse(GamesSDKImpl.getGamesSdk().getCurrentGameUser().isUserFbConnected());
		assertEquals(deviceId, ParseUser.getCurrentUser().getUsername());
	}

	@Test
	public void roundEndPostsTheFinalCoinsKeptOnlyWhenHigherAndReadBackOnTheNextStart() {
		device.settle();
		// 120 matches the first round's 100 final plus 20 collected; the second round gives 70
		// plus 10, which is 80, is lower, and leaves 120.
		roundEnds("lose", 1, 3, 100, 20);
		roundEnds("lose", 1, 3, 70, 10);
		assertEquals(120, scores().getHighScore("KEY_FINAL_COINS"));

		restart();
		// After restart, 120 must be read back instead of starting again from zero.
		assertEquals(120, scores().getHighScore("KEY_FINAL_COINS"));
	}

	private static void saveFriendScore(String fbId, String name, int score) {
		// Rows are keyed by Facebook id in ParseUserId, and the score sits under HIGH_SCORE_KEY_
		// plus the score key; no callback is given, so a later settle waits for the save.
		ParseObject row = new ParseObject("HighScoreObject");
		row.put("ParseUserId", fbId);
		row.put("ParseUserName", name);
		row.put("HIGH_SCORE_KEY_KEY_FINAL_COINS", score);
		row.saveInBackground(null);
	}

	private static String row(ListView list, int position) {
		// The row view is built straight from the adapter, so no layout pass is needed to read its
		// two text fields.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.listItemName)).getText() + " "
				+ ((TextView) row.findViewById(R.id.listItemScore)).getText();
	}

	@Test
	public void leaderboardListsTheFriendsAndTheUserHighestFirstAndCountsTheFriends() {
		device.settle();
		saveFriendScore("3001", "Ann", 300);
		saveFriendScore("3002", "Bob", 100);
		// The 3999 row is not a friend, so the list holds three rows: two friends and the user.
		saveFriendScore("3999", "Not A Friend", 500);
		LocalGraph.addFriend("3001", "Ann");
		LocalGraph.addFriend("3002", "Bob");
		HomePageActivity home = homeScreen();
		// While logged out, the friends icon starts the Facebook log-in; only the second click
		// below opens the leaderboard.
		device.click(R.id.homepage_imgFriends);
		answerFacebookLogIn(home, true);
		// The user's 120 falls between Ann's 300 and Bob's 100, so the expected rows check a
		// descending order.
		scores().postHighScore("KEY_FINAL_COINS", 120);
		device.settle();

		// Once logged in, the friends icon opens the leaderboard.
		device.click(R.id.homepage_imgFriends);
		Activity board = device.current();
		assertEquals(LeaderBoardActivity.class, board.getClass());
		assertEquals("FRIENDS (2)", ((TextView) board.findViewById(R.id.leaderboard_headingView)).getText());
		ListView list = (ListView) board.findViewById(R.id.listView);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Ann 300", row(list, 0));
		assertEquals(LocalGraph.USER_NAME + " 120", row(list, 1));
		assertEquals("Bob 100", row(list, 2));
	}

	@Test
	public void achievementsAreCounted() {
		device.settle();
		gamesUtil().earnAchievement("FIRST_WIN");
		gamesUtil().earnAchievement("FIRST_WIN");
		device.settle();
		// Earning the same achievement twice must store a count of 2 under its name.
		assertEquals(Integer.valueOf(2), gamesUtil().getAchievements().get("FIRST_WIN"));
	}

	@Test
	public void dailyScoreIsSavedAndFetchedOnTheNextStart() {
		device.settle();
		// the second score is set before the lookup for the first has answered
		scores().setDailyScore("2024-05-01", "classic", 30);
		// The fetch must return 40, the later of the two values, even though the first lookup had
		// not answered yet.
		scores().setDailyScore("2024-05-01", "classic", 40);
		device.settle();

		final int[] fetched = { -1 };
		// A new ScoreHandlerImpl is used instead of scores(), so the value does not come from the
		// SDK's own handler instance.
		new ScoreHandlerImpl().fetchDailyScore("2024-05-01", "classic", new DailyScoreListener() {
			@Override
			public void done(int score) {
				fetched[0] = score;
			}
		});
		device.settle();
		assertEquals(40, fetched[0]);
	}

	@Test
	public void appRequestAndFeedStoryAreSentThroughFacebook() throws Exception {
		device.settle();
		HomePageActivity activity = homeScreen();
		logInWithFacebook(activity);

		// Slot 0 takes the request's outcome and slot 1 the feed post's, and each callback writes
		// something different, so a wrong path shows in the assertions.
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
		device.settle();
		// One recipient, 2001, gives a friend count of 1.
		assertEquals(1, outcome[0]);
		assertEquals("shared", outcome[1]);
		LoggedEvents.await(device, "LOG_NAME", "LOG_NOTIFICATION", "NOTIF_TYPE", "NOTIF_FRIEND_BEAT", "NOTIF_ACTION", "SENT");
	}

	@Test
	public void requestThatOpenedTheAppIsReadThenDeletedFromTheInbox() throws Exception {
		device.settle();
		// addAppRequest returns the new request's id; the JSON's REQUEST_TYPE is expected back as
		// requestName.
		String requestId = LocalGraph.addAppRequest("2001", "Friend One", "Take these coins",
				"{\"REQUEST_TYPE\":\"notif_gift\"}");
		// The request id reaches the home screen as the request_ids extra of its launching intent.
		HomePageActivity activity = (HomePageActivity) device.open(new Intent(app, HomePageActivity.class)
				.putExtra("request_ids", requestId));
		logInWithFacebook(activity);

		final List<FBAppRequest> received = new ArrayList<FBAppRequest>();
		FBRequestlistener listener = new FBRequestlistener() {
			@Override
			public void onRequestreceived(ArrayList<FBAppRequest> requests) {
				// Each answer replaces the list's contents, so after the second call it holds only
				// what that call delivered.
				received.clear();
				received.addAll(requests);
			}
		};
		// true because the launching intent carried request ids; settle then lets the listener
		// receive them.
		assertTrue(activity.getFBNotificationData(listener));
		device.settle();
		assertEquals(1, received.size());
		FBAppRequest request = received.get(0);
		assertEquals("notif_gift", request.requestName);
		assertEquals("Take these coins", request.msg);
		assertEquals("Friend One", request.sender);
		assertEquals("2001", request.senderId);
		assertEquals(requestId, request.requestId);
		LoggedEvents.await(device, "NOTIF_TYPE", "NOTIF_GIFT", "NOTIF_ACTION", "CLICKED");

		gamesUtil().deleteRequest(requestId);
		device.settle();
		// With the ids gone from the intent, the call returns false, and the deleted request must
		// not come back in any later answer.
		activity.setIntent(new Intent());
		assertFalse(activity.getFBNotificationData(listener));
		device.settle();
		for (FBAppRequest left : received)
			assertFalse(requestId.equals(left.requestId));
	}

	@Test
	public void facebookLogOutReturnsToTheDeviceUser() {
		device.settle();
		GameUser user = logInWithFacebook(homeScreen());

		final boolean[] loggedOut = { false };
		// Logging out of Facebook must report success and leave the device user as Parse's current
		// user, linked to the installation again.
		user.logoutFacebookUser(new GameUserLogoutCallback() {
			@Override
			public void done(boolean success) {
				loggedOut[0] = success;
			}
		});
		device.settle();
		assertTrue(loggedOut[0]);
		assertFalse(user.isUserFbConnected());
		assertEquals(deviceId, ParseUser.getCurrentUser().getUsername());
		assertSame(ParseUser.getCurrentUser(), ParseInstallation.getCurrentInstallation().get("user"));
	}
}
