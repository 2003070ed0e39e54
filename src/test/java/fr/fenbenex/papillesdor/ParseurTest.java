/*
 * Checks the parsers on real web service answers and on hand-written XML. A searched shop must
 * keep its award places, bon plan text, position and category picture. A shop without a bon plan
 * gets empty strings. The "filtre" answer yields cities, categories and shops. In the XML,
 * nb_bonplan decides the bon plan flag and an empty list parses.
 */
package fr.fenbenex.papillesdor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.fenbenex.papillesdor.commercant.Commercant;
import fr.fenbenex.papillesdor.commercant.CommercantParseurXML;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

public class ParseurTest extends DeviceTestBase {

	@Test
	public void shopsComeWithTheirPlacesAndBonPlan() {
		Commercant fournil = shop(1);
		// Places keep their order as given, each as award and year.
		assertEquals("[Or 2012, Argent 2013]", fournil.getPlace().toString());
		assertTrue(fournil.getBonPlan());
		assertEquals("<b>Offre de bienvenue</b><br/><br/>Une viennoiserie offerte pour l'achat d'une baguette de tradition."
				+ "<br/><br/>www.fournil-agora.example/bon-plan", fournil.getTextBonPlan());
		assertEquals(48.6246, fournil.getLatitude(), 0);
		assertEquals("cat-boulangerie.png", fournil.getPhotoCategorie());
		// Searched without a position, so with no distance.
		assertEquals("", fournil.getDistance());

		Commercant roux = shop(5);
		assertFalse(roux.getBonPlan());
		// Missing bon plan text and site come out as empty strings rather than null, so callers
		// can use them directly.
		assertEquals("", roux.getTextBonPlan());
		assertEquals("", roux.getSite());
	}

	@Test
	public void filtreGivesCitiesCategoriesAndShopsByPosition() {
		// The "filtre" answer is a list of three lists: cities, categories, then every shop, here
		// 7.
		ArrayList<?> filtre = GestionWebservice.get(context(), new String[] { "filtre" });
		assertEquals("[1 Évry-Courcouronnes, 2 Étampes, 3 Massy]", filtre.get(0).toString());
		assertEquals("[1 Boulangerie-Pâtisserie, 2 Boucherie-Charcuterie, 3 Fromagerie]", filtre.get(1).toString());
		List<?> commercants = (List<?>) filtre.get(2);
		assertEquals(7, commercants.size());
		assertEquals("Au Fournil de l'Agora", ((Commercant) commercants.get(0)).getCommerce());
	}

	@Test
	public void xmlShopsKeepTheirBonPlanFlagAndAnEmptyListParses() throws Exception {
		// An empty participants element must give an empty list rather than fail.
		assertEquals("[]", xml("").toString());
		List<Commercant> shops = xml("<participant><id>1</id><nb_bonplan>0</nb_bonplan></participant>"
				+ "<participant><id>2</id><nb_bonplan>1</nb_bonplan></participant>");
		// nb_bonplan 0 gives false and 1 gives true.
		assertFalse(shops.get(0).getBonPlan());
		assertTrue(shops.get(1).getBonPlan());
	}

	private static List<Commercant> xml(String participants) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		CommercantParseurXML parser = new CommercantParseurXML();
		// The participants are wrapped in a root element so the fragment is a complete document
		// for the SAX parser, with the Commercant parser as handler.
		factory.newSAXParser().parse(new InputSource(new StringReader("<participants>" + participants + "</participants>")), parser);
		return parser.getData(null);
	}
}
