/*
 * Creates the schema behind BDD: three tables, each with an integer primary key id and a text
 * name. On a version change all three are dropped and rebuilt, which empties the cache until the
 * insertAll methods of BDD fill it again.
 */
package fr.fenbenex.papillesdor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BddSQLite extends SQLiteOpenHelper{
	// base filtre
	private static final String TABLE_VILLE 		= "ville";
	private static final String TABLE_CAT 		= "categorie";
	private static final String TABLE_COMMERCANT 		= "commercant";
	
	// base favori
	private static final String TABLE_FAVORI 			= "favori";
	
	public BddSQLite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// The name and version come from BDD; a version higher than the one on disk triggers
		// onUpgrade.
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_VILLE + " ( "
				+ "ville_id INTEGER PRIMARY KEY, "
				+ "ville_nom TEXT"
				+ " ); ");

		db.execSQL("CREATE TABLE " + TABLE_CAT + " ( "
				+ "categorie_id INTEGER PRIMARY KEY, "
				+ "categorie_nom TEXT"
				+ " ); ");

		db.execSQL("CREATE TABLE " + TABLE_COMMERCANT + " ( "
				+ "commercant_id INTEGER PRIMARY KEY, "
				+ "commercant_nom TEXT"
				+ " ); ");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE " + TABLE_VILLE + ";");
		db.execSQL("DROP TABLE " + TABLE_CAT + ";");
		db.execSQL("DROP TABLE " + TABLE_COMMERCANT + ";");
		
		onCreate(db);
	}

}
