/*
 * Plain holder of public view references for one merchant entry, filled and read by the code that
 * uses it.
 */
package fr.fenbenex.papillesdor.commercant;

import android.widget.ImageView;
import android.widget.TextView;

public class CommercantView {

	//-- Variables
	public TextView nom;
	public TextView adresse;
	public TextView ville;
	public ImageView photo;
	public TextView prix;
	public TextView distance;
	public ImageView categorie;
	
	//-- Constructeur
	public CommercantView() {}
}
