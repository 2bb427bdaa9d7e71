/*
 * Chooses which ad network SDK to try next from layered, percentage-weighted settings, and keeps a
 * property table for each network. The constructor parses both config strings once. Callers then
 * call getNextSdk repeatedly, passing back the ContextInfo it returned, so the context carries the
 * current layer and the indices already drawn in it. getAdProviderFall does the weighted draw that
 * skips those indices, and getSdkProp looks up the properties for the chosen name.
 */
package in.spice.admediation;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class DistHandler {
	/**
	 * Cursor returned by getNextSdk and passed back on the next call; nameOfNetwork is empty when
	 * nothing was drawn.
	 */
	public class ContextInfo {
		public int level;
		public String nameOfNetwork;
		/**
		 * Holds one vector of drawn indices per layer visited, appended in step with level, so the
		 * entry at index level is the current one.
		 */
		public Vector<Vector<Integer>> distributionIterator;
	};

	/**
	 * Layers in order; getAdProviderFall reads each layer's percentages as cumulative upper
	 * bounds.
	 */
	Vector<Vector<DistributionProperties>> distributionConfig = null;
	Random random = new Random(System.currentTimeMillis());
	Hashtable<String, Hashtable<String, String>> adNetworkConfig;

	public DistHandler(String distConfig, String adNetworkProps) {
		distributionConfig = parseDistributionConfig(distConfig);
		adNetworkConfig = parseAdNetworkProps(adNetworkProps);
	}

	private ContextInfo initializeContext(int currentLevel) {
		ContextInfo ctx = new ContextInfo();
		ctx.nameOfNetwork = "";
		ctx.level = currentLevel;
		ctx.distributionIterator = new Vector<Vector<Integer>>();
		return ctx;
	}

	/**
	 * Once every index of the current layer has been drawn, this moves to the next layer; past the
	 * last layer it starts over with a fresh context, so the returned object may differ from the
	 * one passed in.
	 */
	public ContextInfo getNextSdk(ContextInfo ctx) {
		Vector<Integer> triedIndices;

		if (ctx != null) {
			Vector<Vector<Integer>> indicesForLevels = ctx.distributionIterator;
			triedIndices = indicesForLevels.elementAt(ctx.level);

			// if the whole level has been tried jump to next level.
			// if past the last level jump back to the first one.
			// put the new cursor
			if (triedIndices.size() == distributionConfig.elementAt(
					ctx.level).size()) {
				// increment layer
				ctx.level++;

				if (ctx.level == distributionConfig.size()) {
					// init context and indices cursor
					ctx.level = 0;
					// A fresh context also drops the old per-layer vectors, which keeps
					// distributionIterator aligned with level from 0.
					ctx = initializeContext(0);
				}
				triedIndices = new Vector<Integer>();
				ctx.distributionIterator.add(triedIndices);
			}
		} else {
			// no context yet: start at the first layer
			// always reset context and set context to level zero.
			ctx = initializeContext(0);
			triedIndices = new Vector<Integer>();
			ctx.distributionIterator.add(triedIndices);
		}

		// assign random client
		int index = getAdProviderFall(
				distributionConfig.elementAt(ctx.level), triedIndices);

		// set info
		if (index != -1) {
			// kept ascending, as getAdProviderFall walks them in index order
			triedIndices.add(index);
			Collections.sort(triedIndices);
			ctx.nameOfNetwork = distributionConfig.elementAt(ctx.level)
					.elementAt(index).name;
		} else {
			// A -1 comes from a first draw above a last threshold below 100, or from a layer whose
			// total is 0; nothing is recorded, so the next call draws from the same layer again.
			ctx.nameOfNetwork = "";
		}
		return ctx;
	}

	/**
	 * Returns null for an unknown name, including the empty name set after a failed draw.
	 */
	public Hashtable<String, String> getSdkProp(String sdkName) {
		return adNetworkConfig.get(sdkName);
	}

	public void printDistribution() {
		// print sdk distribution
		System.out.println("DIST");
		for (int i = 0; i < distributionConfig.size(); i++) {
			Vector<DistributionProperties> sdkOrder = distributionConfig
					.elementAt(i);

			String networkNames = "";
			String percentageDist = "";
			for (int j = 0; j < sdkOrder.size(); j++) {
				networkNames = networkNames + sdkOrder.elementAt(j).name + ", ";
				percentageDist = percentageDist + sdkOrder.elementAt(j).percentage
						+ ", ";
			}

			System.out.println(networkNames);
			System.out.println(percentageDist);
		}

		// print sdk prop
		System.out.println("PROPS");
		Enumeration<String> sdks = adNetworkConfig.keys();
		while(sdks.hasMoreElements()) {
			String sdkName = sdks.nextElement();
			Hashtable<String,String> sdkProp = adNetworkConfig.get(sdkName);	
			Enumeration<String> sdkPropsKeys = sdkProp.keys();
			System.out.print(sdkName+"=");
			while(sdkPropsKeys.hasMoreElements()) {
				String keyName = sdkPropsKeys.nextElement();
				String val = sdkProp.get(keyName);
				System.out.print(keyName + ":" + val);
			}
		}
	}

	// ==============================================
	//  PRIVATE FUNCTIONS
	// ==============================================

	private int getAdProviderFall(Vector<DistributionProperties> percentDivision,
			Vector<Integer> triedIndices) {
		// Draws an index weighted by cumulative thresholds and removes drawn indices by closing
		// their bands, with buf holding the width removed so far. Example: thresholds 30,70,100
		// with index 1 tried give buf 40 at k=1 and bounds 30,30,60; a draw in 1..60 maps 1-30 to
		// index 0 and 31-60 to index 2, and index 1 can't be hit.
		int[] newDivision = new int[percentDivision.size()];
		int buf = 0;
		int vecIndex = 0;
		int i;

		if (triedIndices.size() != 0) {
			for (int k = 0; k < newDivision.length; k++) {
				if ((vecIndex < triedIndices.size())
						&& (k == triedIndices.elementAt(vecIndex).intValue())) {
					// find buffer jump
					if (k != 0) {
						buf += percentDivision.elementAt(k).percentage
								- percentDivision.elementAt(k - 1).percentage;
					} else {
						buf = percentDivision.elementAt(k).percentage;
					}
					vecIndex++;
				}
				// assign remaining
				newDivision[k] = percentDivision.elementAt(k).percentage - buf;
			}
		} else {
			// initial fall
			for (i = 0; i < percentDivision.size(); i++) {
				newDivision[i] = percentDivision.elementAt(i).percentage;
			}
		}

		// get max value
		int maxPercent = newDivision[percentDivision.size() - 1];
		// The first draw always spans 100, whatever the last threshold is.
		if (triedIndices.size() == 0) {
			maxPercent = 100;
		}

		int index = -1;
		// assign and get provider index

		if (maxPercent > 0) {
			int range = random.nextInt(maxPercent);
			// nextInt gives 0..maxPercent-1, and the shift to 1..maxPercent matches the inclusive
			// upper bounds.
			range++;
			for (i = 0; i < newDivision.length; i++) {
				if (range <= newDivision[i]) {
					index = i;
					break;
				}
			}
		}

		return index;
	}

	/**
	 * Expects an orders block and a percentages block joined by "|", one layer per line, with line
	 * i of one paired with line i of the other. Layers that fail to parse are dropped, so later
	 * layers move up.
	 */
	private Vector<Vector<DistributionProperties>> parseDistributionConfig(String distConfig) {

		String[] orderPct = distConfig.split("\\|");

		String[] orders = orderPct[0].split("\n");
		String[] pcts = orderPct[1].split("\n");

		Vector<Vector<DistributionProperties>> layers = new Vector<Vector<DistributionProperties>>();

		for (int i = 0; i < orders.length; i++) {
			Vector<DistributionProperties> layer = parseOrderPct(orders[i], pcts[i]);
			if (layer != null) {
				layers.addElement(layer);
			}
		}
		return layers;
	}

	/**
	 * Uses the text after "=" and splits it on commas, with one entry per percentage. Too few
	 * names, a non-numeric percentage, or empty input makes the whole layer null.
	 */
	private Vector<DistributionProperties> parseOrderPct(String networks, String percentages) {
		Vector<DistributionProperties> vector;
		try {
			if ((networks == null) || (percentages == null)
					|| (networks.length() == 0) || (percentages.length() == 0)) {
				vector = null;
			} else {
				vector = new Vector<DistributionProperties>();
				String[] order = networks.split("=")[1].split(",");
				String[] pcts = percentages.split("=")[1].split(",");
				for (int i = 0; i < pcts.length; i++) {
					vector.add(new DistributionProperties(order[i], Integer
							.parseInt(pcts[i])));

				}
			}
		} catch (Exception e) {
			vector = null;
		}
		return vector;
	}

	/*
	 * NETWORK=name:value,name:value|NETWORK=name:value
	 */
	private Hashtable<String, Hashtable<String,String>> parseAdNetworkProps(
			String propString) {
		// One malformed entry, such as one without "=" or a pair without ":", empties the whole
		// table. A repeated network name replaces the earlier one.
		Hashtable<String, Hashtable<String,String>> hashtable = new Hashtable<String, Hashtable<String,String>>();
		try {
			String[] netsProps = propString.split("\\|");
			for (int i = 0; (netsProps != null) && (i < netsProps.length); i++) {
				String[] oneNetProps = netsProps[i].split("=");
				Hashtable<String,String> oneAdNetProps = new Hashtable<String,String>();
				String[] props = oneNetProps[1].split(",");
				for (int j = 0; (props != null) && (j < props.length); j++) {
					String[] nameVal = props[j].split(":");
					oneAdNetProps.put(nameVal[0], nameVal[1]);
				}
				hashtable.put(oneNetProps[0], oneAdNetProps);
			}
		} catch (Exception e) {
			hashtable = new Hashtable<String, Hashtable<String,String>>();
		}
		return hashtable;
	}
	
	/**
	 * Demo with a single layer in which SELF takes the full 100.
	 */
	public static void main(String[] args) {
		
		String sdk = "CLIENT_SDK_ORDER_1=SELF|CLIENT_SDK_ORDER_PERCENTAGE_1=100";		
        String prop = "ANDROID_AD_MOB=publisherId:YOUR_ADMOB_PUBLISHER_ID|ANDROID_IN_MOBI=publisherId:YOUR_INMOBI_PUBLISHER_ID";
        DistHandler distHandler = new DistHandler(sdk, prop);
        distHandler.printDistribution();		
	}
}
