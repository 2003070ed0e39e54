/*
 * Builds the home screen. It can ask the user to turn on GPS, lets them set a search distance that
 * is kept in the default shared preferences, and wires the buttons that open the other screens.
 * The check-in button starts hidden and appears only when a background GestionCheckIn task gets
 * "On" back from GestionWebservice.get. Two intent extras change how the screen opens. askGps
 * triggers the GPS prompt before any view is wired. goto, handled last, either forwards straight
 * to SearchActivity or opens the distance panel. The distance panel is toggled by its tab and
 * closed by any tap on the root view.
 */
package fr.fenbenex.papillesdor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import fr.fenbenex.papillesdor.checkin.PageInfoCheckIn;

import java.util.ArrayList;

public class HomeActivity extends Activity {
	// définition des boutons principaux
	Button btn_CheckIn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		// **** GPS
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The flag defaults to false, so only callers that set askGps explicitly get the GPS
			// check.
			Boolean askGps = extras.getBoolean("askGps", false);
			if (askGps) {
				// Vérifie si le gestionnaire GPS est activé
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				// Only the GPS provider is tested, so the prompt still appears when network
				// location is available.
				boolean is_on = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				if (!is_on) {
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
					// setCancelable(false) stops the back key from dismissing the dialog, so the
					// user has to pick one of the two buttons.
					alertBuilder.setMessage("Le GPS est désactivé. Voulez vous l'activer?").setCancelable(false);
					// Lien pour se rendre dans les paramètres du téléphone
					DialogInterface.OnClickListener parametresClickListener = new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							// AlertDialog buttons dismiss the dialog on click, so nothing closes
							// it before the system location settings screen opens.
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(intent);
						}
					};
					alertBuilder.setPositiveButton("Paramètres", parametresClickListener);
					DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();
						}
					};
					alertBuilder.setNegativeButton("Cancel", cancelClickListener);
					alertBuilder.create().show();
					
				}
			}
		}

		// **** initialisation param
		final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to 12 km when no distance has been saved yet; the seek bar listener below
		// writes the same key.
		int distance = defaultSharedPreferences.getInt("distance", 12);
		// **** évenement clic sur Parametres (onglet)
		final View btn_prefView = this.findViewById(R.id.btn_pref);
		final View homeParamView = this.findViewById(R.id.home_param);
		View.OnClickListener btn_prefViewListener = new View.OnClickListener() {
			public void onClick(View view) {
				// Si on clique sur parametres
				if (homeParamView.getVisibility() == View.GONE) {
					homeParamView.setVisibility(View.VISIBLE);
					homeParamView.bringToFront();
				} else
					homeParamView.setVisibility(View.GONE);
			}
		};
		
		btn_prefView.setOnClickListener(btn_prefViewListener);
		// **** evenement clic sur l'ensemble de la vue
		final View homeAllView = this.findViewById(R.id.home_all);
		View.OnClickListener homeAllViewListener = new View.OnClickListener() {
			public void onClick(View view) {
				// Si le conteneur pref s'affiche...
				if (homeParamView.getVisibility() != View.GONE) {
					homeParamView.setVisibility(View.GONE);
				}
			}
		};
		homeAllView.setOnClickListener(homeAllViewListener);
		// **** label distance
		TextView value_param = (TextView) findViewById(R.id.value_param);
		value_param.setText(distance + " km");
		// **** barre distance
		final SeekBar seekBar = (SeekBar) findViewById(R.id.distance);
		// The change listener is attached only after this call, so restoring the saved value fires
		// no onProgressChanged and writes nothing back. Position p stands for p + 1 km, as in the
		// listener below.
		seekBar.setProgress(distance - 1);
		SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBarProgress) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBarProgress) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBarProgress, int position, boolean fromUser) {
				// The bar starts at zero while distances start at 1 km: position 0 shows and
				// stores 1, and position 11 shows and stores 12.
				int progress = position + 1;
				TextView value_param = (TextView) findViewById(R.id.value_param);
				value_param.setText(progress + " km");
				// commit() writes synchronously on every progress step, so the stored value
				// matches the label last shown.
				defaultSharedPreferences.edit().putInt("distance", progress).commit();
			}
		};
		seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		// **** évènement clic sur "i"
		final View infoView = this.findViewById(R.id.btn_info);
		View.OnClickListener infoViewListener = new View.OnClickListener() {
			public void onClick(View view) {
				 Intent intent = new Intent(HomeActivity.this, InfoActivity.class);
				 HomeActivity.this.startActivity(intent);
			}
		};
		infoView.setOnClickListener(infoViewListener);
		
		// **** pour le boutons en Style Augie
		Typeface fontAugie = Typeface.createFromAsset(getAssets(), "fonts/augie.ttf");
		// **** initialisation du style des boutons du Home
		// Check-in
		btn_CheckIn = (Button) findViewById(R.id.btnCheckIn);
		// Hidden until the background status request answers. INVISIBLE, unlike GONE, keeps the
		// button's space in the layout, so the other buttons do not move when it appears.
		btn_CheckIn.setVisibility(View.INVISIBLE);
		// Only the first slot is filled; the other two stay null and are passed to
		// GestionWebservice.get as they are.
		String[] request = new String[3];
		request[0] = "getCheckInStatus";
		GestionCheckIn gestion = new GestionCheckIn();
		// The task runs asynchronously, so the typeface and click listener set below are in place
		// whenever the result arrives.
		gestion.execute(request);
		btn_CheckIn.setTypeface(fontAugie);
		// Affichage page Check-in
		View.OnClickListener btn_CheckInListener = new View.OnClickListener() {
			public void onClick(View view) {
				 Intent intent = new Intent(HomeActivity.this, PageInfoCheckIn.class);
				 HomeActivity.this.startActivity(intent);
			}
		};
		btn_CheckIn.setOnClickListener(btn_CheckInListener);
		// Autour de moi
		Button btn_Autour = (Button) findViewById(R.id.btnAutour);
		btn_Autour.setTypeface(fontAugie);
		// Affichage page Autour
		View.OnClickListener btn_AutourListener = new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(HomeActivity.this, AutourActivity.class);
				HomeActivity.this.startActivity(intent);
			}
		};
		btn_Autour.setOnClickListener(btn_AutourListener);
		// Mes favoris
		Button btn_Favori = (Button) findViewById(R.id.btnFavori);
		btn_Favori.setTypeface(fontAugie);
		// Affichage page Favoris
		View.OnClickListener btn_FavoriListener = new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(HomeActivity.this, FavoriActivity.class);
				HomeActivity.this.startActivity(intent);
			}
		};
		btn_Favori.setOnClickListener(btn_FavoriListener);
		// Les commerçants
		Button btn_Commercant = (Button) findViewById(R.id.btnCommercant);
		btn_Commercant.setTypeface(fontAugie);
		// Affichage page Comercant
		View.OnClickListener btn_CommercantListener = new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(HomeActivity.this, SearchActivity.class);
				HomeActivity.this.startActivity(intent);
			}
		};
		btn_Commercant.setOnClickListener(btn_CommercantListener);
		
		// Handled after every listener is wired, so a panel opened by "pref" can be closed by its
		// tab or by tapping outside it.
		if (extras != null) {
			String goto_value = extras.getString("goto");
			if (goto_value != null) {
				// SearchActivity is started on top of this activity, so pressing back from it
				// returns to the home screen.
				if (goto_value.equals("search"))
					// Si on vient de la ResultActivity car le critère
					// géolocalisation est activé
					this.startActivity(new Intent(this, SearchActivity.class));
				else if(goto_value.equals("pref")) {
					// Si pas de résultat
					//on affiche la fenetre des préférences
					homeParamView.setVisibility(View.VISIBLE);
					homeParamView.bringToFront();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * GESTION DU BOUTON CHECK-IN
	 *
	 */
	private class GestionCheckIn extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String parameters[]) {
			// Starts as "Off", so a null or empty answer from the web service keeps the button
			// hidden.
			String status = "Off";
			@SuppressWarnings("unchecked")
			ArrayList<String> result = (ArrayList<String>) GestionWebservice.get(HomeActivity.this, parameters);
			if (result != null && result.size()>0){
				status = result.get(0);
			}
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, which is why it can change btn_CheckIn; only the exact string
			// "On" shows the button.
			if (result!=null && result.equals("On"))
				btn_CheckIn.setVisibility(View.VISIBLE);
			else
				btn_CheckIn.setVisibility(View.INVISIBLE);
		}
	}

}
