/*
 * Shows a list of Commercant objects passed in the launching intent, either as a list or as a
 * Google map with one marker per entry, and opens CommercantDetailActivity for the one picked.
 * onCreate reads the extras and, only when the list is not empty, wires the list, the map, the
 * markers and the list/map toggle. commercantMarkers ties each marker back to its Commercant so
 * info-window clicks can find it. onResume handles the empty case by showing a no-result panel
 * whose buttons depend on the geoloc flag. The page extra changes only the title and where the top
 * button leads.
 */
package fr.fenbenex.papillesdor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import fr.fenbenex.papillesdor.commercant.Commercant;
import fr.fenbenex.papillesdor.commercant.CommercantAdapter;
import fr.fenbenex.papillesdor.commercant.CommercantDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ResultActivity extends Activity {
	
	// **** Variables ****
	private ListView listeView; // Vue listviewresult
	/**
	 * Null until onCreate sets it. onResume relies on it being set, which holds because onCreate
	 * finishes the activity when the extra is missing.
	 */
	private ArrayList<Commercant> commercants = null; // Liste des commerçants
	/**
	 * Set from the geoloc extra. When there are no results, it decides whether the retry button
	 * goes back or opens the distance preferences.
	 */
	private Boolean geoloc = false; //Erreur de GPS
	/**
	 * getDouble returns 0.0 when a key is missing from the extras.
	 */
	private Double longitude = 0.0, latitude = 0.0; // Coordonnees GPS
	
	// google map
	private GoogleMap mapView;
	// conservation des Commercant associés à des Marker
	private HashMap<Marker, Commercant> commercantMarkers;

	// renvoie un Commercant suivant son rang
	public Commercant getCommercant(int index) {
		// Like ArrayList.get, throws IndexOutOfBoundsException for an index outside 0 to size-1.
		return commercants.get(index);
	}
	
	protected boolean isRouteDisplayed() {
		return false;
	}


	/**
	 * Evenement : Creation de l'activité
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);

		// récupération des valeurs transmises par l'appelant
		Bundle extras = getIntent().getExtras();
		
		// Liste des commerçants
		commercants = extras.getParcelableArrayList("commercants");
		// Calling finish() inside onCreate makes Android skip onStart and onResume and go straight
		// to onDestroy, so onResume never sees a null list.
		if (commercants == null) {
			finish();
			return;
		}
				
		// Coordonnees GPS
		longitude = extras.getDouble("longitude");
		latitude = extras.getDouble("latitude");
		// Boolean pour savoir si ont doit afficher l'erreur de GPS
		geoloc = extras.getBoolean("geoloc", false);
		// Origine de l'appel
		String page = extras.getString("page");
		// Bouton home
		ImageView imgHome = (ImageView) findViewById(R.id.btn_home);
		
		// With no results, none of the list or map setup runs; onResume shows the no-result panel
		// instead.
		if (commercants.size()>0) {
			// Changement des libelles suivant la page précédente
			if(page.equals("search")){
				// Label titre
				((TextView) findViewById(R.id.title_result)).setText("Mes commerçants");
				// Bouton home
				imgHome.setVisibility(View.VISIBLE);
				// Rentour sur la page d'accueil
				View.OnClickListener imgHomeListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ResultActivity.this, HomeActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ResultActivity.this.startActivity(intent);
					}
				};
				imgHome.setOnClickListener(imgHomeListener);
				
			} else if(page.equals("autour")) {
				// Label titre
				((TextView)findViewById(R.id.title_result)).setText("Autour de moi");
				// Bouton filtre
				imgHome.setVisibility(View.VISIBLE);
				// In "autour" mode the same button becomes a filter button: its background changes
				// and it leads to the search form through the home screen.
				imgHome.setBackgroundResource(R.drawable.selector_btn_filtre);
				
				View.OnClickListener imgHomeListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ResultActivity.this, HomeActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// HomeActivity answers goto=search by starting SearchActivity, so the user
						// reaches the search form with the home screen beneath it.
						intent.putExtra("goto", "search");
						ResultActivity.this.startActivity(intent);
					}
				};
				imgHome.setOnClickListener(imgHomeListener);
			}
			
			// **** Liste ****
			listeView = (ListView) findViewById(R.id.listResult);
			// Utilisation de l'adapteur
			CommercantAdapter adapter = new CommercantAdapter(this, commercants);
			// mise en vue adaptée du résultat
			listeView.setAdapter(adapter);
			// Ajout d'un événément sur la liste
			AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The item comes back from the adapter, and the same position is also sent as
					// idListe.
					Commercant commercant = (Commercant) listeView.getItemAtPosition(position);
					Intent intent = new Intent(ResultActivity.this, CommercantDetailActivity.class);
					intent.putExtra("commercant", commercant);
					intent.putExtra("idListe", position);
					ResultActivity.this.startActivity(intent);
				}
			};
			listeView.setOnItemClickListener(listenerItemClicked);
			// **** fin liste ****

			// mise en place du controle google map
			MapFragment mapFragment = ((MapFragment) this.getFragmentManager().findFragmentById(R.id.mapView));
			mapView = mapFragment.getMap();
			mapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(Marker marker) {
					// recupere et affiche la fiche du Commercant associé au Marker
					Commercant commercant = commercantMarkers.get(marker);
					Intent intent = new Intent(ResultActivity.this, CommercantDetailActivity.class);
					intent.putExtra("commercant", commercant);
					intent.putExtra("idListe", 0);
					ResultActivity.this.startActivity(intent);
				}
				
			});
			// **** fin google map ****
			// Masque la map au lancement de la page
			mapFragment.getView().setVisibility(View.GONE);
			// on construit les markers 
			commercantMarkers = new HashMap<Marker, Commercant>();
			// Each marker shows the commerce name as its title and the category as its snippet.
			// Its position is added to the bounds builder so the camera can fit every marker.
			Iterator<Commercant> commercantsIterator = commercants.iterator();
			final LatLngBounds.Builder builder = new LatLngBounds.Builder();
			while (commercantsIterator.hasNext()) {
				Commercant commercant = commercantsIterator.next();
				LatLng commercantMarkerPosition = new LatLng(commercant.getLatitude(), commercant.getLongitude());
				// on prépare le marqueur
				MarkerOptions commercantMarkerOptions = new MarkerOptions().position(commercantMarkerPosition).title(commercant.getCommerce()).snippet(commercant.getCategorie());
				// ajout du marker sur la carte
				Marker commercantMarker = mapView.addMarker(commercantMarkerOptions);
				// on renseigne le builder
				builder.include(commercantMarkerOptions.getPosition());
				// on lie le markervers le commercant
				commercantMarkers.put(commercantMarker, commercant);
			}
			// coordonnée de la carte
			final LatLngBounds bounds = builder.build();
			// newLatLngBounds needs the map to be laid out first, so the camera move waits for
			// onMapLoaded. build() always has at least one point here because the list is not
			// empty. With a single Commercant, the bounds shrink to that one point.
			mapView.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					mapView.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 30));
				}
			}
			);
			
			// **** Boutons liste et map ****
			Typeface fontAugie = Typeface.createFromAsset(getAssets(), "fonts/augie.ttf");
			TextView btnMap = (TextView) findViewById(R.id.btnCarte);
			TextView btnList = (TextView) findViewById(R.id.btnListe);
			btnMap.setTypeface(fontAugie);
			btnList.setTypeface(fontAugie);
			
			// The list is the first view shown, so its tab starts selected and the map tab
			// unselected.
			findViewById(R.id.btnListe).setSelected(true);
			findViewById(R.id.btnCarte).setSelected(false);
			
			// Afficher la carte
			View.OnClickListener btnMapListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Shows the map and hides the list, and moves the selected state onto the map
					// tab so the two tabs stay consistent.
					ResultActivity.this.findViewById(R.id.mapView).setVisibility(View.VISIBLE);
					ResultActivity.this.findViewById(R.id.listResult).setVisibility(View.GONE);
					ResultActivity.this.findViewById(R.id.btnListe).setSelected(false);
					ResultActivity.this.findViewById(R.id.btnCarte).setSelected(true);
				}
			};
			btnMap.setOnClickListener(btnMapListener);
			// Afficher la liste
			View.OnClickListener btnListListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The reverse of the map listener: the list is shown again and its tab is
					// marked selected.
					ResultActivity.this.findViewById(R.id.mapView).setVisibility(View.GONE);
					ResultActivity.this.findViewById(R.id.listResult).setVisibility(View.VISIBLE);
					ResultActivity.this.findViewById(R.id.btnListe).setSelected(true);
					ResultActivity.this.findViewById(R.id.btnCarte).setSelected(false);
				}
			};
			btnList.setOnClickListener(btnListListener);
			// **** Fin Bbuttons ****
		}
		
	}
	
	/* Lorsque l'on revient sur la page
	 * S'il n'y a pas de résultat
	 * on affiche une message pour élargir la zone de recherche ou annuler le filtre géolocalisation
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs every time the screen returns. onCreate skipped all setup for an empty list, so the
		// empty case is drawn here.
		if (commercants.size()==0){
			//On récupère la police d'écriture
			Typeface fontAugie = Typeface.createFromAsset(getAssets(), "fonts/augie.ttf");
			//On cache les boutons liste et carte
			findViewById(R.id.btnCarte).setVisibility(View.GONE);
			findViewById(R.id.btnListe).setVisibility(View.GONE);
			//Et la liste et la carte
			findViewById(R.id.listResult).setVisibility(View.GONE);
			findViewById(R.id.mapView).setVisibility(View.GONE);
			//On affiche le message d'erreur
			findViewById(R.id.noResult).setVisibility(View.VISIBLE);
			//On change la police des boutons
			((Button)findViewById(R.id.btnYes)).setTypeface(fontAugie);
			((Button)findViewById(R.id.btnNo)).setTypeface(fontAugie);
			//Retour page d'accueil
			findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The "no" button always goes home, clearing any activities above
					// HomeActivity.
					Intent intent = new Intent(ResultActivity.this, HomeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ResultActivity.this.startActivity(intent);
				}
			});
			// Adapatation du message si GPS activé
			if (!geoloc) {
				// Message d'information
				((TextView)findViewById(R.id.textNoResult)).setText("Aucun résultat, voulez-vous modifier votre recherche ?");
				// Bouton retour
				findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Without geolocation, finishing returns the user to the previous screen
						// to change their criteria.
						ResultActivity.this.finish();
					}
				});
			} else {
				//Page préférences
				findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// With geolocation, HomeActivity receives goto=pref and opens its distance
						// panel so the search radius can be widened.
						Intent intent = new Intent(ResultActivity.this, HomeActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("goto", "pref");
						startActivity(intent);
					}
				});
			}
		}
	}

}
