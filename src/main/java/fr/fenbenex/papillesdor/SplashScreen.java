/*
 * Entry screen that decides whether the local cache of towns, categories and merchants must be
 * refreshed before HomeActivity opens. onResume first stores the device id, then reads the last
 * refresh time "maj" and the cached merchants. If the cache is non-empty and less than seven days
 * old, HomeActivity opens after 500 ms. Otherwise UpdateFiltre downloads the three lists, stores
 * them and stamps "maj", then opens HomeActivity. Both paths pass askGps=true and finish this
 * screen.
 */
package fr.fenbenex.papillesdor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import fr.fenbenex.papillesdor.commercant.Commercant;

import java.util.ArrayList;
import java.util.Calendar;

public class SplashScreen extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
	}
	
	private class UpdateFiltre extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			if (Tools.IsOnline(SplashScreen.this)) {
				String[] request = { "filtre" };
				ArrayList<?> filtres = GestionWebservice.get(SplashScreen.this, request);
				// Unreachable service: the cache and its date stay as they are.
				if (filtres == null) return null;
				// The "filtre" answer is read as three lists in a fixed order: towns, categories,
				// merchants.
				ArrayList<Ville> villes = (ArrayList<Ville>) filtres.get(0);
				ArrayList<Categorie> categories = (ArrayList<Categorie>) filtres.get(1);
				ArrayList<Commercant> commercants = (ArrayList<Commercant>) filtres.get(2);

				BDD bdd = new BDD(SplashScreen.this);
				bdd.open();
				bdd.insertAllVille(villes);
				bdd.insertAllCat(categories);
				bdd.insertAllCommercant(commercants);
				bdd.close();
				// The stamp is reached only online and after all three inserts; offline, the old
				// date stays, so the next launch tries again.
				PreferenceManager.getDefaultSharedPreferences(SplashScreen.this).edit().putLong("maj", Calendar.getInstance().getTimeInMillis()).commit();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			// This runs whether or not the refresh happened, so offline the app still moves on
			// with the old cache.
			Intent intent = new Intent(SplashScreen.this, HomeActivity.class);
			intent.putExtra("askGps", true);
			startActivity(intent);
			finish();
		}
    }
	
	@Override
	public void onResume() {
    	super.onResume();
    	
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// ANDROID_ID is saved as "udid", which SearchTmpActivity sends with each search.
		String udid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		prefs.edit().putString("udid", udid).commit();
		
		long dateSys = prefs.getLong("maj", 0);
		long dateNow = Calendar.getInstance().getTimeInMillis();
		// "maj" is the date of the last refresh, saved by UpdateFiltre once it is done.
		
		BDD bdd = new BDD(SplashScreen.this);
		bdd.open();
		ArrayList<Commercant> list = bdd.getAllCommercant();
		bdd.close();
		
		// Update DB if datetime is more than a week or EMPTY
		if (list.size() > 0 && dateSys > 0 && dateSys > (dateNow-1000*60*60*24*7)) {
			Log.d("debug splash", "no web service");
			// The 500 ms delay keeps the splash visible briefly before moving on.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Intent intent = new Intent(SplashScreen.this, HomeActivity.class);
					intent.putExtra("askGps", true);
					startActivity(intent);
					finish();
				}
			}, 500);
		} else {
			Log.d("debug splash", "service 1st or 1 week");
			new UpdateFiltre().execute();
		}
	}
	
}
