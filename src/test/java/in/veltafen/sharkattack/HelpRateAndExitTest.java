package in.veltafen.sharkattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.plus.PlusOneButton;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Help, rating the app (with a +1), more games, and the exit screen with its review and
 * feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpRateAndExitTest {
	@Rule
	public final Device device = new Device();
	private Activity home;

	@Before
	public void setUp() throws Exception {
		home = device.home();
	}

	/**
	 * Throws IndexOutOfBoundsException, failing the test, when no intent has left the app yet.
	 */
	private Intent lastOutside() {
		return device.outside.get(device.outside.size() - 1);
	}

	/**
	 * Depth-first over the view tree, hidden views included, returning the first PlusOneButton in
	 * child order or null when there is none.
	 */
	private static PlusOneButton plusOne(View view) {
		if (view instanceof PlusOneButton)
			return (PlusOneButton) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				PlusOneButton button = plusOne(((ViewGroup) view).getChildAt(i));
				if (button != null)
					return button;
			}
		return null;
	}

	@Test
	public void helpShowsHowToPlayAndContinueGoesBackHome() {
		device.click(R.id.homepage_btnHelp);
		assertEquals(InstructionPopUpScreen.class, device.current().getClass());
		assertEquals(device.app.getString(R.string.instruction_text_str), device.text(R.id.instruction_imgInstructionText));
		device.click(R.id.instruction_btnContinue);
		assertEquals(home, device.current());
	}

	@Test
	public void rateUsOpensThisAppsStoreLinkFromTheReviewDialog() {
		device.click(R.id.homepage_btnRateUs);
		AlertDialog dialog = (AlertDialog) device.dialog();
		assertEquals(device.app.getString(R.string.review_title_str), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.settle();
		assertEquals(Intent.ACTION_VIEW, lastOutside().getAction());
		assertEquals(device.app.getString(R.string.store_review_link), lastOutside().getDataString());
		// Choosing the store link also closes the review dialog.
		assertNull(device.dialog());
	}

	@Test
	public void aPlusOneInTheReviewDialogIsRecordedAndLogged() throws Exception {
		device.click(R.id.homepage_btnRateUs);
		plusOne(device.dialog().getWindow().getDecorView()).performClick();
		device.settle();
		Intent plusOne = lastOutside();
		assertEquals("com.google.android.gms.plus.action.PLUS_ONE", plusOne.getAction());

		// Stands in for the +1 activity answering home with RESULT_OK and no data; the app records
		// the +1 in its package-named preferences from this result.
		shadowOf(home).receiveResult(plusOne, Activity.RESULT_OK, null);
		device.settle();
		assertTrue(device.app.getSharedPreferences(device.app.getPackageName(), Context.MODE_PRIVATE)
				.getBoolean(PlusOneStatusChangeListenerImpl.KEY_PLUS_ONE_DONE, false));
		assertNull(device.dialog());
		// The event is sent from the app's own thread. The first PLUS_ONE_BUTTON_CLICKED request
		// decides the outcome: any other EVENT_DATA than ADDED keeps the wait going until the 10 s
		// run out.
		device.waitUntil("the +1 event", () -> {
			synchronized (device.server.requests) {
				for (Map<String, String> request : device.server.requests)
					if ("PLUS_ONE_BUTTON_CLICKED".equals(request.get("EVENT_NAME")))
						return "ADDED".equals(request.get("EVENT_DATA"));
			}
			return false;
		}, 10000);
	}

	@Test
	public void moreGamesOpensTheMakersPageInTheStore() {
		device.click(R.id.homepage_btnMoreGames);
		assertEquals(Intent.ACTION_VIEW, lastOutside().getAction());
		assertEquals(device.app.getString(R.string.store_more_link), lastOutside().getDataString());
	}

	@Test
	public void theExitScreenMailsFeedbackOffersAReviewAndExitEndsTheGame() {
		device.back();
		assertEquals(ExitScreenActivity.class, device.current().getClass());
		assertTrue(((ViewGroup) device.current().findViewById(R.id.ExitScreen_adView)).getChildCount() > 0);

		device.click(R.id.ExitScreen_btnFeedback);
		// Feedback starts an intent that carries the mail intent under EXTRA_INTENT, as a chooser
		// does, so the mailto address is read from the inner one.
		Intent mail = lastOutside().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + device.app.getString(R.string.feedback_email), mail.getDataString());

		device.click(R.id.ExitScreen_btnReview);
		AlertDialog dialog = (AlertDialog) device.dialog();
		assertEquals(device.app.getString(R.string.review_title_str), shadowOf(dialog).getTitle().toString());
		// Declining the review closes the dialog and leaves the exit screen in front.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		Activity exit = device.current();
		device.click(R.id.ExitScreen_btnExit);
		// Exit finishes both the exit screen and home, so Device's frame destroys and drops both,
		// leaving no screen in front.
		assertNull(device.current());
		assertTrue(exit.isDestroyed());
		assertTrue(home.isDestroyed());
	}
}
