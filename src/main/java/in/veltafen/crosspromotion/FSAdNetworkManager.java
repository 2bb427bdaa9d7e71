/*
 * Subclass of AdNetworkManager that adds nothing and only passes its arguments to the parent.
 */
package in.veltafen.crosspromotion;

import in.spice.admediation.AdNetworkManager;
import in.spice.admediation.DistHandler;
import in.spice.admediation.Logger;

public class FSAdNetworkManager extends AdNetworkManager {

	public FSAdNetworkManager(DistHandler distHandler, Logger log) {
		super(distHandler, log);
	}

}
