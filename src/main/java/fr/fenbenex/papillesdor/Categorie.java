/*
 * Holds one category's numeric id and name, filled from the web service or the local table.
 */
package fr.fenbenex.papillesdor;

public class Categorie {
	protected int id = 0;
	protected String nom = "";
	
	public int getId() {
		return id;
	}

	public String getNom() {
		return nom;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setNom(String nom) {
		this.nom = nom;
	}
	
	public String toString(){
		return id + " " + nom;
	}
}
