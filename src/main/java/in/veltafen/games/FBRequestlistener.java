/*
 * Receives the Facebook app requests as one list of FBAppRequest objects.
 */
package in.veltafen.games;

import java.util.ArrayList;

public interface FBRequestlistener {
	public void onRequestreceived(ArrayList<FBAppRequest> requests);
}
