/*
 * Turns an action key in param[0] into a service URL and a matching parser, then returns whatever
 * that parser's getData builds from the URL. The meaning and order of param[1] onward depend on
 * the key. Callers cast the returned list to the type that parser produces.
 */
package fr.fenbenex.papillesdor;

import android.content.Context;

import fr.fenbenex.papillesdor.commercant.CheckinParseurJSON;
import fr.fenbenex.papillesdor.commercant.CommercantParseurJSON;
import fr.fenbenex.papillesdor.commercant.CommercantParseurXML;

import java.util.ArrayList;

public class GestionWebservice {
    /*
     * appel webservices
     * */
    static public ArrayList<?> get(Context context, String[] param){

        String url="";
        WebserviceHandler parser = null ;
        
        // "commercants" is tested apart from the chain below; since it matches none of those keys,
        // its XML parser is kept.
        if( param[0].equals("commercants") ){// en XML
        	url = "http://www.tasting-guide.example/webservices/index.php?type=participants&udid=" + param[1];
            parser = new CommercantParseurXML();
        }
               
        if( param[0].equals("filtre") ){// en json
        	url = context.getResources().getString(R.string.api_path)+"type=villecatcom&json";
            parser = new FiltreParseurJSON();
        }else if( param[0].equals("autour") ){// en json
        	// Example: {"autour", u, "48.8", "2.3", "12"} gives the api path followed by
        	// type=aroundme&udid=u&lat=48.8&lon=2.3&rayon=12&json.
        	url = context.getResources().getString(R.string.api_path) + "type=aroundme&udid=" + param[1] + "&lat=" + param[2] + "&lon=" + param[3] + "&rayon=" + param[4] + "&json";
            parser = new CommercantParseurJSON();
        }else if( param[0].equals("favori") ){// en json
    		url = context.getResources().getString(R.string.api_path) + "type=favoris&udid=" + param[1] + "&json";
            parser = new CommercantParseurJSON();
        }else if( param[0].equals("addFavori") ){// en json
    		// Unlike "favori", these two keys take the shop id in param[1] and the udid in
    		// param[2].
    		url = context.getResources().getString(R.string.api_path) + "type=favoris&action=add&id=" + param[1] + "&udid=" + param[2] + "&json";
            parser = new CommercantParseurJSON();
        }else if( param[0].equals("delFavori") ){// en json
    		url = context.getResources().getString(R.string.api_path) + "type=favoris&action=del&id=" + param[1] + "&udid=" + param[2] + "&json";
            parser = new CommercantParseurJSON();
        }else if( param[0].equals("search") ){// en json
    		url = context.getResources().getString(R.string.api_path) + "type=participants&udid=" + param[1] + "&rayon=" + param[2] + param[3] +"&json";
            parser = new CommercantParseurJSON();
        }else if( param[0].equals("getCheckInStatus") ){
        	url = context.getResources().getString(R.string.api_path)+"type=checkInStatus&json";
      		parser = new ConfigurationParseurJSON();
        }else if( param[0].equals("checkin") ){
        	url = "http://www.tasting-guide.example/webservices/checkin.php?commercant=" + param[1] + "&user=" + param[2] + "&lat=" + param[3] + "&lon=" + param[4] + "&json";
        	parser = new CheckinParseurJSON();
        }
                  
    	// A key matching no branch leaves parser null, so this call throws NullPointerException.
    	return parser.getData(url);
    }
}
