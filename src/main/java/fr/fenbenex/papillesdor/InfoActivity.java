/*
 * Shows the information screen. The title and contact button use the Augie font, a home button
 * returns to HomeActivity, and the contact button offers an email app. Two HTML text blocks are
 * rendered with links the user can tap. Everything is set up once in onCreate and no state is
 * kept.
 */
package fr.fenbenex.papillesdor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class InfoActivity extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		
		// **** initialisation de la police de caracteres en Augie ****
		Typeface fontAugie = Typeface.createFromAsset(getAssets(), "fonts/augie.ttf");
		// With FLAG_ACTIVITY_CLEAR_TOP, an existing HomeActivity in the task is brought back and
		// every activity above it is removed, so no second home copy is stacked.
		this.findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InfoActivity.this, HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				InfoActivity.this.startActivity(intent);
			}
		});
		
		//Titre
		((TextView)findViewById(R.id.title)).setTypeface(fontAugie);
		
		//Bouton contact
		Button btn_Contact = (Button)findViewById(R.id.btnContact);
		btn_Contact.setTypeface(fontAugie);
		btn_Contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The recipient goes in EXTRA_EMAIL as a String array. createChooser always shows
				// the app picker instead of reusing a default app.
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@chambre.example" });
				startActivity(Intent.createChooser(emailIntent, "Envoyer un email..."));
			}
		});
		
		//Binder le HTML
		TextView info_debut = (TextView)findViewById(R.id.text_info_debut);
		// Html.fromHtml turns the markup into styled text. The anchor would be drawn without the
		// movement method on the next line, but it would not respond to taps.
		info_debut.setText(Html.fromHtml("<p>Le Challenge des commerces alimentaires organisé par la Chambre Exemple, en partenariat avec la Chambre de métiers et de l'artisanat  de l'Essonne, est destiné à promouvoir et valoriser les commerçants du secteur alimentaire, sédentaires ou non, et les restaurateurs situés en Essonne. Plus d’infos sur le site <a href=\"http://www.concours.example\">www.concours.example</a>.</p>"));
		info_debut.setMovementMethod(LinkMovementMethod.getInstance());
		
		TextView info_apres = (TextView)findViewById(R.id.text_info_apres);
		// Concatenated into one HTML string. Its h2, i, b and u tags become styled spans, and its
		// tel: anchors become dialler links once LinkMovementMethod is set on the view.
		String textInfo2 =  	"<h2><i>OURS</i></h2>" + 
				"<p><i>En vertu de l’article 6 de la loi n°2004-575 du 21 juin 2004 pour la confiance en l’économie numérique, il est précisé aux Utilisateurs l’identité des différents intervenants dans le cadre de sa réalisation et de son suivi :<br/>" +
				"<b>* Propriétaire et/ou éditeur :</b> Chambre Exemple, établissement public de l’Etat à caractère administratif<br/>" +
				"Sise 2 rue de l'Exemple<br/>" + 
				"CS 00000<br/>" +
				"00000 Exempleville Cedex<br/>" +
				"Tél. : <a href=\"tel:+33100000000\">01 00 00 00 00</a> - Fax : 01 00 00 00 01<br/>" +
				"<b>* Directeur de publication : Jean DUPONT</b>, Président de la Chambre Exemple<br/>" + 
				"<b>* Responsable de la rédaction : Paul MARTIN</b>, Directeur Général de la Chambre Exemple</i></p>" + 
				"<p><b><i>Conception et réalisation Application Android et Apple :</i></b><br/>" + 
				" STUDIO EXEMPLE <br/>" + 
				"Agence Mobile Exempleville<br/>" +
				"<i>1 avenue de l'Exemple </i><br/>" +
				"<i>00000 EXEMPLEVILLE</i><br/>" +
				"Tél.: <a href=\"tel:+33900000000\">+33 (0)9 00 00 00 00 </a><br/></p>" + 
				"<h2><i>DECLARATION CNIL</i></h2>" + 
				"<p><i>Le présent site a fait l'objet d'une déclaration à la CNIL conformément à la Loi n° 78-17 du 6 janvier 1978 réformée relative à l'informatique, aux fichiers et aux libertés, enregistrée sous le numéro de récépissé ...</i></p>" + 
				"<p>Le commerçant dispose à tout moment d'un droit d'accès, de rectification et d'opposition aux données personnelles le concernant auprès de la Chambre Exemple</p>" +
				"<b><i>* <u>Géolocalisation</u><br/>" + 
				"La Géolocalisation permet d’utiliser la localisation GPS du smartphone de l’utilisateur en temps réel avec son consentement explicite.</i></b></p>" + 
				"<p><b><i>* <u>Check-in</u></i></b><br/>" + 
				"En se basant sur la localisation GPS du smartphone. L’utilisateur effectue un \"check-in\" autrement dit il se géolocalise pour signifier sa présence dans un lieu et également le communiquer à ses amis via le partage réseaux sociaux.</p>" + 
				"<p>Voir <a href=\"http://www.concours.example/index.php?menus=mension\">l’ensemble des mentions légales</a></p>";
		info_apres.setText(Html.fromHtml(textInfo2));
		// This block needs its own movement method, otherwise neither its tel: links nor its web
		// link respond to taps.
		info_apres.setMovementMethod(LinkMovementMethod.getInstance());
	}

}
