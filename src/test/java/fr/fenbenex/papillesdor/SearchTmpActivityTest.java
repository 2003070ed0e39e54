/*
 * Tests that SearchTmpActivity, given search criteria as intent extras, opens ResultActivity with
 * the matching shops and closes itself, or shows a toast and closes when there is no network or
 * the service fails. run builds the criteria intent and drives the activity through Robolectric's
 * setup lifecycle. names checks that the results intent targets ResultActivity with page "search"
 * and turns the shops into one name list, so a single assertEquals checks both content and order.
 */
package fr.fenbenex.papillesdor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;

import fr.fenbenex.papillesdor.commercant.Commercant;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchTmpActivityTest extends DeviceTestBase {

	private static SearchTmpActivity run(int ville, int categorie, boolean geoloc, String commerce) {
		Intent criteria = new Intent().putExtra("ville", ville).putExtra("categorie", categorie)
				.putExtra("geoloc", geoloc).putExtra("commerce", commerce);
		return Robolectric.buildActivity(SearchTmpActivity.class, criteria).setup().get();
	}

	/**
	 * The result looks like "[A, B]" in the intent's list order, so a change of order fails the
	 * comparison.
	 */
	private static String names(Intent results) {
		assertOpens(ResultActivity.class, results);
		assertEquals("search", results.getStringExtra("page"));
		List<String> names = new ArrayList<String>();
		for (Commercant shop : results.<Commercant>getParcelableArrayListExtra("commercants")) {
			names.add(shop.getCommerce());
		}
		return names.toString();
	}

	@Test
	public void byCityGivesThatCitysShops() throws Exception {
		// City 2 with category 0, no position and an empty name: exactly these two shops, in this
		// order.
		SearchTmpActivity search = run(2, 0, false, "");
		Intent results = nextStarted(search);
		assertEquals("[Boulangerie Saint-Basile, Maison Roux]", names(results));
		// The default is true, so the assertion also fails when the extra is missing.
		assertFalse(results.getBooleanExtra("geoloc", true));
		// Back from the results leads to the search form, not to a new search.
		assertTrue(search.isFinishing());
	}

	@Test
	public void byPositionGivesTheShopsAroundWithTheName() throws Exception {
		SearchTmpActivity search = run(0, 0, true, "Fromagerie de");
		fix(48.7296, 2.2741);
		// GPS answers too, before the results are in: still one search.
		fix(LocationManager.GPS_PROVIDER, 48.7296, 2.2741);
		Intent results = nextStarted(search);
		assertEquals("[Fromagerie de Vilgénis]", names(results));
		assertTrue(results.getBooleanExtra("geoloc", false));
		// A delta of 0 means the latitude must be passed on exactly as the fix gave it.
		assertEquals(48.7296, results.getDoubleExtra("latitude", 0), 0);
		// Once pending tasks have run, no second ResultActivity may have been started by the
		// second fix.
		finishTasks();
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void offlineOrUnreachableServiceToastsAndCloses() throws Exception {
		online(false);
		SearchTmpActivity search = run(1, 0, false, "");
		waitFor(() -> search.isFinishing());
		assertEquals("vous n'êtes pas connecté à internet.", ShadowToast.getTextOfLatestToast());

		online(true);
		serviceDown();
		// Without this reset, the toast left by the offline run would satisfy the next assertion.
		ShadowToast.reset();
		SearchTmpActivity unanswered = run(1, 0, false, "");
		waitFor(() -> unanswered.isFinishing());
		// An unreachable service gives the same message as being offline.
		assertEquals("vous n'êtes pas connecté à internet.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(unanswered).getNextStartedActivity());
	}
}
