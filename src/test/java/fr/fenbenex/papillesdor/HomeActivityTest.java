/*
 * Checks the home screen. The distance panel restores and saves the distance. Each button opens
 * its screen, with the check-in button shown only when the web service reports check-in on. The
 * GPS prompt appears only when GPS is off. The "goto" extra leads to the search form or the
 * distance panel.
 */
package fr.fenbenex.papillesdor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import fr.fenbenex.papillesdor.checkin.PageInfoCheckIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeActivityTest extends DeviceTestBase {

	private static HomeActivity home(Intent intent) {
		return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
	}

	@Test
	public void distancePanelRestoresTheSavedDistanceAndStoresTheNewOne() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putInt("distance", 12).commit();
		HomeActivity home = home(null);
		View panel = home.findViewById(R.id.home_param);
		SeekBar bar = (SeekBar) home.findViewById(R.id.distance);
		TextView label = (TextView) home.findViewById(R.id.value_param);

		home.findViewById(R.id.btn_pref).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("12 km", label.getText().toString());
		// The bar's progress is the distance minus one: 12 km gives progress 11, so progress 0
		// stands for 1 km.
		assertEquals(11, bar.getProgress());

		// Progress 12 shows 13 km and stores 13 at once, with no separate save step.
		bar.setProgress(bar.getProgress() + 1);
		assertEquals("13 km", label.getText().toString());
		assertEquals(13, PreferenceManager.getDefaultSharedPreferences(context()).getInt("distance", 0));

		home.findViewById(R.id.home_all).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void buttonsOpenTheirScreensAndCheckInShowsWhenOn() throws Exception {
		HomeActivity home = home(null);
		// The check-in button only becomes visible after an asynchronous answer, hence the wait
		// before clicking it.
		waitFor(() -> home.findViewById(R.id.btnCheckIn).getVisibility() == View.VISIBLE);

		assertOpens(AutourActivity.class, click(home, R.id.btnAutour));
		assertOpens(SearchActivity.class, click(home, R.id.btnCommercant));
		assertOpens(FavoriActivity.class, click(home, R.id.btnFavori));
		assertOpens(PageInfoCheckIn.class, click(home, R.id.btnCheckIn));
		assertOpens(InfoActivity.class, click(home, R.id.btn_info));
	}

	@Test
	public void checkInStaysHiddenWhenOff() throws Exception {
		// This property switches the web service's check-in answer to off; DeviceTestBase clears
		// it before every test.
		System.setProperty("webservice.checkIn", "Off");
		HomeActivity home = home(null);
		// finishTasks is used instead of waitFor because INVISIBLE may already hold before the
		// answer arrives; waiting for the tasks proves it still holds after.
		finishTasks();
		assertEquals(View.INVISIBLE, home.findViewById(R.id.btnCheckIn).getVisibility());
	}

	@Test
	public void gpsPromptOnlyWhenGpsIsOff() throws Exception {
		Intent askGps = new Intent().putExtra("askGps", true);
		home(askGps);
		// With GPS enabled, askGps alone shows no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		LocationManager lm = (LocationManager) context().getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		HomeActivity home = home(askGps);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Le GPS est désactivé. Voulez vous l'activer?", shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The prompt's positive button opens the system location settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(home).getAction());
	}

	@Test
	public void gotoOpensTheSearchFormOrTheDistancePanel() throws Exception {
		// "search" starts the search form immediately; "pref" instead opens the distance panel in
		// place.
		assertOpens(SearchActivity.class, nextStarted(home(new Intent().putExtra("goto", "search"))));
		HomeActivity home = home(new Intent().putExtra("goto", "pref"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_param).getVisibility());
	}
}
