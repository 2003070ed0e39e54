/*
 * Bundles what one merchant's map marker needs: its coordinates, shop name, category name and the
 * Commercant it stands for. The constructor fills every field at once and each setter replaces one
 * field without checks, so any of them may be null.
 */
package fr.fenbenex.papillesdor.maps;

import fr.fenbenex.papillesdor.commercant.Commercant;

public class CommercantOverlayItem {
    /**
     * Boxed Double, so it can be null; unboxing a null into a double throws NullPointerException.
     */
    private Double latitude;
    private Double longitude;
    private String nomCommerce;
    private String nomcategorie;

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getNomCommerce() {
        return nomCommerce;
    }

    public void setNomCommerce(String nomCommerce) {
        this.nomCommerce = nomCommerce;
    }

    public String getNomcategorie() {
        return nomcategorie;
    }

    public void setNomcategorie(String nomcategorie) {
        this.nomcategorie = nomcategorie;
    }

    public Commercant getCommercant() {
        return commercant;
    }

    public void setCommercant(Commercant commercant) {
        this.commercant = commercant;
    }

    private Commercant commercant;



    /**
     * Latitude comes before longitude, and both are Double, so passing them swapped still
     * compiles.
     */
    public CommercantOverlayItem(Double latitude,Double longitude, String nomCommerce,String nomCategorie,Commercant commercant){
        this.latitude = latitude;
        this.longitude = longitude;
        this.nomCommerce = nomCommerce;
        this.nomcategorie = nomCategorie;
        this.commercant = commercant;
    }

}
