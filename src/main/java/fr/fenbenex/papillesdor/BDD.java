/*
 * Wraps a local SQLite cache of cities, categories and shops whose schema BddSQLite creates. Each
 * insertAll method opens the database, empties its table, writes the given list and closes again,
 * so a call replaces the table's content. The getAll methods read through the bdd handle without
 * opening it. The caller must therefore call open() first and close() afterwards, and an insertAll
 * in between leaves the handle closed.
 */
package fr.fenbenex.papillesdor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fr.fenbenex.papillesdor.commercant.Commercant;

import java.util.ArrayList;

public class BDD{

	private static final int VERSION_BDD = 1;				// version de la db
	private static final String NOM_BDD = "appyzz.papilledor.db";		// le nom du fichier

	/**
	 * Null until open() is called; close() does not clear it.
	 */
	private SQLiteDatabase bdd;

	private BddSQLite bddFiltre;
	
	private static final String TABLE_VILLE 		= "ville";				// le nom de la table des villes

	private static final String TABLE_CAT 		= "categorie";				// le nom de la table des categories
	
	private static final String TABLE_COMMERCANT 		= "commercant";				// le nom de la table de la liste de commercant

	private static final String TABLE_FAVORI 			= "favori";
	
	public BDD(Context context){
		//On crée la BDD et sa table
		bddFiltre = new BddSQLite(context, NOM_BDD, null, VERSION_BDD);
	}
	
	public void open(){
		//on ouvre la BDD en ecriture
		bdd = bddFiltre.getWritableDatabase();
	}

	public SQLiteDatabase getBDD(){
		return bdd;
	}

	public void close(){
		//on ferme l'access a la BDD
		bdd.close();
	}

	public void insertAllCat(ArrayList<Categorie> all){
		open();
		// Deleting every row first makes the list the whole new content; an empty list leaves the
		// table empty.
		bdd.delete(TABLE_CAT, null, null);
		for(Categorie cat : all){
			ContentValues values = new ContentValues();
			values.put("categorie_id", cat.getId());
			values.put("categorie_nom", cat.getNom());
			
			// The id column is the primary key, so a second row with the same id makes insert
			// return -1 and is left out rather than throwing.
			bdd.insert(TABLE_CAT, null, values);
		}
		close();
	}

	public void insertAllVille(ArrayList<Ville> all){
		open();
		bdd.delete(TABLE_VILLE, null, null);
		for(Ville ville : all){
			ContentValues values = new ContentValues();
			values.put("ville_id", ville.getId());
			values.put("ville_nom", ville.getNom());
			
			bdd.insert(TABLE_VILLE, null, values);
		}
		close();
	}

	public void insertAllCommercant(ArrayList<Commercant> all){
		open();
		bdd.delete(TABLE_COMMERCANT, null, null);
		for(Commercant commercant : all){
			ContentValues values = new ContentValues();
			values.put("commercant_id", commercant.getId());
			values.put("commercant_nom", commercant.getCommerce());
			
			bdd.insert(TABLE_COMMERCANT, null, values);
		}
		close();
	}
	
	public ArrayList<Commercant> getAllCommercant(){
		// Null columns select all of them in schema order, so index 0 is the id and index 1 the
		// name; rows come sorted by name.
		Cursor c = bdd.query(TABLE_COMMERCANT, null, null, null, null, null, "commercant_nom ASC ");
		ArrayList<Commercant> retour = new ArrayList<Commercant>();
		// An empty table gives an empty list, not null.
		if(!c.moveToFirst()){
			c.close();
			return retour;
		}else{
			do{
				Commercant commercant = new Commercant();
				commercant.setId(c.getInt(0));
				commercant.setCommerce(c.getString(1));
				retour.add(commercant);
			}while(c.moveToNext());
			c.close();
			return retour;
		}
	}

	public ArrayList<Ville> getAllVille(){
		Cursor c = bdd.query(TABLE_VILLE, null, null, null, null, null, "ville_nom ASC ");
		ArrayList<Ville> retour = new ArrayList<Ville>();
		if(!c.moveToFirst()){
			c.close();
			return retour;
		}else{
			do{
				Ville ville = new Ville();
				ville.setId(c.getInt(0));
				ville.setNom(c.getString(1));
				retour.add(ville);
			}while(c.moveToNext());
			c.close();
			return retour;
		}
	}

	public ArrayList<Categorie> getAllCat(){
		Cursor c = bdd.query(TABLE_CAT, null, null, null, null, null, "categorie_nom ASC ");
		ArrayList<Categorie> retour = new ArrayList<Categorie>();
		if(!c.moveToFirst()){
			c.close();
			return retour;
		}else{
			do{
				Categorie cat = new Categorie();
				cat.setId(c.getInt(0));
				cat.setNom(c.getString(1));
				retour.add(cat);
			}while(c.moveToNext());
			c.close();
			return retour;
		}
	}

	
}
