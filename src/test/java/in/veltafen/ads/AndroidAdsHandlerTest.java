package in.veltafen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The ads of the game's start popup: a MoPub banner in the given layout, and an interstitial that
 * shows nothing when no network is ready.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AndroidAdsHandlerTest {

	@Test
	public void theBannerIsPlacedAndAnInterstitialShowsNothingWhenNoNetworkIsReady() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		RelativeLayout adContainer = new RelativeLayout(activity);
		adContainer.setId(View.generateViewId());
		activity.setContentView(adContainer);

		AndroidAdsHandler handler = new AndroidAdsHandler(activity, "BANNER_UNIT", "INTERSTITIAL_UNIT",
				adContainer.getId(), "CB_APP", "CB_SIG");
		handler.initAds();
		shadowOf(activity.getMainLooper()).idle();
		handler.showInterstitial();
		shadowOf(activity.getMainLooper()).idle();

		assertEquals(1, adContainer.getChildCount());
		assertEquals(MoPubView.class, adContainer.getChildAt(0).getClass());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
