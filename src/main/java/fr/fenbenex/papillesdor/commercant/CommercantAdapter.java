/*
 * Backs a list view with a list of Commercant, one row per merchant. getView inflates the
 * commercant_view layout and collects its widgets into a CommercantView holder stored as the row's
 * tag. It fills name, address, postcode and town, distance and the first Place's price and year
 * from the merchant. It then starts two background loaders, one for the category icon and one for
 * the merchant photo, which update the row's ImageViews when they finish. The list is kept by
 * reference, not copied.
 */
package fr.fenbenex.papillesdor.commercant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.fenbenex.papillesdor.R;

import java.util.ArrayList;

public class CommercantAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;	
	private ArrayList<Commercant> commercantliste;
	
	public CommercantAdapter(Context context,ArrayList<Commercant> list) {
		this.context = context;
		this.commercantliste = list;
	}
		
	@Override
	public int getCount() {
		return commercantliste.size();
	}

	@Override
	public Object getItem(int position) {
		return commercantliste.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are merchant ids, not positions.
		return commercantliste.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call; convertView is not reused
		View view = null;
		if (null == view) {
			inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.commercant_view, null);

			CommercantView commercantView = new CommercantView();
			commercantView.nom = (TextView) view.findViewById(R.id.c_nom);
			commercantView.adresse = (TextView) view.findViewById(R.id.c_adresse);			
			commercantView.ville = (TextView) view.findViewById(R.id.c_cpville);
			commercantView.distance = (TextView) view.findViewById(R.id.c_distance);
			commercantView.prix = (TextView) view.findViewById(R.id.c_prix);
			commercantView.photo = (ImageView) view.findViewById(R.id.c_photo);
			commercantView.categorie = (ImageView) view.findViewById(R.id.ic_cat);
					
			view.setTag(commercantView);
			
			Commercant c = commercantliste.get(position);
			Place p = null;
			// Only the first Place supplies the price line; with no places the price text keeps
			// the layout's default.
			if (c.getPlace().size()>0){
				p = c.getPlace().get(0);
			}
			
			commercantView.nom.setText(c.getCommerce());
			commercantView.adresse.setText(c.getAdresse());
			// Postcode and town share one TextView, separated by a space.
			commercantView.ville.setText(c.getCp() + " " + c.getVille());
			commercantView.distance.setText(c.getDistance());		
			if(p!=null){
				commercantView.prix.setText(p.getPrix() + " " + p.getAnnee());
			}			
			
			// A merchant with no photo name has its photo view hidden.
			if(c.getPhoto().equals("")){
				commercantView.photo.setVisibility(View.GONE);
			}
			
			if(c.getImg()==null){
				commercantView.photo.setImageBitmap(c.getImg());
			}
			
			
			// The category icon is hidden when the merchant has no category photo name.
			if(c.getPhotoCategorie().equals("")){
				commercantView.categorie.setVisibility(View.GONE);
			}
			
			// Both loaders are started on every getView call, including for views hidden above.
			// Each one sets its bitmap into the view passed here once it has loaded.
			AsyncImagesCat asyncImagesCat = new AsyncImagesCat(commercantView.categorie,context,c.getPhotoCategorie());
			asyncImagesCat.execute();
			
			AsyncImage asyncImage = new AsyncImage(commercantView.photo, context,c);
			asyncImage.execute();
			
		}
		return view;
	}

}
