package in.veltafen.logger;

import static org.junit.Assert.fail;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import in.veltafen.logger.impl.AndroidPlatformDependencyImpl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;

/**
 * For tests: an event server on 127.0.0.1 that keeps the query strings reaching /logmis, and a
 * launch of SpiceLoggerAgent pointed at it, as UsageLogger.init and appLaunched do with Plateform
 * (which needs SharkAttackApp).
 */
public class EventServer {
	private static HttpServer server;
	private static final List<String> queries = Collections.synchronizedList(new ArrayList<String>());

	public static void launch() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/logmis", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					queries.add(exchange.getRequestURI().getRawQuery());
					exchange.sendResponseHeaders(200, -1);
					exchange.close();
				}
			});
			server.start();
		}
		final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/logmis?";
		PlatformDependencies platform = new AndroidPlatformDependencyImpl() {
			@Override
			public String appName() {
				return "Shark Attack";
			}

			@Override
			public String getServerUrl() {
				return url;
			}

			@Override
			public Context getAppContext() {
				return RuntimeEnvironment.getApplication();
			}
		};
		SpiceLoggerAgent.init(platform, SharkAttackPersistentStore.getInstance(RuntimeEnvironment.getApplication()));
		SpiceLoggerAgent.appLaunched(platform, "Net Used", "Oxygen used", "multiplier used", "speed used",
				"net earned", "oxygen earned", "multiplier earned", "speed earned", "final coins", "coins earned");
	}

	/** Waits for an event carrying all the given K=V pairs (URL-encoded) and returns its pairs. */
	public static Set<String> await(String... pairs) throws InterruptedException {
		List<String> wanted = Arrays.asList(pairs);
		for (int i = 0; i < 250; i++) {
			synchronized (queries) {
				for (String query : queries) {
					Set<String> got = new HashSet<String>(Arrays.asList(query.split("&")));
					if (got.containsAll(wanted))
						return got;
				}
			}
			Thread.sleep(20);
		}
		fail("no event with " + wanted + " among " + queries);
		return null;
	}
}
