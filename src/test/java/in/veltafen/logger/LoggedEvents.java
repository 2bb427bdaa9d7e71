package in.veltafen.logger;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowChoreographer;

import stubs.server.StandInServer;
import stubs.server.Wait;

/**
 * For tests: the usage events that reached the event server (events.example/logmis), each as its
 * decoded query parameters.
 */
public class LoggedEvents {

	/** Waits for an event holding all the given names and values (name, value, name, value...). */
	public static Map<String, String> await(final String... namesAndValues) throws Exception {
		final StandInServer server = StandInServer.start();
		final List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		Wait.until("an event with " + String.join(" ", namesAndValues), () -> {
			// A frame goes by, as what the app's threads post may wait for the screens' next frame.
			shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
			synchronized (server.requests) {
				for (Map<String, String> request : server.requests) {
					boolean all = "/logmis".equals(request.get("path"));
					for (int i = 0; all && i < namesAndValues.length; i += 2)
						all = namesAndValues[i + 1].equals(request.get(namesAndValues[i]));
					if (all) {
						found.add(request);
						return true;
					}
				}
			}
			return false;
		});
		return found.get(0);
	}
}
