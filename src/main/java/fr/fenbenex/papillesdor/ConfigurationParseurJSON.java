/*
 * Fetches one JSON object and returns a list holding its checkIn value as text; on failure the
 * list comes back without it, which is empty for a fresh instance.
 */
package fr.fenbenex.papillesdor;

import fr.fenbenex.papillesdor.utils.JSonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ConfigurationParseurJSON implements WebserviceHandler
{
	private ArrayList<String> datas = new ArrayList<String>();	// contient le statut du check-in

	@Override
	public  ArrayList<?> getData(String url){

		JSONObject jObj = new JSONObject();
		
		try
		{
			jObj = JSonUtils.fetchReferentialData(url);
			datas.add(jObj.get("checkIn").toString()); 
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return datas;
	}
}
