/*
 * Reports whether the device has a network that is both connected and available, judged from the
 * active network's info.
 */
package fr.fenbenex.papillesdor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Tools {
	public static boolean IsOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// no active network at all means offline
		return ni != null && ni.isConnected() && ni.isAvailable();
	}
}
