/*
 * Runs AdMediation inside a Robolectric activity against the Device rule's server. It checks that
 * the three distributions land in SharedPreferences and that a banner placed with
 * CommonTools.setAds ends on a house ad once the networks report no ad. It also checks how
 * house-ad clicks, a direct reDirectAll and the saved cookie behave. Every test relies on setUp
 * having finished init's fetch of dist_0, dist_1 and dist_2. houseAd digs the shown view out of
 * frame's nested containers, and logged scans the server's ad log; tests poll both through
 * device.waitUntil.
 */
package in.spice.admediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.CommonTools;
import com.sydetix.ads.Browseractvity;
import com.sydetix.ads.NetworkHandler;

import in.veltafen.crosspromotion.InterstitialHelper;
import in.veltafen.sharkattack.Device;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

/**
 * Mediation, set up as the app does it, against the stand-in server: the distributions are
 * fetched and saved, a banner falls through the ad networks to a house ad, the ad server's cookie
 * is kept, a house ad's click goes to the browser or to Browseractvity, and an interstitial shows
 * nothing when no network is ready.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdMediationTest {

	/**
	 * The rule supplies the server, waitUntil, waitFor and the outside list of intents that the
	 * tests read.
	 */
	@Rule
	public final Device device = new Device();
	StandInServer server;
	Activity activity;
	RelativeLayout frame;
	AdMediation mediation;
	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		server = device.server;
		// This is a static field, so setUp assigns it each time and a value left by an earlier
		// test cannot carry over.
		InterstitialHelper.FULLSCREEN_ADS_GAP = 60000;
		activity = Robolectric.setupActivity(Activity.class);
		frame = new RelativeLayout(activity);
		activity.setContentView(frame);
		// This is the package-named store, opened with mode 0, that the assertions read dist_*,
		// netw_* and savedcookie from.
		prefs = activity.getSharedPreferences(activity.getPackageName(), 0);

		mediation = new AdMediation();
		// init does not block; the waitUntil below holds setUp for up to its limit of 10000 until
		// all three dist keys exist, so no test starts on partly saved distributions.
		mediation.init(activity, "SharkAttack", "PlayStore", 7, Properties.default_url, "HomePage");
		device.waitUntil("the distributions",
				() -> prefs.contains("dist_0") && prefs.contains("dist_1") && prefs.contains("dist_2"), 10000);
	}

	@Test
	public void distributionsAreFetchedAndSaved() {
		// Index 0 of a server entry is the text saved as dist_*, and index 1 is saved as netw_*;
		// both banner slots, netw_0 and netw_1, share the banner's index 1, while dist_2 comes
		// from the interstitial entry.
		String[] banner = server.distributions.get("ADV_SMALL");
		assertEquals(banner[0], prefs.getString("dist_0", null));
		assertEquals(banner[1], prefs.getString("netw_0", null));
		assertEquals(banner[1], prefs.getString("netw_1", null));
		assertEquals(server.distributions.get("ADV_INTERSTITIAL")[0], prefs.getString("dist_2", null));
		List<String> adTypes = new ArrayList<String>();
		// Only get_sdk_dist_ft requests count; each must carry the app name, the store and the 7
		// passed to init as jadid, and exactly three of them must cover every ad type the server
		// knows.
		for (Map<String, String> request : server.requests) {
			if ("get_sdk_dist_ft".equals(request.get("action"))) {
				adTypes.add(request.get("adType"));
				assertEquals("SharkAttack", request.get("appname"));
				assertEquals("PlayStore", request.get("storename"));
				assertEquals("7", request.get("jadid"));
			}
		}
		assertEquals(3, adTypes.size());
		assertTrue(adTypes.containsAll(server.distributions.keySet()));
	}

	@Test
	public void aBannerFallsThroughTheAdNetworksToAHouseAd() throws Exception {
		CommonTools.setAds(activity, AdMediation.ADV_SMALL, frame, mediation);
		device.waitUntil("the house ad", () -> houseAd() instanceof ImageView, 10000);

		// The house ad shows only after the listed networks were tried, so each must have left a
		// noad record, and the log's first record must be of type Small.
		device.waitUntil("the house ad's view in the log", () -> logged("SELF_house_1", "view"), 10000);
		for (String network : new String[] { "ANDROID_AD_MOB", "ANDROID_IN_MOBI", "ANDROID_MILLENNIAL" }) {
			assertTrue(network, logged(network, "noad"));
		}
		assertEquals("Small", server.adLog.get(0).get("type"));
		boolean fetched = false;
		for (Map<String, String> request : server.requests) {
			// The |= keeps the flag set once any fetch request for STANDIN_SELF has been seen,
			// whatever its position in the list.
			fetched |= "fetch".equals(request.get("action")) && "STANDIN_SELF".equals(request.get("appname"));
		}
		assertTrue(fetched);
	}

	@Test
	public void aHouseAdsClickOpensTheBrowserOnARedirectAndBrowseractvityOnAPage() throws Exception {
		CommonTools.setAds(activity, AdMediation.ADV_SMALL, frame, mediation);
		device.waitUntil("the house ad", () -> houseAd() instanceof ImageView, 10000);

		// The first house ad is an image; its click must resolve the redirect and hand the landing
		// address outside the app as an ACTION_VIEW intent.
		houseAd().performClick();
		device.waitUntil("the browser", () -> !device.outside.isEmpty(), 10000);
		Intent browser = device.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://adserver.example:8080/AdService/AdService?action=landing&ad=1", browser.getDataString());
		device.waitUntil("the click in the log", () -> logged("SELF_house_1", "click"), 10000);

		// the next ad, a text ad, after the refresh interval
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("Deep Quest: free today", ((TextView) houseAd()).getText().toString());
		// A click on the text ad that follows opens Browseractvity, which must load the ad's page
		// as HTML instead of going outside.
		houseAd().performClick();
		Activity browseractvity = device.waitFor(Browseractvity.class, 10000);
		// The WebView is the first child of the content view; its shadow keeps the data of the
		// last loadDataWithBaseURL call.
		WebView webView = (WebView) ((ViewGroup) browseractvity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("<html><body><h1>Deep Quest</h1><p>Free today.</p></body></html>",
				shadowOf(webView).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void aHouseAdFetchKeepsTheServersCookie() throws Exception {
		CommonTools.setAds(activity, AdMediation.ADV_SMALL, frame, mediation);
		// savedcookie appears only after the house-ad fetch has answered, so the test waits for
		// the key before comparing it with StandInServer.COOKIE.
		device.waitUntil("the cookie", () -> prefs.contains("savedcookie"), 10000);
		assertEquals(StandInServer.COOKIE, prefs.getString("savedcookie", null));
	}

	@Test
	public void aClickThroughAllOpensTheBrowserOnARedirect() throws Exception {
		// reDirectAll is called on its own, without a banner, and must still follow the click
		// address to the landing address.
		NetworkHandler.getInstance().reDirectAll(activity, "http://adserver.example:8080/AdService/AdService?action=click&ad=1",
				"click", "SharkAttack", 0, true);
		device.waitUntil("the browser", () -> !device.outside.isEmpty(), 10000);
		assertEquals("http://adserver.example:8080/AdService/AdService?action=landing&ad=1", device.outside.get(0).getDataString());
	}

	@Test
	public void anAdsUrlKeepsItsEscapes() {
		// The %20 and %3F escapes must come back unchanged, not escaped a second time.
		String url = "http://adserver.example:8080/AdService/AdService?action=image&ad=1&name=Coral%20Dash%3F";
		assertEquals(url, NetworkHandler.encodeUrl(url));
	}

	@Test
	public void anInterstitialShowsNothingWhenNoNetworkIsReady() {
		// The last-ad time is set ten minutes back; since no network is ready, showInterstitial
		// must start nothing and leave this value as it was.
		long lastAdTime = System.currentTimeMillis() - 10 * 60 * 1000;
		InterstitialHelper.FULLSCREEN_LAST_AD_TIME = lastAdTime;

		mediation.showInterstitial(activity);
		// idle runs the tasks posted to the main looper, so any activity start would be recorded
		// before the assertions.
		shadowOf(activity.getMainLooper()).idle();

		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(lastAdTime, InterstitialHelper.FULLSCREEN_LAST_AD_TIME);
		// With no interstitial on screen, onBackPressed must report that it did not consume the
		// back press.
		assertFalse(mediation.onBackPressed(activity));
	}

	/**
	 * The view shown in the banner slot: the mediation's container holds the network's view,
	 * which for house ads holds the ad.
	 */
	private View houseAd() {
		// This method returns null rather than throwing while the view tree is still being built,
		// because waitUntil predicates call it again and again.
		if (frame.getChildCount() == 0)
			return null;
		// Both levels are checked for children; the method yields null when the network's view is
		// not a ViewGroup or is still empty.
		View network = ((ViewGroup) frame.getChildAt(0)).getChildCount() > 0 ? ((ViewGroup) frame.getChildAt(0)).getChildAt(0) : null;
		return network instanceof ViewGroup && ((ViewGroup) network).getChildCount() > 0 ? ((ViewGroup) network).getChildAt(0) : null;
	}

	private boolean logged(String contentId, String userAction) {
		// The scan holds the adLog list's lock, since logged is polled from waitUntil while ads
		// keep being logged.
		synchronized (server.adLog) {
			for (Map<String, String> record : server.adLog) {
				if (contentId.equals(record.get("contentId")) && userAction.equals(record.get("userAction")))
					return true;
			}
		}
		return false;
	}
}
