/*
 * Holds a price and a year as two strings and carries them between Android components through a
 * Parcel, writing prix then annee and reading them back in that order; toString joins them with
 * one space, so prix "12" and an empty annee give "12 " with a trailing space.
 */
package fr.fenbenex.papillesdor.commercant;

import android.os.Parcel;
import android.os.Parcelable;

public class Place implements Parcelable{
    public int describeContents() {
        return 0;
    }

    String prix = "";

    public String getAnnee() {
        return annee;
    }

    public String getPrix() {
        return prix;
    }

    public void setAnnee(String annee) {
        this.annee = annee;
    }

    public void setPrix(String prix) {
        this.prix = prix;
    }

    public String toString(){
        return prix + " " + annee;
    }

    String annee = "";

    public Place(){

    }

    public void getFromParcel(Parcel parcel){
        // Reads in the same order writeToParcel writes, so swapping these two lines would exchange
        // the price and the year.
        this.setPrix(parcel.readString());
        this.setAnnee(parcel.readString());
    }

    public void writeToParcel(Parcel parcel, int flags){
        parcel.writeString(this.prix);
        parcel.writeString(this.annee);
    }

    public Place(Parcel in){
        super();
        getFromParcel(in);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Place createFromParcel(Parcel in) {
            return new Place(in);
        }

        public Object[] newArray(int size){
            return null;
        }
    };
}
