/*
 * Checks the around-me screen end to end. A network fix must open exactly one result list, holding
 * the shops within the saved distance sorted nearest first. The screen must then finish itself.
 * Offline, it must toast the not-connected message and close.
 */
package fr.fenbenex.papillesdor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import fr.fenbenex.papillesdor.commercant.Commercant;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AutourActivityTest extends DeviceTestBase {

	@Test
	public void aFixListsTheShopsWithinTheSavedDistanceNearestFirst() throws Exception {
		// With a saved distance of 2, the expected list stops at the shop at 1,1 km.
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putInt("distance", 2).commit();
		AutourActivity autour = Robolectric.buildActivity(AutourActivity.class).setup().get();
		fix(48.6246, 2.4282);
		// GPS answers too, before the list is in: still one list.
		fix(LocationManager.GPS_PROVIDER, 48.6246, 2.4282);

		Intent results = nextStarted(autour);
		assertOpens(ResultActivity.class, results);
		assertEquals("autour", results.getStringExtra("page"));
		assertEquals(48.6246, results.getDoubleExtra("latitude", 0), 0);
		List<String> found = new ArrayList<String>();
		for (Commercant shop : results.<Commercant>getParcelableArrayListExtra("commercants")) {
			found.add(shop.getCommerce() + " " + shop.getDistance());
		}
		// The order 0,0 then 0,9 then 1,1 km shows the sort is by increasing distance.
		assertEquals("[Au Fournil de l'Agora 0,0 km, La Cave à Fromages 0,9 km, Boucherie des Pyramides 1,1 km]", found.toString());
		// One list only, and back from it leads home.
		finishTasks();
		// After finishTasks, any second search triggered by the GPS fix would already have started
		// its screen, so a null here proves only one list was opened.
		assertNull(shadowOf(autour).getNextStartedActivity());
		// The around-me screen finishes itself after opening the list, so back from the list skips
		// it.
		assertTrue(autour.isFinishing());
	}

	@Test
	public void offlineToastsAndCloses() throws Exception {
		online(false);
		AutourActivity autour = Robolectric.buildActivity(AutourActivity.class).setup().get();
		fix(48.6246, 2.4282);
		waitFor(() -> autour.isFinishing());
		assertEquals(context().getString(R.string.notconnected), ShadowToast.getTextOfLatestToast());
	}
}
