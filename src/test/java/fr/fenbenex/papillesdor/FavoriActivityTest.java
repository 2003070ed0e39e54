/*
 * Checks the favourites screen. A favourite added through the web service is listed, and its row
 * opens that shop's detail. With no favourite, a message and a way home show instead, and the list
 * comes back after a pause and resume once one is added. Offline, the screen closes at once with a
 * toast.
 */
package fr.fenbenex.papillesdor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import fr.fenbenex.papillesdor.commercant.Commercant;
import fr.fenbenex.papillesdor.commercant.CommercantDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FavoriActivityTest extends DeviceTestBase {

	@Test
	public void favouritesAreListedAndOpenTheShop() throws Exception {
		// addFavori is sent straight to the web service for shop 4 under this device's id, so the
		// screen finds exactly one favourite.
		shops("addFavori", "4", udid);
		FavoriActivity favori = Robolectric.buildActivity(FavoriActivity.class).setup().get();
		ListView list = (ListView) favori.findViewById(R.id.listFavori);
		// The loader going GONE marks the end of the asynchronous load; counts read before that
		// could be empty.
		waitFor(() -> favori.findViewById(R.id.loader_favori).getVisibility() == View.GONE);

		assertEquals(1, list.getCount());
		// The row is built directly from the adapter at position 0 to read what the user would
		// see.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Boulangerie Saint-Basile", ((TextView) row.findViewById(R.id.c_nom)).getText().toString());
		shadowOf(list).performItemClick(0);
		Intent shop = nextStarted(favori);
		assertOpens(CommercantDetailActivity.class, shop);
		// The opened detail receives the same shop, id 4, as a parcelable extra.
		assertEquals(4, shop.<Commercant>getParcelableExtra("commercant").getId());
	}

	@Test
	public void noFavouriteShowsTheMessageAndAWayHomeUntilOneIsAdded() throws Exception {
		ActivityController<FavoriActivity> screen = Robolectric.buildActivity(FavoriActivity.class).setup();
		FavoriActivity favori = screen.get();
		waitFor(() -> favori.findViewById(R.id.noResult).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, favori.findViewById(R.id.listFavori).getVisibility());
		assertOpens(HomeActivity.class, click(favori, R.id.btnYes));

		shops("addFavori", "4", udid);
		// Pausing then resuming must reload the favourites, showing they are fetched on resume and
		// not only on creation.
		screen.pause().resume();
		waitFor(() -> favori.findViewById(R.id.loader_favori).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, favori.findViewById(R.id.listFavori).getVisibility());
		assertEquals(View.GONE, favori.findViewById(R.id.noResult).getVisibility());
	}

	@Test
	public void offlineToastsAndCloses() throws Exception {
		online(false);
		FavoriActivity favori = Robolectric.buildActivity(FavoriActivity.class).setup().get();
		// No waiting is needed: the connectivity check and finish happen during setup itself.
		assertTrue(favori.isFinishing());
		assertEquals("vous n'êtes pas connecté à internet.", ShadowToast.getTextOfLatestToast());
	}
}
