/*
 * Finds the device's position and asks the web service for shops around it. onResume registers for
 * location updates and onPause drops them. The first fix stores the coordinates in fields, stops
 * updates and starts CommercantAroundMe. Its background step builds an "autour" request from the
 * saved udid and radius preferences. Its result either opens ResultActivity with the list and
 * coordinates or shows a not-connected message, and both paths finish this activity.
 */
package fr.fenbenex.papillesdor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import fr.fenbenex.papillesdor.commercant.Commercant;

import java.util.ArrayList;

public class AutourActivity extends Activity implements LocationListener{

	private double latitude;
	private double longitude;
	private double altitude;
	private float accuracy;
	
	/**
	 * Set in onCreate and used by onResume and onPause, so it is non-null for the rest of the
	 * lifecycle.
	 */
	LocationManager lm;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loader);        

		lm = (LocationManager) getSystemService(LOCATION_SERVICE);		
	}
	/*
	 * localisation
	 */
	@Override
	public void onLocationChanged(Location location) {
		
		// These fields are read later by onPostExecute and passed to ResultActivity.
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		altitude = location.getAltitude();
		accuracy = location.getAccuracy();
		
		// The first fix, from either provider, starts the one request.
		lm.removeUpdates(this);
		CommercantAroundMe task = new CommercantAroundMe();
		// AsyncTask takes String arguments here, so the coordinates go as decimal text, e.g. 48.85
		// becomes "48.85".
		task.execute(String.valueOf(latitude), String.valueOf(longitude));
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

		// Stops both providers while paused; onResume registers them again when the screen comes
		// back.
		lm.removeUpdates(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
        // GPS is requested only when it is enabled, while the network provider is always
        // registered; both wait at least 30000 ms and 10 m between updates.
        if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
   			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 10, this);
		}	
        // then start network service
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30000, 10, this);
	}
	
	/*
	 * requete chez webservices
	 */
	private class CommercantAroundMe extends AsyncTask<String, Void, ArrayList<Commercant>> {
		
		@Override
		protected ArrayList<Commercant> doInBackground(String... arguments) {
			ArrayList<Commercant> commercants;
			// on test si l'appli a internet
			if (   !Tools.IsOnline(AutourActivity.this) ) {	// on ne se connecte pas
			    commercants = null;
			} else {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AutourActivity.this);
				String UDID = prefs.getString("udid", "");
				// A radius of 12 is used when the "distance" preference was never set.
				int maxDistance = prefs.getInt("distance", 12);
				
				// The order matches the "autour" branch of GestionWebservice.get: udid, latitude,
				// longitude, radius.
				String[] params = new String[] { "autour", UDID, arguments[0], arguments[1], String.valueOf(maxDistance)};
		        commercants = (ArrayList<Commercant>) GestionWebservice.get(AutourActivity.this, params);
    		}
			return commercants;
		}
		
		@Override
		protected void onPostExecute(ArrayList<Commercant> result) {
			super.onPostExecute(result);

			// null comes from the offline check in doInBackground or from the web call itself; the
			// user gets a message and this screen closes.
			if(result==null){
				Toast.makeText(AutourActivity.this, getString(R.string.notconnected), Toast.LENGTH_SHORT).show();
				
				finish();
			}else{
				// maintenant, il faut afficher tout ca.
				Intent intent = new Intent(AutourActivity.this, ResultActivity.class);
				intent.putParcelableArrayListExtra("commercants", result);
				intent.putExtra("longitude", longitude);
				intent.putExtra("latitude", latitude);
				intent.putExtra("page", "autour");
				startActivity(intent);
				// finish() removes this loader screen, so Back from the results does not return to
				// it.
				finish();
			}
		}
	}

}
