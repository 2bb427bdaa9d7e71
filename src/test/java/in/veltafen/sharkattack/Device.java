package in.veltafen.sharkattack;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.standin.StandInBillingService;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.common.GlobalVariables;
import com.common.SoundManager;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.Signature;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StandInServer;

/**
 * For tests and the app's start, as a test's rule: the device's part under Robolectric
 * (permissions, media, no libGDX natives, the stand-in server) and a user going through the
 * app's screens. The screens the app starts are brought up in turn, as Android would, and a
 * finished screen goes away.
 */
public class Device extends ExternalResource {

	public Application app;
	public StandInServer server;
	/** Intents the app sent outside itself: a browser, a mail app, the +1 dialog. */
	public final List<Intent> outside = new ArrayList<Intent>();
	/** Prints each screen reached, with its visible texts. */
	public boolean print;

	private Dialog printed;
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

	/** Starts the device before a test. */
	@Override
	public void before() throws Exception {
		GdxNativesLoader.disableNativesLoading = true;
		server = StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.VIBRATE);
		shadowOf(app).setComponentNameAndServiceForBindService(StandInBillingService.COMPONENT,
				new StandInBillingService(app));
		// Music plays on, and endless animations draw a frame only when time moves on.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE / 2, 0));
		ShadowChoreographer.setPaused(true);
		// The process is new: no music playing, sound on until a choice is stored, no screens kept.
		SoundManager.stopBakcgroundSound();
		GlobalVariables.IS_SOUND_ON = true;
		GlobalVariables.setHomeActivity(null);
		GlobalVariables.setGameActivity(null);
		GlobalVariables.setLevelActivity(null);
	}

	/** Ends what the screens and the server leave running, after a test. */
	@Override
	public void after() {
		// The screens left open end with the process, which stops their threads (the game's
		// oxygen drain among them) before the next test.
		for (int i = screens.size() - 1; i >= 0; i--)
			screens.remove(i).destroy();
		SoundManager.stopBakcgroundSound();
		StandInServer.stop();
	}

	/** Sets the billing stand-in paid: each purchase is signed with the given key pair's private key. */
	public static void pay(final KeyPair signer) {
		StandInBillingService.payment = new StandInBillingService.Payment() {
			@Override
			public String sign(String purchaseData) throws Exception {
				Signature signature = Signature.getInstance("SHA1withRSA");
				signature.initSign(signer.getPrivate());
				signature.update(purchaseData.getBytes(StandardCharsets.UTF_8));
				return Base64.getEncoder().encodeToString(signature.sign());
			}
		};
	}

	/** Opens the app as the launcher does. */
	public Activity launch() {
		return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Opens the home screen, as the theme screen's Back does. */
	public Activity home() {
		return open(new Intent(app, HomePageActivity.class).putExtra("is_come_from_story_screen", false));
	}

	/** The dialog in front, if one is showing. */
	public Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Opens a screen of the app with this intent, over those open. */
	public Activity open(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!screens.isEmpty() && top().get().isResumed())
				top().pause();
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
			screens.add(screen);
			if (print)
				System.out.println(describe(screen.get()));
			for (ActivityController<? extends Activity> below : screens)
				if (below != screen && !isStopped(below.get()))
					below.stop();
			settle();
			return screen.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen in front. */
	public Activity current() {
		return screens.isEmpty() ? null : top().get();
	}

	public void click(int id) {
		current().findViewById(id).performClick();
		settle();
	}

	/** The user leaves the screen in front, as with the home key, and comes back. */
	public void leave() {
		top().pause();
		settle();
	}

	public void back() {
		current().onBackPressed();
		settle();
	}

	/**
	 * Runs the main looper a frame at a time while screens start and finish, until nothing is due
	 * by the next frame and nothing due waits behind a pending layout pass: a callback that follows
	 * a change on a screen may wait for a frame or two. At most ten frames, as an endless animation
	 * always asks for one more.
	 */
	public void settle() {
		for (int frame = 0; frame < 10; frame++) {
			frame();
			Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
			if ((next.isZero()
					|| next.toMillis() > SystemClock.uptimeMillis() + ShadowChoreographer.getFrameDelay().toMillis())
					&& Looper.getMainLooper().getQueue().isIdle())
				return;
		}
	}

	/** One frame: the screens lay out and draw, and go or come as they started or finished. */
	private void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
		if (print && dialog() != null && dialog() != printed) {
			printed = dialog();
			System.out.println("  dialog: " + String.join(" | ", texts(printed.getWindow().getDecorView())));
		}
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next != null) {
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName()))
				open(next);
			else {
				outside.add(next);
				settle();
			}
			return;
		}
		// Screens that finished go away; the one in front of those left comes back.
		for (int i = screens.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> screen = screens.get(i);
			if (screen.get().isFinishing()) {
				if (screen.get().isResumed())
					screen.pause();
				if (!isStopped(screen.get()))
					screen.stop();
				screen.destroy();
				screens.remove(i);
			}
		}
		if (!screens.isEmpty() && !top().get().isResumed()) {
			if (isStopped(top().get()))
				top().restart();
			top().resume();
			if (print)
				System.out.println(describe(top().get()));
			settle();
		}
	}

	/** Waits (in real time, for the screens' own threads) until this screen is in front. */
	public Activity waitFor(Class<? extends Activity> screen, long millis) throws InterruptedException {
		waitUntil(screen.getSimpleName(), () -> current() != null && current().getClass() == screen, millis);
		return current();
	}

	/** Waits (in real time, for the app's threads and the stand-in server), settling, until done holds. */
	public void waitUntil(String what, BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("waited for " + what + ", in front: "
						+ (current() == null ? "nothing" : current().getClass().getSimpleName()));
			Thread.sleep(20);
			settle();
		}
	}

	private ActivityController<? extends Activity> top() {
		return screens.get(screens.size() - 1);
	}

	private static boolean isStopped(Activity activity) {
		return ReflectionHelpers.<Boolean> getField(activity, "mStopped");
	}

	/** The visible texts of a screen, in view order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	/** The text of a view of the screen in front. */
	public String text(int id) {
		return ((TextView) current().findViewById(id)).getText().toString();
	}

	/** The picture resource a view's background was made from. */
	public static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	public static String describe(Activity activity) {
		return activity.getClass().getSimpleName() + ": " + String.join(" | ", texts(activity.getWindow().getDecorView()));
	}
}
