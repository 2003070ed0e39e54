/*
 * Builds a search form from the locally cached merchants, towns and categories, then hands the
 * chosen criteria to SearchTmpActivity. The database is read once in onCreate, and its three lists
 * feed the autocomplete field and the two choice dialogs. The listeners record each choice in the
 * fields ville, categorie and geoloc, where 0 or false means no filter, and switch the matching
 * button state and label on or off. Picking a town and pressing "around" exclude each other,
 * because each one clears the other's flag. The search button reads those fields and the typed
 * text only at click time.
 */
package fr.fenbenex.papillesdor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fr.fenbenex.papillesdor.commercant.Commercant;

import java.util.ArrayList;

public class SearchActivity extends Activity {
	
	/**
	 * Id of the chosen town, 0 when none; it is sent as the "ville" extra.
	 */
	int ville = 0;
	/**
	 * Id of the chosen category, 0 when none; it is sent as the "categorie" extra.
	 */
	int categorie = 0;
	/**
	 * True only after the "around" button; picking a town or clearing it sets it back to false.
	 */
	Boolean geoloc = false;
	ArrayList<Commercant> commercantsTmp = new ArrayList<Commercant>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		// Keeps the soft keyboard hidden when the screen opens, even though the autocomplete field
		// could take focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Typeface font = Typeface.createFromAsset(this.getAssets(), "fonts/augie.ttf");
		
		findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchActivity.this, HomeActivity.class);
				// If HomeActivity is already in the back stack, the activities above it, this one
				// included, are closed instead of a new copy being stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		Button btn_recherche = (Button) findViewById(R.id.btn_recherche);
		btn_recherche.setTypeface(font);
		
		// The database is open only for the three reads; the lists are final so the listeners
		// below can still use them after it is closed.
		BDD bdd = new BDD(this);
		bdd.open();
		final ArrayList<Commercant> listeCommercants = bdd.getAllCommercant();
		final ArrayList<Ville> listeVilles = bdd.getAllVille();
		final ArrayList<Categorie> listeCategories = bdd.getAllCat();
		bdd.close();
		
		// One entry per merchant, in the same order as listeCommercants; identical names are kept
		// as separate entries.
		ArrayList<String> listeCommerces = new ArrayList<String>();
		for (int i=0; i<listeCommercants.size(); i++) {
			listeCommerces.add(listeCommercants.get(i).getCommerce());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listeCommerces);
		
		AutoCompleteTextView search_commercant = (AutoCompleteTextView) findViewById(R.id.search_commercant);
		// With a threshold of 1, suggestions appear from the first typed character.
		search_commercant.setThreshold(1);
		search_commercant.setTypeface(font);
		search_commercant.setAdapter(adapter);
		
		final Button btn_categorie = (Button) findViewById(R.id.btn_categorie);
		btn_categorie.setTypeface(font);
		final TextView text_categorie = (TextView) findViewById(R.id.text_categorie);
		text_categorie.setTypeface(font);
		
		// categorieNoms runs parallel to listeCategories, so the index the dialog reports maps
		// back to an id: tapping the third name gives index 2, which stores
		// listeCategories.get(2).getId().
		final String[] categorieNoms = new String[listeCategories.size()];
		for (int l=0; l<listeCategories.size(); l++) {
			categorieNoms[l] = listeCategories.get(l).getNom();
		}
		final View.OnClickListener btn_categorieListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
				builder.setTitle("Choisissez une catégorie");
				
				builder.setItems(categorieNoms, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int categorieInt) {
						findViewById(R.id.btn_categorie).setSelected(true);
						TextView text_categorie = (TextView) findViewById(R.id.text_categorie);
						text_categorie.setVisibility(View.VISIBLE);
						findViewById(R.id.delete_cat).setVisibility(View.VISIBLE);
						text_categorie.setText(categorieNoms[categorieInt]);
						// The stored value is the category's own id, not the list index.
						categorie = listeCategories.get(categorieInt).getId();
					}
				});
				
				AlertDialog categorieDialog = builder.create();
				categorieDialog.show();
			}
		};
		btn_categorie.setOnClickListener(btn_categorieListener);
		
		// Clearing the category hides its label and delete icon again and resets categorie to 0.
		findViewById(R.id.delete_cat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.btn_categorie).setSelected(false);
				findViewById(R.id.delete_cat).setVisibility(View.INVISIBLE);
				findViewById(R.id.text_categorie).setVisibility(View.INVISIBLE);
				categorie = 0;
			}
		});
		
		// Same parallel array for towns, used by the town dialog.
		final String[] villeNoms = new String[listeVilles.size()];
		for (int v=0; v<listeVilles.size(); v++) {
			villeNoms[v] = listeVilles.get(v).getNom();
		}
		
		TextView text_ville = (TextView) findViewById(R.id.text_ville);
		text_ville.setTypeface(font);
		
		ImageView btn_essonne = (ImageView) findViewById(R.id.btn_essonne);
		final View.OnClickListener btn_essonneListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
				builder.setTitle("Choisissez une ville");
				
				builder.setItems(villeNoms, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int villeInt) {
						// Choosing a town deselects "around" and turns geoloc off, so a search
						// carries either a town or a position, never both.
						findViewById(R.id.btn_essonne).setSelected(true);
						findViewById(R.id.btn_autour).setSelected(false);
						TextView text_ville = (TextView) findViewById(R.id.text_ville);
						text_ville.setVisibility(View.VISIBLE);
						findViewById(R.id.delete_ville).setVisibility(View.VISIBLE);
						text_ville.setText(villeNoms[villeInt]);
						ville = listeVilles.get(villeInt).getId();
						geoloc = false;
					}
				});
				
				AlertDialog villeDialog = builder.create();
				villeDialog.show();
			}
		};
		btn_essonne.setOnClickListener(btn_essonneListener);
		
		findViewById(R.id.delete_ville).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.btn_essonne).setSelected(false);
				findViewById(R.id.btn_autour).setSelected(false);
				findViewById(R.id.text_ville).setVisibility(View.INVISIBLE);
				findViewById(R.id.delete_ville).setVisibility(View.INVISIBLE);
				geoloc = false;
				ville = 0;
			}
		});
		
		findViewById(R.id.btn_autour).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.btn_essonne).setSelected(false);
				findViewById(R.id.btn_autour).setSelected(true);
				// "Around" mode hides the town label and resets ville to 0, because the device
				// position takes the place of the town filter.
				findViewById(R.id.text_ville).setVisibility(View.INVISIBLE);
				findViewById(R.id.delete_ville).setVisibility(View.INVISIBLE);
				geoloc = true;
				ville = 0;
			}
		});
		
		findViewById(R.id.btn_recherche).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SearchTmpActivity reads these four extras; the text is whatever is in the field
				// at click time, whether or not a suggestion was picked.
				Intent intent = new Intent(SearchActivity.this, SearchTmpActivity.class);
				intent.putExtra("geoloc", geoloc);
				intent.putExtra("ville", ville);
				intent.putExtra("categorie", categorie);
				AutoCompleteTextView search_commercant = (AutoCompleteTextView) findViewById(R.id.search_commercant);
				String value = search_commercant.getText().toString();
				if (value == null) value = "";
				intent.putExtra("commerce", value);
				startActivity(intent);
			}
		});
	}
}
