/*
 * Reports whether the device has a connected network, through one shared instance made when the
 * class loads.
 */
package helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utility {

	private static final Utility instance = new Utility();

	public static Utility getInstance() {
		return instance;
	}

	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// With no active network the manager gives null, which counts as offline.
		return network != null && network.isConnected();
	}
}
