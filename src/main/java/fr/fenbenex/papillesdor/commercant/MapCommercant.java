/*
 * A HashMap from String keys to lists of Commercant, with no behaviour added.
 */
package fr.fenbenex.papillesdor.commercant;

import java.util.ArrayList;
import java.util.HashMap;

public class MapCommercant extends HashMap<String,ArrayList<Commercant>> {

    private static final long serialVersionUID = 1L;

    public MapCommercant() {}
}
