/*
 * Fetches the distribution settings for one ad size on a new thread and hands them to AdMediation.
 * The response is read as two modified-UTF strings, the order config first and then the network
 * properties. The "AD_NETWORK_PROPS=" prefix is cut from the second string before both go to
 * setDistributionConfiguration. Any failure is printed and swallowed, so the mediation is simply
 * left unchanged.
 */
package in.spice.admediation;

import android.util.Log;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DistributionNetworkThread implements Runnable {
	private int adSize;

	private String adUrl;

	private AdMediation mediation;

	public static void fetchDistribution(final AdMediation mediation, final int adSize,
			final String url) {
		DistributionNetworkThread task = new DistributionNetworkThread(mediation,
				adSize, url);
		Thread thread = new Thread(task);
		// Returns at once; the settings arrive later on the new thread.
		thread.start();
	}

	public DistributionNetworkThread(AdMediation mediation, int adSize, String adUrl) {
		this.mediation = mediation;
		this.adSize = adSize;
		this.adUrl = adUrl;
	}

	public void run() {

		try {

			URL serverUrl = new URL(adUrl);
			HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();
			connection.setRequestMethod("GET");

			connection.setRequestProperty("Content-Type", "application/binary");
			connection.setDoOutput(true);
			connection.connect();

			InputStream input = connection.getInputStream();
			if (input != null) {
				DataInputStream dis = new DataInputStream(input);
				
				String order = dis.readUTF();
				String props = dis.readUTF();

				Log.e("Setting distribution from server","Setting distribution from server");
				
				// substring throws when the string is shorter than the prefix, and the catch then
				// skips the update.
				props = props.substring("AD_NETWORK_PROPS=".length());
				
				mediation.setDistributionConfiguration(adSize,order,props);
				dis.close();
			}
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
