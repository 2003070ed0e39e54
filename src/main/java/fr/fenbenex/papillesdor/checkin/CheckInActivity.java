/*
 * Sends one check-in for the shop given in the Intent and reports the web service's answer.
 * onResume registers this activity as listener for GPS (only when enabled) and for the network
 * provider, and onPause unregisters it. The first fix to reach onLocationChanged unregisters too,
 * so whichever provider answers first supplies the position. The CheckIn task then does the
 * connectivity check and request off the main thread, and its onPostExecute ends the screen,
 * either at once after a toast or through the dialog's button.
 */
package fr.fenbenex.papillesdor.checkin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import fr.fenbenex.papillesdor.GestionWebservice;
import fr.fenbenex.papillesdor.R;
import fr.fenbenex.papillesdor.Tools;
import fr.fenbenex.papillesdor.commercant.Commercant;

import java.util.ArrayList;

/**
 * Checks the user in at the Commercant passed in the Intent: the first location fix is sent with
 * the device id, and the web service's message is shown.
 */
public class CheckInActivity extends Activity implements LocationListener {

	private Commercant commercant;
	LocationManager lm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loader);

		// The shop is kept for two later uses: its id goes into the request and its name becomes
		// the dialog title.
		commercant = getIntent().getExtras().getParcelable("commercant");
		lm = (LocationManager) getSystemService(LOCATION_SERVICE);
	}

	@Override
	public void onLocationChanged(Location location) {
		// One fix is enough: listening stops so only one check-in is sent.
		lm.removeUpdates(this);
		// Coordinates travel as strings and arrive in doInBackground as arguments[0] (latitude)
		// and arguments[1] (longitude).
		new CheckIn().execute(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
	}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	protected void onPause() {
		super.onPause();
		// Without this the listener would stay registered while the screen is hidden and could
		// start a check-in from the background.
		lm.removeUpdates(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both registrations use at least 30000 ms and 10 m between updates; both feed this same
		// listener.
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 10, this);
		}
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30000, 10, this);
	}

	/*
	 * requete chez webservices : [Message, Code]
	 */
	private class CheckIn extends AsyncTask<String, Void, ArrayList<String>> {

		@Override
		protected ArrayList<String> doInBackground(String... arguments) {
			// Returning null is how the offline case reaches onPostExecute, which turns it into
			// the not-connected toast.
			if (!Tools.IsOnline(CheckInActivity.this)) {
				return null;
			}
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CheckInActivity.this);
			// The request is positional: action name, shop id, the device id saved in preferences,
			// latitude, longitude.
			String[] params = { "checkin", String.valueOf(commercant.getId()), prefs.getString("udid", ""), arguments[0], arguments[1] };
			// Of the answer list, only element 0, the message, is read afterwards.
			return (ArrayList<String>) GestionWebservice.get(CheckInActivity.this, params);
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);

			if (result == null) {
				Toast.makeText(CheckInActivity.this, getString(R.string.notconnected), Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// The dialog is not cancelable, so its button is the only way out, and that button
				// finishes the activity.
				new AlertDialog.Builder(CheckInActivity.this)
				.setTitle(commercant.getCommerce())
				.setMessage(result.get(0))
				.setCancelable(false)
				.setPositiveButton("Fermer", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.show();
			}
		}
	}
}
