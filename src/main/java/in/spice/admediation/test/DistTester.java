/*
 * Simulates ad requests against a DistHandler to count how often each network is chosen under
 * given fill rates. It builds the handler from a sample distribution and network properties,
 * prints the distribution, then runs each fill scenario for 1000 requests. Each request makes up
 * to six getNextSdk picks, counts each non-empty pick and stops at the first simulated fill.
 * Counts print per scenario, and one handler serves all scenarios, so any state it keeps carries
 * over.
 */
package in.spice.admediation.test;

import in.spice.admediation.DistHandler;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class DistTester {
	static Random random = new Random(System.currentTimeMillis()/2);
	
	public static void main(String[] args) {
		String dist = "CLIENT_SDK_ORDER_1=SMAATO0,NEXAGE0\n" +
				"CLIENT_SDK_ORDER_2=SMAATO2,NEXAGE2\n" +
				"CLIENT_SDK_ORDER_3=SMAATO3,NEXAGE3\n" +
				"|CLIENT_SDK_ORDER_PERCENTAGE_1=10,100\n" +
				"CLIENT_SDK_ORDER_PERCENTAGE_2=10,100\n" +
				"CLIENT_SDK_ORDER_PERCENTAGE_3=30,100";
		String props = "AD_NETWORK_PROPS=ANDROID_AD_MOB=publisherId:YOUR_ADMOB_PUBLISHER_ID" +
				"|ANDROID_IN_MOBI=publisherId:YOUR_INMOBI_PUBLISHER_ID";
		
		// Strips the AD_NETWORK_PROPS= prefix so the handler receives only the
		// ANDROID_AD_MOB=...|ANDROID_IN_MOBI=... part.
		DistHandler distHandler = new DistHandler(dist, props.substring("AD_NETWORK_PROPS=".length()));
		distHandler.printDistribution();
		
		
		Vector tests = new Vector();
		
		// Each scenario maps a network name to its fill percentage from 0 to 100; any name
		// getNextSdk returns must be a key, since the fill lookup is unboxed to int.
		Hashtable fills = new Hashtable();
		fills.put("SMAATO0", 0);
		fills.put("NEXAGE0", 100);
		fills.put("SMAATO2", 100);
		fills.put("NEXAGE2", 100);
		fills.put("SMAATO3", 100);
		fills.put("NEXAGE3", 100);
		tests.add(fills);

		
		fills = new Hashtable();
		fills.put("SMAATO0", 50);
		fills.put("NEXAGE0", 50);
		fills.put("SMAATO2", 100);
		fills.put("NEXAGE2", 100);
		fills.put("SMAATO3", 100);
		fills.put("NEXAGE3", 100);
		tests.add(fills);
		
		
		fills = new Hashtable();
		fills.put("SMAATO0", 50);
		fills.put("NEXAGE0", 50);
		fills.put("SMAATO2", 100);
		fills.put("NEXAGE2", 100);
		fills.put("SMAATO3", 100);
		fills.put("NEXAGE3", 100);
		tests.add(fills);
		
		fills = new Hashtable();
		fills.put("SMAATO0", 50);
		fills.put("NEXAGE0", 50);
		fills.put("SMAATO2", 100);
		fills.put("NEXAGE2", 100);
		fills.put("SMAATO3", 100);
		fills.put("NEXAGE3", 100);
		tests.add(fills);
		
		fills = new Hashtable();
		fills.put("SMAATO0", 50);
		fills.put("NEXAGE0", 50);
		fills.put("SMAATO2", 100);
		fills.put("NEXAGE2", 100);
		fills.put("SMAATO3", 100);
		fills.put("NEXAGE3", 100);
		tests.add(fills);
		
		
		fills = new Hashtable();
		fills.put("SMAATO0", 25);
		fills.put("NEXAGE0", 40);
		fills.put("SMAATO2", 80);
		fills.put("NEXAGE2", 50);
		fills.put("SMAATO3", 100);
		fills.put("NEXAGE3", 100);
		tests.add(fills);
		
		
		
		
		int total_requests = 1000;
		for (int testCount=0; testCount<tests.size();testCount++) {
			Hashtable counter = new Hashtable();
			Hashtable fill = (Hashtable) tests.elementAt(testCount);
			for (int i=0;i<total_requests;i++) {
				int maxattempts = 6;
				// Starts at null, and each attempt passes the previous pick back in.
				DistHandler.ContextInfo sdk = null;
				for (int attempts = 0; attempts < maxattempts; attempts++) {
					sdk = distHandler.getNextSdk(sdk);
					String sdkName = sdk.nameOfNetwork;
					// An empty name uses up an attempt without being counted or tried.
					if (sdkName.length() == 0) continue;
					Integer count = (Integer) counter.get(sdkName);
					if (count==null)
						counter.put(sdkName, new Integer(1));
					else {
						counter.put(sdkName, count+1);
					}
					// nextInt(100) gives 0 to 99, so a fill of 25 succeeds for draws 0 to 24, one
					// time in four; 0 never fills and 100 always does.
					int fillchance = random.nextInt(100);
					if (fillchance<(Integer)fill.get(sdkName)) {
						break;
					}
				}
			}
			System.out.println("***************");
			// Hashtable key order is unspecified, so networks print in no fixed order.
			Enumeration<String> iter = counter.keys();
			while (iter.hasMoreElements()) {
				String sdkName = iter.nextElement();
				Integer count = (Integer) counter.get(sdkName);
				System.out.println(sdkName + " = " + count);
			}
			System.out.println("***************");
		}
	}
}
