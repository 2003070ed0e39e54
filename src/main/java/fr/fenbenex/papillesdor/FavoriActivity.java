/*
 * Shows the user's favourite shops. onCreate binds the list view to an adapter over the
 * commercants field and opens the detail screen on a tap. Each onResume shows the loader, closes
 * when offline, and otherwise starts CommercantFavori. That task fetches the "favori" list for the
 * saved udid in the background. It then refills commercants in place and notifies the adapter, or
 * closes the screen if the result is null. An empty result swaps the list for a message and a
 * button back to HomeActivity.
 */
package fr.fenbenex.papillesdor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import fr.fenbenex.papillesdor.commercant.Commercant;
import fr.fenbenex.papillesdor.commercant.CommercantAdapter;
import fr.fenbenex.papillesdor.commercant.CommercantDetailActivity;

import java.util.ArrayList;

public class FavoriActivity extends Activity {

	CommercantAdapter adapter;
	ListView liste ;
	
	/**
	 * The adapter holds this same list object, so updates must change its contents rather than
	 * assign a new list.
	 */
	ArrayList<Commercant> commercants = new ArrayList<Commercant>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favori);        
		
		liste = (ListView) findViewById(R.id.listFavori);					

		adapter = new CommercantAdapter(this, this.commercants);
				
		liste.setAdapter(adapter);
		liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int index,
					long id) {
				Commercant commercant = (Commercant) liste.getItemAtPosition(index);
				
				Intent intent = new Intent(FavoriActivity.this,CommercantDetailActivity.class);
				intent.putExtra("commercant", commercant);
				startActivity(intent);
			}
		});		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Shown again on every resume, since the task reruns each time; onPostExecute hides it
		// when data arrives.
		findViewById(R.id.loader_favori).setVisibility(View.VISIBLE);
				
		// pas internet ? on ferme.
		if(   !Tools.IsOnline(FavoriActivity.this) ){			
			Toast.makeText(FavoriActivity.this, "vous n'êtes pas connecté à internet.", Toast.LENGTH_LONG).show();
			finish();			
			// Without this return the task would still start after finish().
			return;
		}
		
		CommercantFavori task = new CommercantFavori();
		task.execute();

	}
	
	/* 
	 * lance la requete au webservices
	 * */
	private class CommercantFavori extends AsyncTask<String, Void, ArrayList<Commercant>> {

		@Override
		protected ArrayList<Commercant> doInBackground(String... args) {
			// on va demander la liste des commercant aux moitis
			ArrayList<Commercant> commercants;
			
			// on test si l'appli a internet
			if (   !Tools.IsOnline(FavoriActivity.this) ) {	// on ne se connecte pas
			    // Connectivity is checked again because it can change before the task runs; null
			    // tells onPostExecute to close the screen.
			    commercants = null;
			} else {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FavoriActivity.this);
				String UDID = prefs.getString("udid", "");
				
		        // Matches the "favori" branch of GestionWebservice.get, which needs only the udid.
		        String[] params = new String[] { "favori", UDID };
		        commercants = (ArrayList<Commercant>) GestionWebservice.get(FavoriActivity.this, params);
    		}
			return commercants;
		}

		@Override
		protected void onPostExecute(ArrayList<Commercant> result) {
			super.onPostExecute(result);
			
			if(result==null){
				Toast.makeText(FavoriActivity.this, "vous n'êtes pas connecté à internet.", Toast.LENGTH_SHORT).show();
				
				finish();
			}else{
				// clear followed by addAll keeps the adapter's list object; notifyDataSetChanged
				// then redraws the rows.
				commercants.clear();
				commercants.addAll(result);

				adapter.notifyDataSetChanged();
				
				findViewById(R.id.loader_favori).setVisibility(View.GONE);
				
				// With no favourite, the list is replaced by a message and a button that leads
				// back home; with some, the list comes back.
				if (commercants.size() == 0)
				{
					findViewById(R.id.listFavori).setVisibility(View.GONE);					
					findViewById(R.id.noResult).setVisibility(View.VISIBLE);
					
					Typeface fontAugie = Typeface.createFromAsset(getAssets(),  
					        "fonts/augie.ttf");
					Button btn = (Button) findViewById(R.id.btnYes);
					btn.setTypeface(fontAugie);
					btn.setOnClickListener(new View.OnClickListener()  {
						@Override
						public void onClick(View v) {
								// On ouvre le home en nettoyant toute la pile : onglets,  activités, ...
								Intent intent = new Intent(FavoriActivity.this, HomeActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					});	
					
				} else {
					// Restores the list in case an earlier resume found no favourite and hid it.
					findViewById(R.id.listFavori).setVisibility(View.VISIBLE);
					findViewById(R.id.noResult).setVisibility(View.GONE);
				}
			}
		}
	}
	
}
