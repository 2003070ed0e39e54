/*
 * Ignores both arguments and always returns a new empty list.
 */
package fr.fenbenex.papillesdor;

import java.util.ArrayList;

import org.xml.sax.helpers.DefaultHandler;

public class ContainerData {
	
	public static ArrayList<?> getDatas(String urlDatas, DefaultHandler handler){
		
		return new ArrayList<Object>();
	}
	
}
