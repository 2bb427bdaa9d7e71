package in.veltafen.logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import in.veltafen.sharkattack.Device;

/**
 * For tests: the usage events that reached the event server (events.example/logmis), each as its
 * decoded query parameters.
 */
public class LoggedEvents {

	/** Waits for an event holding all the given names and values (name, value, name, value...). */
	public static Map<String, String> await(Device device, final String... namesAndValues) throws Exception {
		final List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		device.waitUntil("an event with " + String.join(" ", namesAndValues), () -> {
			synchronized (device.server.requests) {
				for (Map<String, String> request : device.server.requests) {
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
		}, 10000);
		return found.get(0);
	}
}
