/*
 * Checks the search form, which reads the cities, categories and shop names cached by the splash
 * screen. Picking a city, a category and a name must pass their ids and the text to the search
 * screen. Around-me and the clear buttons must reset those choices and switch position search on
 * or off.
 */
package fr.fenbenex.papillesdor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchActivityTest extends DeviceTestBase {

	private SearchActivity search;

	/** The form reads the local cache, which the splash screen fills. */
	@Before
	public void cacheFilledBySplash() throws Exception {
		// Waiting for the splash screen to start its next screen ensures the cache is filled
		// before the form reads it.
		nextStarted(Robolectric.buildActivity(SplashScreen.class).setup().get());
		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
	}

	private String pick(int button, int item) {
		search.findViewById(button).performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		dialog.clickOnItem(item);
		// The dialog's items are shown sorted by name, and the clicked index refers to that sorted
		// order.
		return Arrays.toString(dialog.getItems());
	}

	@Test
	public void cityCategoryAndNameGoToTheSearch() throws Exception {
		// Index 1 of the sorted cities is Étampes, whose id in the filtre answer is 2, hence ville
		// 2 below.
		assertEquals("[Massy, Étampes, Évry-Courcouronnes]", pick(R.id.btn_essonne, 1));
		assertEquals("Étampes", ((TextView) search.findViewById(R.id.text_ville)).getText().toString());
		// Index 0 of the sorted categories is Boucherie-Charcuterie, id 2, hence categorie 2
		// below.
		assertEquals("[Boucherie-Charcuterie, Boulangerie-Pâtisserie, Fromagerie]", pick(R.id.btn_categorie, 0));
		assertEquals("Boucherie-Charcuterie", ((TextView) search.findViewById(R.id.text_categorie)).getText().toString());
		AutoCompleteTextView name = (AutoCompleteTextView) search.findViewById(R.id.search_commercant);
		// The name field completes from all 7 shops of the cache.
		assertEquals(7, name.getAdapter().getCount());
		name.setText("saint");

		Intent run = click(search, R.id.btn_recherche);
		assertOpens(SearchTmpActivity.class, run);
		assertEquals(2, run.getIntExtra("ville", -1));
		assertEquals(2, run.getIntExtra("categorie", -1));
		// A city was chosen, so the search is not by position.
		assertFalse(run.getBooleanExtra("geoloc", true));
		assertEquals("saint", run.getStringExtra("commerce"));
	}

	@Test
	public void aroundMeAndClearButtonsResetTheChoices() throws Exception {
		pick(R.id.btn_essonne, 0);
		pick(R.id.btn_categorie, 0);
		search.findViewById(R.id.delete_cat).performClick();
		assertEquals(View.INVISIBLE, search.findViewById(R.id.text_categorie).getVisibility());
		// Around-me hides the chosen city; with the category also cleared, both ids go out as 0
		// and geoloc as true.
		search.findViewById(R.id.btn_autour).performClick();
		assertEquals(View.INVISIBLE, search.findViewById(R.id.text_ville).getVisibility());

		Intent run = click(search, R.id.btn_recherche);
		assertEquals(0, run.getIntExtra("ville", -1));
		assertEquals(0, run.getIntExtra("categorie", -1));
		assertTrue(run.getBooleanExtra("geoloc", false));

		// Clearing the city also leaves around-me mode, so the next search goes out with geoloc
		// false.
		search.findViewById(R.id.delete_ville).performClick();
		assertFalse(click(search, R.id.btn_recherche).getBooleanExtra("geoloc", true));
	}
}
