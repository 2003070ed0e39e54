package fr.fenbenex.papillesdor;

import java.util.ArrayList;

/**
 * Turns one raw response string into a typed list of results.
 */
public interface WebserviceHandler {
	public ArrayList<?> getData(String data);
}
