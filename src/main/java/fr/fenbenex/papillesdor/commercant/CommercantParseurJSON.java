/*
 * Turns the JSON array fetched from a URL through JSonUtils into a list of Commercant objects,
 * each with its prize Places and optional bon plan text. Every key except "distance" is required,
 * because JSONObject.get and getInt throw when a key is absent. One bad record therefore makes the
 * whole call return null.
 */
package fr.fenbenex.papillesdor.commercant;

import fr.fenbenex.papillesdor.WebserviceHandler;
import fr.fenbenex.papillesdor.utils.JSonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommercantParseurJSON implements WebserviceHandler {
    // -- Variables globales
    private ArrayList<Commercant> datas = new ArrayList<Commercant>();

    @Override
    public ArrayList<?> getData(String url) {
        // These first values are replaced: jsonArray by the fetch, and jsonObject by each record
        // and then by each place.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            jsonArray = JSonUtils.fetchReferentialDataFromJSONArray(url);

            // The list is created again on every call, so a reused parser never mixes results from
            // two fetches.
            datas = new ArrayList<Commercant>();

            // Parcours les propriétés
            for (int i=0;i<jsonArray.length();i++)
            {
                Commercant data = new Commercant();
                jsonObject = (JSONObject) jsonArray.get(i);
                // Reading through toString lets the id arrive either as a JSON number or as a
                // numeric string.
                data.setId(Integer.valueOf(jsonObject.get("id_participants").toString()));
                data.setCommerce(jsonObject.get("nom_commerce").toString());
                data.setNom(jsonObject.get("nom_participants").toString());
                data.setAdresse(jsonObject.get("adresse_participants").toString());
                data.setVille(jsonObject.get("nom_villes").toString());
                data.setCp(jsonObject.get("cp_villes").toString());
                data.setTel(jsonObject.get("tel_participants").toString());
                data.setPhoto(jsonObject.get("photo_participants").toString());
                data.setPhotoCategorie(jsonObject.get("photo_categories").toString());
                data.setDesc(jsonObject.get("description").toString());
                data.setSite(jsonObject.get("site_participants").toString());
                // Coordinates must be numeric strings; a parse error here fails the whole list.
                data.setLatitude(Double.parseDouble(jsonObject.get("latitude").toString()));
                data.setLongitude(Double.parseDouble(jsonObject.get("longitude").toString()));

                // Distance
                if(jsonObject.has("distance"))
                    data.setDistance(jsonObject.getString("distance"));

                // -- BON PLAN
                data.setBonPlan(jsonObject.getInt("nb_bonplan") == 1);

                JSONArray bonplan = jsonObject.getJSONArray("bonplan");

                // Only the first bon plan is used, written as HTML: the title in bold, two line
                // breaks, the text, two line breaks, then the link.
                if(bonplan != null && bonplan.length() > 0) {
                    JSONObject bp = (JSONObject) bonplan.get(0);
                    data.setTextBonPlan("<b>"+bp.getString("titre") +"</b><br/><br/>"+bp.getString("texte")+"<br/><br/>"+bp.getString("link"));
                }

                data.setCategorie(jsonObject.get("nom_categories").toString());
                // Only a value of exactly 1 marks the merchant as a favourite.
                data.setFavori(jsonObject.getInt("is_fav") == 1);

                JSONArray places = jsonObject.getJSONArray("places");
                if(places != null) {
                    for (int j=0;j<places.length();j++)
                    {
                        // jsonObject now points at the place, which is safe only because every
                        // merchant field is read before this loop; moving a merchant read below it
                        // would read the place object instead.
                        jsonObject = (JSONObject) places.get(j);
                        Place place = new Place();
                        place.setAnnee(jsonObject.get("annee_challenges").toString());
                        place.setPrix(jsonObject.get("nom_place").toString());
                        data.addPlace(place);
                    }
                }

                datas.add(data);
            }

        } catch(Exception e) {
            e.printStackTrace();
            // A failed fetch or record gives null, which callers take as no answer.
            return null;
        }

        return datas;
    }
}
