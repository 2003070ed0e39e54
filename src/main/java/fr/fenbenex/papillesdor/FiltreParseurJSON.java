/*
 * Turns one JSON response into three lists for filtering: cities, categories and shops. The result
 * has cities at index 0, categories at 1 and shops at 2, or is null when anything fails.
 */
package fr.fenbenex.papillesdor;

import fr.fenbenex.papillesdor.commercant.Commercant;
import fr.fenbenex.papillesdor.utils.JSonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FiltreParseurJSON implements WebserviceHandler{

	/**
	 * Each call on the same instance inserts three more entries at the front; GestionWebservice
	 * creates a new parser per request.
	 */
	private ArrayList<Object> datas 		= new ArrayList<Object>();	// contient ville, cat commercant
	private ArrayList<Commercant> commercants;
	private ArrayList<Categorie> categories;
	private ArrayList<Ville> villes;

	@Override
	public ArrayList<?> getData(String url){

		try
		{
			JSONObject jDatas = JSonUtils.fetchReferentialData(url);
			// getJSONArray throws when a key is missing, so all three arrays must be present or
			// the result is null.
			JSONArray jArrayParticipant 	= jDatas.getJSONArray("Participants");
			JSONArray jArrayVille 		= jDatas.getJSONArray("Villes");
			JSONArray jArrayCategories 	= jDatas.getJSONArray("Categorie");
			
				// pour les ville
				villes = new ArrayList<Ville>();
				for (int idx = 0; idx < jArrayVille.length(); idx++)
				{
					Ville ville = new Ville();
					JSONObject itemJSon = (JSONObject) jArrayVille.get(idx);
					// Going through toString accepts both a JSON number and a numeric string, e.g.
					// 7 or "7" gives 7; anything else throws and leads to null.
					ville.setId( Integer.valueOf( itemJSon.get("id_villes").toString() ) ); 			
					ville.setNom( itemJSon.get("nom_villes").toString() );				
					villes.add(ville);
				}
				// add(1) and add(2) need the list to already hold 1 and 2 items, so these three
				// inserts must keep this order.
				datas.add(0, villes); 
				
				// pour les catagories
				categories = new ArrayList<Categorie>();
				for (int idx = 0; idx < jArrayCategories.length(); idx++)
				{
					Categorie cat = new Categorie();
					JSONObject itemJSon = (JSONObject) jArrayCategories.get(idx);
					cat.setId( Integer.valueOf( itemJSon.get("id_categories").toString() ) ); 			
					cat.setNom( itemJSon.get("nom_categories").toString() );				
					categories.add(cat);
				}
				datas.add(1, categories); 
				

				// pour les commercants
				commercants = new ArrayList<Commercant>();
				for (int idx = 0; idx < jArrayParticipant.length(); idx++)
				{
					Commercant commercant = new Commercant();
					JSONObject itemJSon = (JSONObject) jArrayParticipant.get(idx);
					commercant.setId( Integer.valueOf( itemJSon.get("id_participants").toString() ) ); 			
					commercant.setCommerce( itemJSon.get("nom_commerce").toString() );				
					commercants.add(commercant);
				}
				datas.add(2, commercants); 
		}
		catch (Exception e)
		{
			// Any failure gives null rather than fewer than three lists.
			e.printStackTrace();
			return null;
		}
		
		return datas;
	}
}
