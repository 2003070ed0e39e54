/*
 * Shows a loading screen while it runs a merchant search with the criteria received from
 * SearchActivity, then opens ResultActivity with the results. In town mode the query starts in
 * onResume. In geoloc mode onResume subscribes to location updates, and the query starts in
 * onLocationChanged with the coordinates of that fix. CommercantSearch sends the query off the
 * main thread, then either forwards the list or reports that there is no connection and closes.
 * onPause unsubscribes so that no fix is handled while the screen is hidden.
 */
package fr.fenbenex.papillesdor;

import android.app.Activity;
import android.content.Context;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchTmpActivity extends Activity implements LocationListener {
	
	private int ville = 0;
	private int categorie = 0;
	private String commercant = "";
	private Boolean geoloc = false;
	private LocationManager locationManager;	
	/**
	 * Longitude and latitude stay 0.0 unless a fix arrives, and they are forwarded to
	 * ResultActivity either way.
	 */
	private double longitude;
	private double latitude;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loader);
		
		Bundle extras = getIntent().getExtras();
        ville = extras.getInt("ville");
		categorie = extras.getInt("categorie");
		geoloc = extras.getBoolean("geoloc");
		commercant = extras.getString("commerce");
		try {
			// Form-encodes the typed name as UTF-8 so spaces and accents can sit in the query
			// string, e.g. "pain d'or" becomes "pain+d%27or".
			commercant = URLEncoder.encode(commercant, "UTF-8");
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// The first fix, from either provider, starts the one search.
		locationManager.removeUpdates(this);
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		
		// The geoloc query carries the category, the text and the coordinates, but no town.
		String search = "&cat="+categorie+"&search="+commercant+"&lat="+latitude+"&lon="+longitude;
		new CommercantSearch().execute(search);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		locationManager.removeUpdates(this);
	}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	protected void onResume() {
		super.onResume();
		if (geoloc) {
			// GPS is requested only when it is enabled, while the network provider is always
			// requested; both deliver at most every 30000 ms or after 10 m of movement.
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 10, this);
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30000, 10, this);
		} else {
			// Town mode, e.g. "&ville=3&cat=0&search=pain" for town 3, no category and the typed
			// text "pain".
			String search = "&ville="+ville+"&cat="+categorie+"&search="+commercant;
			new CommercantSearch().execute(search);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	
	private class CommercantSearch extends AsyncTask<String, Void, ArrayList<Commercant>> {

		@Override
		protected ArrayList<Commercant> doInBackground(String... params) {
			// When offline it returns null, which onPostExecute turns into the message and finish.
			if (Tools.IsOnline(SearchTmpActivity.this)) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SearchTmpActivity.this);
				String udid = prefs.getString("udid", "");
				// The search radius comes from preferences, 12 when none is saved; udid is the id
				// SplashScreen stores.
				int dist = prefs.getInt("distance", 12);
				// Request order: action name, device id, distance, query string.
				String[] request = { "search", udid, String.valueOf(dist), params[0] };
				return (ArrayList<Commercant>) GestionWebservice.get(SearchTmpActivity.this, request);
			}
			return null;
		}
		
		@Override
	    protected void onPostExecute(ArrayList<Commercant> commercants) {
	        super.onPostExecute(commercants);
	        // A null list, as returned when offline, shows the message and closes back to the
	        // form.
	        if (commercants == null) {
	        	Toast.makeText(SearchTmpActivity.this, "vous n'êtes pas connecté à internet.", Toast.LENGTH_SHORT).show();
	        	finish();
	        } else {
	        	Intent intent = new Intent(SearchTmpActivity.this, ResultActivity.class);
	        	intent.putParcelableArrayListExtra("commercants", commercants);
	        	intent.putExtra("longitude", longitude);
	        	intent.putExtra("latitude", latitude);
	        	intent.putExtra("page", "search");
	        	intent.putExtra("geoloc", geoloc);
	        	startActivity(intent);
	        	// Finishing after the start means Back from the results skips this loading screen.
	        	finish();
	        }
		}
	}
}
