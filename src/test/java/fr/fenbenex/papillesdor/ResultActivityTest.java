/*
 * Checks the results screen. List rows show each shop's fields, download their images into the
 * cache and open the shop. The map shows one tappable marker per shop. The home button's "goto"
 * extra depends on the page. An empty result offers to go back or, for a position search, to widen
 * the distance.
 */
package fr.fenbenex.papillesdor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import fr.fenbenex.papillesdor.commercant.Commercant;
import fr.fenbenex.papillesdor.commercant.CommercantDetailActivity;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ResultActivityTest extends DeviceTestBase {

	private static ResultActivity results(String page, boolean geoloc, ArrayList<Commercant> shops) {
		// "page" selects the title and the home button's target; "geoloc" selects what the
		// empty-result buttons do.
		Intent intent = new Intent().putParcelableArrayListExtra("commercants", shops).putExtra("page", page).putExtra("geoloc", geoloc);
		return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
	}

	/** Au Fournil de l'Agora, then La Cave à Fromages. */
	private ArrayList<Commercant> aroundFournil() {
		// The last argument, 1, keeps shops within 1 km of shop 1: the one at 0,9 km is in, the
		// one at 1,1 km is out.
		return shops("autour", udid, "48.6246", "2.4282", "1");
	}

	private static String text(View view, int id) {
		// An id of 0 means the given view is itself the TextView.
		return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
	}

	private static int shopOpened(Intent intent) {
		assertOpens(CommercantDetailActivity.class, intent);
		// Returns the id of the shop passed to the detail screen, after checking that screen is
		// the one opened.
		return intent.<Commercant>getParcelableExtra("commercant").getId();
	}

	@Test
	public void listRowsShowTheShopsWithTheirImagesAndOpenThem() throws Exception {
		ArrayList<Commercant> shops = aroundFournil();
		ResultActivity result = results("search", false, shops);
		assertEquals("Mes commerçants", text(result.findViewById(R.id.title_result), 0));
		ListView list = (ListView) result.findViewById(R.id.listResult);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Au Fournil de l'Agora", text(row, R.id.c_nom));
		assertEquals("10 place de l'Agora", text(row, R.id.c_adresse));
		assertEquals("91000 Évry-Courcouronnes", text(row, R.id.c_cpville));
		// Distances are formatted with one decimal and a decimal comma; shop 1 is at the search
		// point, hence 0,0 km.
		assertEquals("0,0 km", text(row, R.id.c_distance));
		assertEquals("Or 2012", text(row, R.id.c_prix));

		// finishTasks lets the image downloads finish; the shop picture and the category picture
		// are both cached under their file names.
		finishTasks();
		assertNotNull(shops.get(0).getImg());
		assertTrue(new File(result.getCacheDir(), "fournil-agora.png").isFile());
		assertTrue(new File(result.getCacheDir(), "cat-boulangerie.png").isFile());

		shadowOf(list).performItemClick(1);
		Intent shop = nextStarted(result);
		assertEquals(3, shopOpened(shop));
		// idListe carries the clicked row's position, 1 here, alongside shop 3.
		assertEquals(1, shop.getIntExtra("idListe", -1));
		Intent home = click(result, R.id.btn_home);
		assertOpens(HomeActivity.class, home);
		// From a search page, home is opened without a "goto", so it stays on the home screen.
		assertNull(home.getStringExtra("goto"));
	}

	@Test
	public void mapShowsAMarkerPerShopAndATapOpensIt() throws Exception {
		ResultActivity result = results("search", false, aroundFournil());
		ViewGroup map = (ViewGroup) result.findViewById(R.id.mapView);
		assertEquals(View.GONE, map.getVisibility());

		result.findViewById(R.id.btnCarte).performClick();
		assertEquals(View.VISIBLE, map.getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.listResult).getVisibility());
		// One marker per shop, in list order, each labelled "name - category".
		assertEquals(2, map.getChildCount());
		assertEquals("Au Fournil de l'Agora - Boulangerie-Pâtisserie", text(map.getChildAt(0), 0));
		assertEquals("La Cave à Fromages - Fromagerie", text(map.getChildAt(1), 0));
		map.getChildAt(1).performClick();
		assertEquals(3, shopOpened(nextStarted(result)));

		result.findViewById(R.id.btnListe).performClick();
		assertEquals(View.VISIBLE, result.findViewById(R.id.listResult).getVisibility());
		assertEquals(View.GONE, map.getVisibility());
	}

	@Test
	public void aroundMePageFilterButtonLeadsToTheSearchFormThroughHome() throws Exception {
		ResultActivity result = results("autour", false, aroundFournil());
		assertEquals("Autour de moi", text(result.findViewById(R.id.title_result), 0));
		Intent home = click(result, R.id.btn_home);
		assertOpens(HomeActivity.class, home);
		// From the around-me page, home gets "goto" set to "search", which makes HomeActivity open
		// the search form.
		assertEquals("search", home.getStringExtra("goto"));
	}

	@Test
	public void emptyResultGoesBackOrWidensTheDistance() throws Exception {
		ResultActivity byCriteria = results("search", false, new ArrayList<Commercant>());
		assertEquals(View.VISIBLE, byCriteria.findViewById(R.id.noResult).getVisibility());
		assertEquals("Aucun résultat, voulez-vous modifier votre recherche ?", text(byCriteria.findViewById(R.id.textNoResult), 0));
		assertOpens(HomeActivity.class, click(byCriteria, R.id.btnNo));
		// With geoloc false, the yes button only finishes this screen, going back to the search.
		byCriteria.findViewById(R.id.btnYes).performClick();
		assertTrue(byCriteria.isFinishing());

		Intent home = click(results("search", true, new ArrayList<Commercant>()), R.id.btnYes);
		assertOpens(HomeActivity.class, home);
		// With geoloc true, yes leads home with "pref", which opens the distance panel so the
		// radius can be widened.
		assertEquals("pref", home.getStringExtra("goto"));
	}
}
