/*
 * Holds one merchant: text fields, coordinates, ids, category, two flags, a list of Place entries
 * and an in-memory photo Bitmap. It is passed between Android components as a Parcelable.
 * writeToParcel and getFromParcel must handle the fields in exactly the same order and with the
 * same types. img is never parcelled, so a copy rebuilt from a Parcel has a null photo until
 * setImg is called again.
 */
package fr.fenbenex.papillesdor.commercant;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Commercant implements Parcelable {
		
	/**
	 * String fields start as empty strings, so callers such as the list adapter can call
	 * equals("") on them until a setter stores something else.
	 */
	protected String commerce = "";
	protected String nom = "";
	protected String prenom = "";
	protected String desc = "";
	protected String adresse = "";
	protected String cp = "";
	protected String ville = "";
	protected String site = "";
	protected String tel = "";
	protected String photo = "";
	protected String photoCat = "";
	/**
	 * Boxed Doubles; writeDouble unboxes them, so they must not be null when the object is
	 * parcelled.
	 */
	protected Double longitude = 0.0;
	protected Double latitude = 0.0;
	protected String distance = "";
	protected int id = 0;
	protected ArrayList<Place> place = new ArrayList<Place>();
	/**
	 * Set by the photo loader after a download; it is excluded from the Parcel.
	 */
	Bitmap img = null;
	protected String categorie = "";
	protected int catId = 0;
	/**
	 * Boxed Booleans that are unboxed in writeToParcel, so a null value there throws
	 * NullPointerException.
	 */
	protected Boolean bonPlan = false;
	protected Boolean favori = false;
	protected String textBonPlan = "";
	
	public Commercant(){
		
	}
	
	/**
	 * Appends without checking for duplicates.
	 */
	public void addPlace(Place p){
		place.add(p);
	}
		
	public String getAdresse(){
		return adresse;
	}
	
	public Boolean getBonPlan(){
		return bonPlan;
	}
	
	public int getCatId() {
		return catId;
	}

	public String getCategorie() {
		return categorie;
	}

	public String getCommerce(){
		return commerce;
	}
	
	public String getCp(){
		return cp;
	}
	
	public String getDesc(){
		return desc;
	}
	
	public String getDistance(){
		return distance;
	}
	
	public Boolean getFavori(){
		return favori;
	}
	
	public int getId(){
		return id;
	}
	
	public Bitmap getImg(){
		return img;
	}
	
	public Double getLatitude(){
		return latitude;
	}
	
	public Double getLongitude(){
		return longitude;
	}
	
	public String getNom(){
		return nom;
	}
	
	public String getPhoto(){
		return photo;
	}
	
	public String getPhotoCategorie(){
		return photoCat;
	}
	
	/**
	 * Returns the live list, so changes made by callers change this merchant.
	 */
	public ArrayList<Place> getPlace(){
		return place;
	}
	
	public String getPrenom(){
		return prenom;
	}
	
	public String getSite(){
		return site;
	}
	
	public String getTel(){
		return tel;
	}
	
	public String getTextBonPlan(){
		return textBonPlan;
	}
	
	public String getVille(){
		return ville;
	}
	
	public void setAdresse(String adresse){
		this.adresse = adresse;
	}
	
	public void setBonPlan(Boolean b){
		this.bonPlan = b;
	}
	
	public void setCatId(int i){
		this.catId = i;
	}
	
	public void setCategorie(String s){
		this.categorie = s;
	}
	
	public void setCommerce(String s){
		this.commerce = s;
	}
	
	public void setCp(String s){
		this.cp = s;
	}
	
	public void setDesc(String d){
		this.desc = d;
	}
	
	public void setDistance(String d){
		this.distance = d;
	}
	
	public void setFavori(Boolean f){
		this.favori = f;
	}
	
	public void setId(int i){
		this.id = i;
	}
	
	public void setImg(Bitmap b){
		this.img = b;
	}
	
	public void setLatitude(Double d){
		this.latitude = d;
	}
	
	public void setLongitude(Double d){
		this.longitude = d;
	}
	
	public void setNom(String n){
		this.nom = n;
	}
	
	public void setPhoto(String p){
		this.photo = p;
	}
	
	public void setPhotoCategorie(String c){
		this.photoCat = c;
	}
	
	public void setPrenom(String p){
		this.prenom = p;
	}
	
	public void setSite(String s){
		this.site = s;
	}
	
	public void setTel(String t){
		this.tel = t;
	}
	
	public void setTextBonPlan(String b){
		this.textBonPlan = b;
	}
		
	public void setVille(String v){
		this.ville = v;		
	}
		
    /**
     * Fields are joined by single spaces, so commerce "Cafe" with categorie "Bar" and an empty
     * desc gives "Cafe Bar " with a trailing space.
     */
    public String toString(){
    	return commerce + " " + categorie + " " +desc;
    }
    
    
    // ==> Parcelable
    
    public Commercant(Parcel data) {
    	// Fills every field from the Parcel through the setters, in the order writeToParcel wrote
    	// them.
    	getFromParcel(data);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
    	public Commercant createFromParcel(Parcel source) {
    		return new Commercant(source);
    	}

    	public Object[] newArray(int size) {
    		return null;
    	}
    };

    /**
     * No file descriptors are written, hence 0.
     */
    public int describeContents() {
    	return 0;
    }

    /**
     * Field order here is the wire format. Any field added or moved must be changed in
     * getFromParcel in the same position, or every later read is shifted.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commerce);
        dest.writeString(nom);
        dest.writeString(prenom);
        dest.writeString(desc);
        dest.writeString(adresse);
        dest.writeString(ville);
        dest.writeString(cp);
        dest.writeString(tel);
        dest.writeString(photo);
        dest.writeString(photoCat);
        dest.writeString(site);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeString(distance);
        dest.writeInt(id);
        dest.writeString(categorie);
        dest.writeInt(catId);        
        // Booleans travel as 1 or 0 and are read back by comparing with 1.
        dest.writeInt(bonPlan ? 1 : 0);
        dest.writeInt(favori ? 1 : 0);
        dest.writeString(textBonPlan);
        // Written last as a typed list, which relies on Place being Parcelable and exposing
        // CREATOR.
        dest.writeTypedList(place);
    }
   
    public void getFromParcel(Parcel in) {
    	setCommerce(in.readString());
    	setNom(in.readString());
    	setPrenom(in.readString());
    	setDesc(in.readString());
    	setAdresse(in.readString());
    	setVille(in.readString());
    	setCp(in.readString());
    	setTel(in.readString());
    	setPhoto(in.readString());
    	setPhotoCategorie(in.readString());    	
    	setSite(in.readString());
    	setLongitude(in.readDouble());
    	setLatitude(in.readDouble());
    	setDistance(in.readString());
    	setId(in.readInt());
    	setCategorie(in.readString());
    	setCatId(in.readInt());
    	setBonPlan((in.readInt()==1));
    	setFavori((in.readInt()==1));
    	setTextBonPlan(in.readString());
    	// A new list replaces the current one before readTypedList fills it from the Parcel.
    	place = new ArrayList<Place>();
    	in.readTypedList(place, Place.CREATOR);
    }

    // <== Parcelable
}
