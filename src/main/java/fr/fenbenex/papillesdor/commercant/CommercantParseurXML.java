/*
 * A SAX handler that builds the list of Commercant objects from XML. startElement opens a new text
 * buffer and creates the participant or place objects, characters adds text to the buffer, and
 * endElement copies the buffer into the field named by the closing tag. Tag names are compared
 * without regard to case. Each closed place is added to its participant, and each closed
 * participant is added to the list. getData ignores its URL and only returns what the last parse
 * built, so the parse must run first.
 */
package fr.fenbenex.papillesdor.commercant;

import android.os.Environment;

import fr.fenbenex.papillesdor.WebserviceHandler;

import java.io.File;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CommercantParseurXML extends DefaultHandler implements WebserviceHandler {

    //-- Variables les XML
    private StringBuffer buffer;
    private Commercant current;
    private ArrayList<Commercant> datas;
    /**
     * Field tags are applied only inside a participant; tags with the same names elsewhere are
     * ignored.
     */
    private boolean inItem;
    /**
     * Keeps prix and annee tied to the place being read, not to the merchant.
     */
    private boolean inPlace;
    private Place placeCurrent;
    private final String ITEM = "participant";

    File dir = new File(Environment.getExternalStorageDirectory()+"/files/.esmo/");

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // SAX may deliver one text node in several calls, so the text is appended rather than
        // assigned.
        String lecture = new String(ch, start, length);
        if (buffer != null) {
            buffer.append(lecture);
        }
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        // Integer.valueOf throws on text that is not a plain integer, such as text with spaces
        // around it, and that ends the parse.
        if (localName.equalsIgnoreCase("id") && inItem) {
            if (buffer != null)
                current.setId(Integer.valueOf(buffer.toString()));
            buffer = null;
        }

        if (localName.equalsIgnoreCase("commerce") && inItem) {
            if (buffer != null)
                current.setCommerce(buffer.toString());
            buffer = null;
        }

        if (localName.equalsIgnoreCase("nom") && inItem) {
            if (buffer != null)
                current.setNom(buffer.toString());
            buffer = null;
        }

        if (localName.equalsIgnoreCase("prenom") && inItem) {
            if (buffer != null)
                current.setPrenom(buffer.toString());
            buffer = null;
        }

        if (localName.equalsIgnoreCase("adresse") && inItem) {
            if (buffer != null)
                current.setAdresse(buffer.toString());
            buffer = null;
        }

        if (localName.equalsIgnoreCase("ville") && inItem) {
            if (buffer != null)
                current.setVille(buffer.toString());
            buffer = null;
        }

        if (localName.equalsIgnoreCase("cp") && inItem) {
            if (buffer != null)
                current.setCp(buffer.toString());
            buffer = null;
        }

        if (localName.equalsIgnoreCase("tel") && inItem) {
            if (buffer != null)
                current.setTel(buffer.toString());
            buffer = null;
        }

        if (localName.equalsIgnoreCase("photo") && inItem) {
            if (buffer != null)
                current.setPhoto(buffer.toString());
            buffer = null;
        }

        if (localName.equalsIgnoreCase("categorie_photo") && inItem) {
            if (buffer != null)
                current.setPhotoCategorie(buffer.toString());
            buffer = null;
        }

        if (localName.equalsIgnoreCase("description") && inItem) {
            if (buffer != null)
                current.setDesc(buffer.toString());
            buffer = null;
        }

        if (localName.equalsIgnoreCase("site") && inItem) {
            if (buffer != null)
                current.setSite(buffer.toString());
            buffer = null;
        }

        if (localName.equalsIgnoreCase("latitude") && inItem) {
            if (buffer != null)
                current.setLatitude(Double.valueOf(buffer.toString()));
            buffer = null;
        }

        if (localName.equalsIgnoreCase("longitude") && inItem) {
            if (buffer != null)
                current.setLongitude(Double.valueOf(buffer.toString()));
            buffer = null;
        }

        // distance
        if (localName.equalsIgnoreCase("distance") && inItem) {
            if (buffer != null)
                current.setDistance(buffer.toString());
            buffer = null;
        }

        // presence d'un bon plan
        if (localName.equalsIgnoreCase("bonplan") && inItem) {
            // The bon plan text is stored as it is; whether a bon plan exists depends only on
            // nb_bonplan.
            if (buffer != null)
                current.setTextBonPlan(buffer.toString());
            buffer = null;
        }

        // categorie
        if (localName.equalsIgnoreCase("categorie") && inItem) {
            if (buffer != null)
                current.setCategorie(buffer.toString());
            buffer = null;
        }

        // nb bon plan
        if (localName.equalsIgnoreCase("nb_bonplan") && inItem) {
            // Each participant starts with a bon plan; only "0" clears the flag.
            if (buffer != null) {
                if (buffer.toString().equals("0"))
                    current.setBonPlan(false);
            }
            buffer = null;
        } else if (localName.equalsIgnoreCase("is_fav") && inItem) {
            // favori
            if (buffer != null) {
                // Any value other than "0", not only "1", marks a favourite.
                if(!buffer.toString().equals("0"))
                    current.setFavori(true);
                else
                    current.setFavori(false);
            }
            buffer = null;
        }

        if (localName.equalsIgnoreCase("prix") && inItem && inPlace) {
            if (buffer != null)
                placeCurrent.setPrix(buffer.toString());
            buffer = null;
        }

        if (localName.equalsIgnoreCase("annee") && inItem && inPlace) {
            if (buffer != null)
                placeCurrent.setAnnee(buffer.toString());
            buffer = null;
        }

        // Closing a place adds it to the current participant and resets inPlace, so later prix or
        // annee tags are ignored until the next place opens.
        if (localName.equalsIgnoreCase("place") && inItem && inPlace) {
            buffer = null;
            current.addPlace(placeCurrent);
            inPlace = false;
        }

        // The participant is added only when its closing tag arrives, so a participant cut off
        // before it closes is left out.
        if (localName.equalsIgnoreCase(ITEM) && inItem) {
            buffer = null;
            datas.add(current);
            inItem = false;
        }
    }

    @Override
    public ArrayList<Commercant> getData(String url) {
        // Returns null if no document has been parsed yet, because the list is created only in
        // startDocument.
        return datas;
    }

    @Override
    public void processingInstruction(String target, String data)
            throws SAXException {
        super.processingInstruction(target, data);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Starting a new list here makes each parse begin empty, even when the handler is reused.
        datas = new ArrayList<Commercant>();
    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes atts) throws SAXException {
        // A new buffer at every start tag drops any text already collected for the enclosing
        // element.
        buffer = new StringBuffer();
        if (localName.equalsIgnoreCase(ITEM)) {
            current = new Commercant();
            // Every participant starts with a bon plan, and only an nb_bonplan of "0" clears it.
            current.setBonPlan(true);
            inItem = true;
        }

        if (localName.equalsIgnoreCase("categorie") && inItem) {
            // The category id is read from the "id" attribute when the tag opens; a missing
            // attribute makes Integer.valueOf throw.
            current.setCatId(Integer.valueOf(atts.getValue("id")));
        }

        if (localName.equalsIgnoreCase("place") && inItem) {
            inPlace  = true;
            placeCurrent = new Place();
        }

    }

}
