/*
 * Shows the details of one merchant, passed in as a Parcelable "commercant" extra. It fills the
 * labels, starts a photo task and wires buttons for home, share, favourite, check-in, call, web
 * page and navigation. The same Commercant object is read and changed by the click handlers and by
 * the two inner AsyncTasks. A favourite click flips the flag and icon at once, and GestionFavori
 * flips them back if the web service call fails. The check-in button starts invisible and is shown
 * only when GestionCheckIn, started from onCreate, gets "On" from the service.
 */
package fr.fenbenex.papillesdor.commercant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import fr.fenbenex.papillesdor.GestionWebservice;
import fr.fenbenex.papillesdor.HomeActivity;
import fr.fenbenex.papillesdor.R;
import fr.fenbenex.papillesdor.Tools;
import fr.fenbenex.papillesdor.checkin.CheckInActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class CommercantDetailActivity extends Activity {

	// -- Variables
	Commercant current = null;
	int idListe = 0;	
	/**
	 * Kept as a field, not a local, so GestionCheckIn.onPostExecute can still reach the button
	 * after onCreate has returned.
	 */
	public  ImageView imageView_checkIn = null; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commercant_detail);
		// The extras bundle and its "commercant" entry are used with no null check, so the
		// launching Intent must carry both.
		Bundle bundle = getIntent().getExtras();
		current = bundle.getParcelable("commercant");
		idListe = bundle.getInt("idListe");
				
		// This font is applied to the merchant name and to both tab buttons.
		Typeface augie = Typeface.createFromAsset(getAssets(),"fonts/augie.ttf");
		// Declared final so the favourite click handler can read the "udid" preference when it
		// builds its request.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		((TextView) findViewById(R.id.detail_adresse)).setText(current.getAdresse());
		((TextView) findViewById(R.id.detail_ville)).setText(current.getCp()+" "+current.getVille());
		((TextView) findViewById(R.id.detail_cat)).setText(current.getCategorie());
		
		// nom
		TextView txt_detailNom = ((TextView) findViewById(R.id.detail_nom));
		txt_detailNom.setText(current.getCommerce());
		txt_detailNom.setTypeface(augie);
		
		// prix
		TextView txt_detailPrix = ((TextView) findViewById(R.id.detail_prix));
		// Each Place adds one line of "prix annee" followed by a newline, so two places give two
		// lines; a merchant with no Place leaves the label empty.
		String textPrix = "";
		// Never changed, so detail_btn_left gets a weightSum of 0, which makes LinearLayout use
		// the sum of its children's weights instead.
		float defaultWeightSum = 0;

		Iterator<Place> it = current.getPlace().iterator();
		if (!it.hasNext()) {
			txt_detailPrix.setText(textPrix);
		} else {
			while(it.hasNext()) {
				Place tmp = it.next();
				textPrix += tmp.getPrix()+" "+tmp.getAnnee()+"\n";
				txt_detailPrix.setText(textPrix);
			}
		}
		
		// photo
		ImageView image = ((ImageView) findViewById(R.id.detail_photo));

        AsyncImage task = new AsyncImage(image, this, current);

        task.execute();

		TextView btn_text_description = (TextView) findViewById(R.id.btnDesc);
		final TextView btn_text_BonPlan = (TextView) findViewById(R.id.btnBonPlan);

		btn_text_description.setTypeface(augie);
		btn_text_BonPlan.setTypeface(augie);

		TextView text_detailDescription = (TextView) findViewById(R.id.detail_desc);
		text_detailDescription.setText(current.getDesc());
		// LinkMovementMethod makes any links in the description text clickable.
		text_detailDescription.setMovementMethod(LinkMovementMethod.getInstance());

		// ---------------------
		// DESCRIPTION + BONPLAN
		// ---------------------

		if (current.getBonPlan()) {

			// The second tab exists only for merchants flagged with a bon plan; its text is HTML
			// built by the parser and rendered through Html.fromHtml.
			final TextView text_detailBonPlan = (TextView) findViewById(R.id.detail_bonplan);
			text_detailBonPlan.setText(Html.fromHtml(current.getTextBonPlan()));
			text_detailBonPlan.setMovementMethod(LinkMovementMethod.getInstance());

			btn_text_BonPlan.setVisibility(View.VISIBLE);

			((LinearLayout) findViewById(R.id.detail_conteneur_onglet)).setWeightSum(2);
			// The description button gets the tab selector background only in the two-tab layout.
			btn_text_description.setBackgroundResource(R.drawable.selector_onglet);

			final View scroll_description = findViewById(R.id.scroll_desc);
			final View scroll_bonPlan = findViewById(R.id.scroll_bonplan);
			// The bon plan tab opens first, so its scroll view is shown, the description is hidden
			// and the selected states match.
			scroll_bonPlan.setVisibility(View.VISIBLE);
			scroll_description.setVisibility(View.GONE);

			btn_text_BonPlan.setSelected(true);
			btn_text_description.setSelected(false);

			// The two listeners swap which scroll view is visible and which button is selected;
			// without a bon plan no listener is set and only the description shows.
			btn_text_description.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					scroll_description.setVisibility(View.VISIBLE);
					scroll_bonPlan.setVisibility(View.GONE);
					btn_text_description.setSelected(true);
					btn_text_BonPlan.setSelected(false);
				}
			});

			btn_text_BonPlan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					scroll_description.setVisibility(View.GONE);
					scroll_bonPlan.setVisibility(View.VISIBLE);
					btn_text_BonPlan.setSelected(true);
					btn_text_description.setSelected(false);
				}
			});
		}

       // HOME
        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CommercantDetailActivity.this, HomeActivity.class);
                // With CLEAR_TOP, if HomeActivity is already in the back stack, the activities
                // above it are finished instead of a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

		// si pas de tel on enleve le bouton d'appel
		if(current.getTel().equals("")) {
            // An empty phone string removes the call button; getTel() must not return null,
            // because equals is called on it, and getSite() below has the same requirement.
            findViewById(R.id.btn_appel).setVisibility(View.GONE);
		}		

		// si pas de site web on enleve le bouton de site internet
		if(current.getSite().equals("")) {
            findViewById(R.id.btn_web).setVisibility(View.GONE);
		}
		
		// si pas de coords gps on enleve le bouton "voir sur la carte"
		if(current.getLatitude().equals(0.0)) {
            // equals(0.0) compares against a boxed Double, so only a latitude of exactly 0.0 hides
            // the map button; the longitude is not checked.
            findViewById(R.id.btn_geoloc).setVisibility(View.GONE);
		}

		((LinearLayout) findViewById(R.id.detail_btn_left)).setWeightSum(defaultWeightSum);

		// SHARE
		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared text reads "commerce, adresse, cp ville".
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, current.getCommerce()+ ", " + current.getAdresse() + ", " + current.getCp()+ " " + current.getVille());
				startActivity(Intent.createChooser(shareIntent, "Partager avec..."));
			}
		});

		// FAVORIS
		final ImageView image_btn_favori = (ImageView) findViewById(R.id.btn_favori);
		
		// The icon starts from the merchant's favourite flag; when the flag is false the layout's
		// default icon stays.
		if(current.getFavori()) {
			image_btn_favori.setImageResource(R.drawable.ico_favori_hover);
		}
		
		image_btn_favori.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// lance le service async de gestion des favoris
				GestionFavori myFavoris = new GestionFavori();

		    	// Prepare les parametres
		    	String[] myWSParameters = { "noAction", String.valueOf(current.getId()), prefs.getString("udid", "androidTest") };

				// The change is optimistic: the icon and flag flip before the service answers, and
				// GestionFavori.onPostExecute flips them back on failure. The "noAction"
				// placeholder is always replaced, and "androidTest" is sent when no "udid"
				// preference is stored.
				if(current.getFavori()) {
					image_btn_favori.setImageResource(R.drawable.ico_favori);
					myWSParameters[0] = "delFavori";
					myFavoris.execute(myWSParameters);
					current.setFavori(Boolean.FALSE);
				} else {
					image_btn_favori.setImageResource(R.drawable.ico_favori_hover);
					myWSParameters[0] = "addFavori";
					myFavoris.execute(myWSParameters);
					current.setFavori(true);
				}
			}
		});

		// CHECK IN
        imageView_checkIn = (ImageView) findViewById(R.id.btn_checkin);
		// INVISIBLE rather than GONE keeps the button's space, so the toolbar does not shift when
		// the check-in status arrives.
		imageView_checkIn.setVisibility(View.INVISIBLE);

		{
			// lance le service async de check in
			String[] myParams = new String[3];
        	// Only the action slot is filled; the other two entries stay null and go to
        	// GestionWebservice.get as they are.
        	myParams[0] = "getCheckInStatus";

			// The answer comes back in onPostExecute, which is the only place that makes the
			// button visible.
			GestionCheckIn myCheckIn = new GestionCheckIn();
	    	myCheckIn.execute(myParams);
		}


		imageView_checkIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check-in screen opens only after the user confirms with "Oui", which passes
				// the merchant along as an extra; "Non" only closes the dialog.
				AlertDialog.Builder adb = new AlertDialog.Builder(CommercantDetailActivity.this)
				.setTitle("Etes vous chez :")
				.setMessage(current.getCommerce())
				.setPositiveButton("Oui",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(CommercantDetailActivity.this,CheckInActivity.class);
						intent.putExtra("commercant", current);
						startActivity(intent);
					}
				})
				.setNegativeButton("Non",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				adb.show();
			}
		});

		// BTN CALL
		findViewById(R.id.btn_appel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials straight away rather than opening the dialer, which Android
                // allows only with the CALL_PHONE permission.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:"+current.getTel()));
                startActivity(callIntent);
            }
        });

		// BTN WEB
		findViewById(R.id.btn_web).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                String theUrl = current.getSite();
                if (!theUrl.startsWith("http://") && !theUrl.startsWith("https://")) {
                    theUrl = "http://" + theUrl;
                }

				Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse(theUrl));
				startActivity(webIntent);
			}
		});
		
		// BTN GEOLOC
		findViewById(R.id.btn_geoloc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address text goes into the navigation URI unencoded, so the navigation app
				// receives the spaces and any special characters as they are.
				String adresse = current.adresse + " " + current.cp + " " + current.ville;
				
				String geoUri = "google.navigation:q="+adresse;
				Intent geoActivityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
				startActivity(geoActivityIntent);
			}
		});

	}

	// ----------------------------------------------------------------------------------------------
	// -- GESTION CHECK IN : Asynchronous WebService task
	// ----------------------------------------------------------------------------------------------
	
    private class GestionCheckIn extends AsyncTask<String, Void, String> {

    	// Run asynchronous process in background
    	@Override
        protected String doInBackground(String... params) {
            // "Off" stays when the service returns null or an empty list, which keeps the button
            // hidden.
            String returnValue = "Off";

    		ArrayList<String> datas = (ArrayList<String>) GestionWebservice.get(CommercantDetailActivity.this, params);

            if(datas != null && datas.size() > 0) {
				// Only the first string of the answer is used as the status.
				returnValue = datas.get(0);
            }

        	return returnValue;
        }

    	// Affiche ou masque le bouton de check in selon le statut
    	@Override
        protected void onPostExecute(String rep) {

    		// Teste le resultat
			if(rep != null && rep.equals("On")){

                // Only the exact string "On" shows the button; any other value, or null, hides it.
                imageView_checkIn.setVisibility(View.VISIBLE);

			} else {

                imageView_checkIn.setVisibility(View.INVISIBLE);

			}
    	}
    }

	// ----------------------------------------------------------------------------------------------
	// -- GESTION FAVORIS : Asynchronous WebService task params == [ ACTION, ID_COMMERCANT, ID_USER, ]
	// ----------------------------------------------------------------------------------------------
	
    private class GestionFavori extends AsyncTask<String, Void, String> {

    	// Lance le traitement dans un thread en tache de fond
    	@Override
        protected String doInBackground(String... params) {

        	// "nok" is kept when offline, when the service returns null or when an add is missing
        	// from its answer, and it triggers the rollback in onPostExecute.
        	String rep = "nok";	// Resultat par defaut
        	
        	if (Tools.IsOnline(CommercantDetailActivity.this)){

    			ArrayList<Commercant> datas = (ArrayList<Commercant>) GestionWebservice.get(CommercantDetailActivity.this, params);

    			if(datas != null) {

    				// Test si l'ajout ou la suppression a bien ete effectutee
    				if(params[0].equals("addFavori")) {

    					// An add counts as done only if the returned list now contains this
    					// merchant's id; an empty list leaves "nok".
    					for(Commercant currentC : datas) {
    						if(params[1].equals(String.valueOf(currentC.getId()))) {
								rep = "ajouté à";
    						}
    					}

    				} else if ( params[0].equals("delFavori") ) {

    					// A delete counts as done unless the returned list still holds this
    					// merchant's id; an empty list therefore gives "retiré de".
    					rep = "retiré de";

    					for(Commercant currentC : datas) {
    						if(params[1].equals(String.valueOf(currentC.getId()))) {
								// The leading space makes the dialog text read "a bien été  ignoré
								// par", with two spaces.
								rep = " ignoré par";
    						}
    					}

    				} else {
						// Any other action reaches the confirmation dialog with this text in place
						// of a verb.
						rep = "Unknown request";
    				}
    			}
			}
			return rep;
        }

    	// Affiche le resultat de l'operation sur les favoris
    	@Override
        protected void onPostExecute(String rep) {

    		// On failure the optimistic toggle from the click handler is undone by flipping the
    		// flag and icon back, and no confirmation follows.
    		if (rep == null || rep.equals("nok")) {
				// The same "not connected" toast is shown for every failure, whether the device is
				// offline or the service's answer did not confirm the change.
				Toast.makeText(CommercantDetailActivity.this, getString(R.string.notconnected), Toast.LENGTH_SHORT).show();

				// Il s'agit d'une erreur - le favori n'a pas ete ajoute : on change l'état de l'icone du favori
				if(current.getFavori()) {
					current.setFavori(Boolean.FALSE);
					((ImageView) findViewById(R.id.btn_favori)).setImageResource(R.drawable.ico_favori);
				} else {
					current.setFavori(true);
					((ImageView) findViewById(R.id.btn_favori)).setImageResource(R.drawable.ico_favori_hover);
				}
				// Returning here skips the confirmation dialog below.
				return;
    		}

    		// Pop-up de confirmation de l'ajout aux favoris

			AlertDialog.Builder adb = new AlertDialog.Builder(CommercantDetailActivity.this)
            .setTitle(current.getCommerce())
            .setMessage("a bien été "+rep+" vos favoris")
            .setPositiveButton("Fermer",
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
              });
			// For example, a successful delete shows "a bien été retiré de vos favoris" under the
			// merchant's name.
			adb.show();
    	}
    }


}
