/*
 * Checks how DistHandler picks networks from a distribution string and a properties string. The
 * distribution string holds layer orders and percentages joined by '|', and the properties string
 * holds one network per line as name=key:value pairs. Each pick is fed back into getNextSdk.
 * System.out is captured to check what DistHandler.main and DistTester.main print.
 */
package in.spice.admediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import in.spice.admediation.test.DistTester;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/**
 * DistHandler picks the next network through the layers of a distribution, and its main and
 * DistTester's print their distributions.
 */
public class DistHandlerTest {

	@Test
	public void eachNetworkOfALayerIsTriedOnceBeforeTheNextLayerThenItWraps() {
		DistHandler handler = new DistHandler("CLIENT_SDK_ORDER_1=A,B,C\nCLIENT_SDK_ORDER_2=D"
				+ "|CLIENT_SDK_ORDER_PERCENTAGE_1=30,70,100\nCLIENT_SDK_ORDER_PERCENTAGE_2=100", "A=publisherId:a");
		// Picks inside a layer vary between runs, so 2000 repetitions make a skipped or repeated
		// network in layer one likely to show; the fifth pick must wrap back to level 0.
		for (int run = 0; run < 2000; run++) {
			DistHandler.ContextInfo ctx = null;
			HashSet<String> firstLayer = new HashSet<String>();
			for (int pick = 0; pick < 3; pick++) {
				ctx = handler.getNextSdk(ctx);
				firstLayer.add(ctx.nameOfNetwork);
			}
			assertEquals(new HashSet<String>(Arrays.asList("A", "B", "C")), firstLayer);
			ctx = handler.getNextSdk(ctx);
			assertEquals("D", ctx.nameOfNetwork);
			ctx = handler.getNextSdk(ctx);
			assertEquals(0, ctx.level);
			assertTrue(firstLayer.contains(ctx.nameOfNetwork));
		}
	}

	@Test
	public void aLayerThatDoesNotParseIsDroppedAndUnknownNetworksHaveNoProperties() {
		// Layer one's percentage "x" does not parse, so that layer is dropped and the first pick
		// is B; A has no property line and gets null, as does a bare publisherId with no colon.
		DistHandler handler = new DistHandler("CLIENT_SDK_ORDER_1=A\nCLIENT_SDK_ORDER_2=B"
				+ "|CLIENT_SDK_ORDER_PERCENTAGE_1=x\nCLIENT_SDK_ORDER_PERCENTAGE_2=100", "B=publisherId:b,refreshInterval:20");
		assertEquals("B", handler.getNextSdk(null).nameOfNetwork);
		assertEquals("20", handler.getSdkProp("B").get("refreshInterval"));
		assertNull(handler.getSdkProp("A"));
		assertNull(new DistHandler("CLIENT_SDK_ORDER_1=A|CLIENT_SDK_ORDER_PERCENTAGE_1=100", "A=publisherId").getSdkProp("A"));
	}

	@Test
	public void mainsPrintTheirDistributions() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The capture stream flushes on each write, and the finally block restores System.out even
		// when an assertion fails.
		System.setOut(new PrintStream(printed, true));
		try {
			DistHandler.main(new String[0]);
			String handlerOutput = printed.toString();
			printed.reset();
			DistTester.main(new String[0]);
			String testerOutput = printed.toString();

			assertTrue(handlerOutput, handlerOutput.startsWith("DIST\nSELF, \n100, \nPROPS\n"));
			assertTrue(handlerOutput, handlerOutput.contains("ANDROID_AD_MOB=publisherId:YOUR_ADMOB_PUBLISHER_ID"));
			assertTrue(testerOutput, testerOutput.startsWith("DIST\nSMAATO0, NEXAGE0, \n10, 100, \n"));
			// six fill profiles, each between two lines of stars, counting attempts per network
			assertEquals(13, testerOutput.split("\\*{15}").length);
			// The two counts may print in either order; NEXAGE0 must be exactly 1000, while
			// SMAATO0 can be any number.
			assertTrue(testerOutput, testerOutput.matches("(?s).*\\*{15}\nNEXAGE0 = 1000\nSMAATO0 = \\d+\n\\*{15}.*")
					|| testerOutput.matches("(?s).*\\*{15}\nSMAATO0 = \\d+\nNEXAGE0 = 1000\n\\*{15}.*"));
		} finally {
			System.setOut(out);
		}
	}
}
