package fr.fenbenex.papillesdor;

import java.util.ArrayList;

/**
 * Fetches the answer at the given URL and turns it into a typed list of results.
 */
public interface WebserviceHandler {
	public ArrayList<?> getData(String url);
}
