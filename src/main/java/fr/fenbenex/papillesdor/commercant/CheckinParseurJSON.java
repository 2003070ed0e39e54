/*
 * Fetches a JSON array from a URL and reads only its first object. It returns a two-item list
 * holding that object's "Message" followed by its "Code". An empty array gives null, and so does
 * any exception raised by the fetch or by reading either key.
 */
package fr.fenbenex.papillesdor.commercant;

import fr.fenbenex.papillesdor.WebserviceHandler;
import fr.fenbenex.papillesdor.utils.JSonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckinParseurJSON implements WebserviceHandler{

	private ArrayList<String> datas = new ArrayList<String>();
    
	@Override
	public ArrayList<?> getData(String strUrl){
		JSONObject retourJSONObject = new JSONObject();
		JSONArray jsonListe = new JSONArray();
		
		try{
			jsonListe = JSonUtils.fetchReferentialDataFromJSONArray(strUrl);
			if(jsonListe.length() == 0){
				return  null;
			}
			// A fresh list is built on each call, so answers from earlier calls are never appended
			// to.
			datas = new ArrayList<String>();
			// Elements after the first are ignored.
			retourJSONObject = (JSONObject) jsonListe.get(0);
			datas.add(retourJSONObject.getString("Message"));
			datas.add(retourJSONObject.getString("Code"));
		}catch (Exception e){
			e.printStackTrace();
			// A failed fetch, or a reply missing Message or Code, gives no answer.
			return null;
		}
	return datas;	
	}
}
