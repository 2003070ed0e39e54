/*
 * Holds a town's numeric id and name; toString gives "id name", for example "3 Paris".
 */
package fr.fenbenex.papillesdor;

public class Ville {
	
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
	
	@Override
	public String toString() {
		return id + " " + nom;
	}
}
