/*
 * Checks the check-in flow: the info page's home button, a check-in sent for shop 1 with this
 * device's id and answered in a dialog that closes the screen, and the offline path that toasts
 * and closes.
 */
package fr.fenbenex.papillesdor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import fr.fenbenex.papillesdor.checkin.CheckInActivity;
import fr.fenbenex.papillesdor.checkin.PageInfoCheckIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CheckInTest extends DeviceTestBase {

	private CheckInActivity checkIn(int shop) {
		// The Intent carries the shop exactly as the app parses it from a search, not a hand-built
		// object.
		return Robolectric.buildActivity(CheckInActivity.class, new Intent().putExtra("commercant", shop(shop))).setup().get();
	}

	@Test
	public void infoPageLeadsHome() throws Exception {
		assertOpens(HomeActivity.class, click(Robolectric.buildActivity(PageInfoCheckIn.class).setup().get(), R.id.btn_home));
	}

	@Test
	public void atTheShopTheCheckInIsSentAndAnswered() throws Exception {
		CheckInActivity checkIn = checkIn(1);
		// The fix is within a few metres of shop 1's position 48.6246, 2.4282.
		fix(48.6247, 2.4283);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Au Fournil de l'Agora", shadowOf(dialog).getTitle().toString());
		assertEquals("Check-in enregistré chez Au Fournil de l'Agora, merci de votre visite !", shadowOf(dialog).getMessage().toString());
		// The web service records each check-in as "<shop id> <device id>", so this proves both
		// values were sent.
		assertTrue(webservice.checkins.contains("1 " + udid));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> checkIn.isFinishing());
	}

	@Test
	public void offlineToastsAndCloses() throws Exception {
		CheckInActivity checkIn = checkIn(1);
		// Going offline after creation still works, because connectivity is only checked when the
		// task runs, after the fix.
		online(false);
		fix(48.6247, 2.4283);
		waitFor(() -> checkIn.isFinishing());
		assertEquals(checkIn.getString(R.string.notconnected), ShadowToast.getTextOfLatestToast());
	}
}
