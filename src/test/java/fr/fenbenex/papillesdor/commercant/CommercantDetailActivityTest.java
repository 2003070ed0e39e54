/*
 * Tests the shop detail page built from a Commercant extra. It covers the texts shown, the switch
 * between bon plan and description, the intents fired by the action buttons, buttons hidden when
 * data is missing, favourite toggling through the web service, the revert when that fails, and the
 * check-in confirmation. page builds the activity. text, visibility and icon read views. answer
 * clicks and returns the message of the dialog that follows.
 */
package fr.fenbenex.papillesdor.commercant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fr.fenbenex.papillesdor.DeviceTestBase;
import fr.fenbenex.papillesdor.HomeActivity;
import fr.fenbenex.papillesdor.R;
import fr.fenbenex.papillesdor.checkin.CheckInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CommercantDetailActivityTest extends DeviceTestBase {

	/**
	 * The shop goes in as the "commercant" extra together with idListe 0, and setup runs the full
	 * lifecycle.
	 */
	private static CommercantDetailActivity page(Commercant shop) {
		Intent intent = new Intent().putExtra("commercant", shop).putExtra("idListe", 0);
		return Robolectric.buildActivity(CommercantDetailActivity.class, intent).setup().get();
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static int visibility(Activity page, int id) {
		return page.findViewById(id).getVisibility();
	}

	/** Clicks the view and returns the message of the dialog that answers. */
	private static String answer(View view) throws Exception {
		// Resetting first keeps the wait from returning a dialog opened by an earlier click.
		ShadowAlertDialog.reset();
		view.performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static int icon(ImageView view) {
		// The shadow keeps the drawable's resource id, which lets tests tell ico_favori from
		// ico_favori_hover.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pageShowsTheShopAndItsActions() throws Exception {
		CommercantDetailActivity page = page(shop(1));
		assertEquals("Au Fournil de l'Agora", text(page, R.id.detail_nom));
		assertEquals("91000 Évry-Courcouronnes", text(page, R.id.detail_ville));
		assertEquals("Boulangerie-Pâtisserie", text(page, R.id.detail_cat));
		// Each prize line ends with a newline, the last one included.
		assertEquals("Or 2012\nArgent 2013\n", text(page, R.id.detail_prix));
		// The photo arrives after the texts, so the test waits until the ImageView has a drawable.
		waitFor(() -> ((ImageView) page.findViewById(R.id.detail_photo)).getDrawable() != null);

		// A shop with a bon plan shows it first. btnDesc swaps to the description, and only one of
		// the two areas is visible at a time.
		assertEquals(View.VISIBLE, visibility(page, R.id.scroll_bonplan));
		assertEquals(View.GONE, visibility(page, R.id.scroll_desc));
		assertTrue(text(page, R.id.detail_bonplan).startsWith("Offre de bienvenue"));
		page.findViewById(R.id.btnDesc).performClick();
		assertEquals(View.VISIBLE, visibility(page, R.id.scroll_desc));
		assertEquals(View.GONE, visibility(page, R.id.scroll_bonplan));

		Intent call = click(page, R.id.btn_appel);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The phone number is passed as stored, spaces included.
		assertEquals("tel:01 60 00 00 01", call.getDataString());
		assertEquals("http://www.fournil-agora.example", click(page, R.id.btn_web).getDataString());
		// The navigation query is street, postcode and city joined by spaces.
		assertEquals("google.navigation:q=10 place de l'Agora 91000 Évry-Courcouronnes", click(page, R.id.btn_geoloc).getDataString());
		// The share button fires a chooser, and EXTRA_INTENT holds the inner intent that carries
		// the text.
		Intent share = click(page, R.id.btn_share).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Au Fournil de l'Agora, 10 place de l'Agora, 91000 Évry-Courcouronnes", share.getStringExtra(Intent.EXTRA_TEXT));
		assertOpens(HomeActivity.class, click(page, R.id.btn_home));
	}

	@Test
	public void missingPhoneSiteOrBonPlanHideTheirButtons() throws Exception {
		// Shop 3 has no phone and no bon plan, so the description shows from the start. Shop 5 has
		// no web site.
		CommercantDetailActivity noPhone = page(shop(3));
		assertEquals(View.GONE, visibility(noPhone, R.id.btn_appel));
		assertEquals(View.GONE, visibility(noPhone, R.id.btnBonPlan));
		assertEquals(View.VISIBLE, visibility(noPhone, R.id.scroll_desc));
		assertEquals(View.GONE, visibility(page(shop(5)), R.id.btn_web));
	}

	@Test
	public void favouriteIsAddedThenRemovedThroughTheWebService() throws Exception {
		CommercantDetailActivity page = page(shop(2));
		ImageView star = (ImageView) page.findViewById(R.id.btn_favori);

		// The first click adds the favourite, the second removes it, and each click answers with a
		// dialog and switches the star icon.
		assertEquals("a bien été ajouté à vos favoris", answer(star));
		assertEquals(R.drawable.ico_favori_hover, icon(star));
		// A fresh shop(2) now reports the favourite too.
		assertTrue(shop(2).getFavori());

		assertEquals("a bien été retiré de vos favoris", answer(star));
		assertEquals(R.drawable.ico_favori, icon(star));
		// After the removal, the service lists no favourites for this udid.
		assertEquals(0, shops("favori", udid).size());
	}

	@Test
	public void failedFavouriteFlipsBackUnconfirmed() throws Exception {
		// A shop the web service no longer knows: it answers the add with an empty list.
		Commercant gone = shop(2);
		gone.setId(99);
		for (boolean connected : new boolean[] { true, false }) {
			CommercantDetailActivity page = page(gone);
			ImageView star = (ImageView) page.findViewById(R.id.btn_favori);
			// Connectivity is switched after the page is built, so only the click runs under it.
			// Both cases must end the same way.
			online(connected);
			ShadowAlertDialog.reset();
			ShadowToast.reset();
			star.performClick();
			waitFor(() -> page.getString(R.string.notconnected).equals(ShadowToast.getTextOfLatestToast()));
			// The star goes back to the plain icon, the shop stays unmarked, and no confirmation
			// dialog opens.
			assertEquals(R.drawable.ico_favori, icon(star));
			assertFalse(page.current.getFavori());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	@Test
	public void checkInAsksThenOpensTheCheckIn() throws Exception {
		CommercantDetailActivity page = page(shop(1));
		// The check-in icon shows only after a delay.
		waitFor(() -> page.imageView_checkIn.getVisibility() == View.VISIBLE);
		// The confirmation dialog's message is the shop's name, and its positive button starts
		// CheckInActivity for shop 1.
		assertEquals("Au Fournil de l'Agora", answer(page.imageView_checkIn));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent checkIn = nextStarted(page);
		assertOpens(CheckInActivity.class, checkIn);
		assertEquals(1, checkIn.<Commercant>getParcelableExtra("commercant").getId());
	}
}
