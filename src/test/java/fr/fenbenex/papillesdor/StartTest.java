/*
 * Runs the whole start from a cleared preference store. It checks that the splash stores the udid,
 * fills BDD with 3 cities, 3 categories and 7 shops, and opens HomeActivity with askGps. It then
 * builds that home screen from the same intent and waits for the check-in button to appear.
 * Finally it prints each of the six buttons' labels, marking hidden ones, and draws the window
 * into a PNG.
 */
package fr.fenbenex.papillesdor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as the phone's launcher does it: SplashScreen refreshes the cache from the web
 * service, then the home screen it opens is printed and saved to target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends DeviceTestBase {

	@Test
	public void splashFillsTheCacheThenOpensHome() throws Exception {
		// Clearing removes "maj" and "udid", so the splash must refresh the cache and the udid
		// asserted below must come from this run.
		PreferenceManager.getDefaultSharedPreferences(context()).edit().clear().commit();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent next = nextStarted(splash);

		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("askGps", false));
		assertEquals(udid, PreferenceManager.getDefaultSharedPreferences(context()).getString("udid", null));
		BDD bdd = new BDD(context());
		bdd.open();
		assertEquals("[3 Massy, 2 Étampes, 1 Évry-Courcouronnes]", bdd.getAllVille().toString());
		assertEquals(3, bdd.getAllCat().size());
		assertEquals(7, bdd.getAllCommercant().size());
		bdd.close();

		// Robolectric only records the started intent without launching it, so the home activity
		// is built here from that intent.
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		final Button checkIn = (Button) home.findViewById(R.id.btnCheckIn);
		// The check-in button becomes visible only after a delay, and waiting makes the printout
		// and picture show it.
		waitFor(() -> checkIn.getVisibility() == View.VISIBLE);

		System.out.println("Home screen:");
		for (int id : new int[] { R.id.btnAutour, R.id.btnCommercant, R.id.btnFavori, R.id.btnCheckIn, R.id.btn_pref, R.id.btn_info }) {
			Button button = (Button) home.findViewById(id);
			System.out.println("  [" + button.getText() + "]" + (button.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		}
		View screen = home.getWindow().getDecorView();
		// The decor view already has its size from setup. The NATIVE graphics mode on the class
		// makes the Canvas draw real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// folder does not exist.
		try (OutputStream out = new FileOutputStream("target/home.png")) {
			// The quality of 100 is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved as target/home.png");
	}
}
