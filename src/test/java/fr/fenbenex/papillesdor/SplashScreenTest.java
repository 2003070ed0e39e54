/*
 * Tests SplashScreen's cache rule. The last refresh time is stored in the "maj" preference and
 * cities and shops are cached in BDD. Depending on these, the splash either keeps the cache or
 * replaces it with the web service's cities, and in both cases it opens HomeActivity with askGps
 * and finishes. lastRefresh and cacheOnly prepare the state, and citiesAfterSplash runs the splash
 * and reads the cached cities back.
 */
package fr.fenbenex.papillesdor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import fr.fenbenex.papillesdor.commercant.Commercant;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashScreenTest extends DeviceTestBase {

	/**
	 * One day in milliseconds: 86,400,000.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	/**
	 * The cities after a refresh from the service, written as getAllVille().toString() renders
	 * them: id, then name.
	 */
	private static final String STAND_IN_CITIES = "[3 Massy, 2 Étampes, 1 Évry-Courcouronnes]";

	private static void lastRefresh(long ago) {
		// "maj" becomes now minus ago, so lastRefresh(DAY) means the last refresh was one day ago.
		// commit writes at once, before the splash reads it.
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putLong("maj", System.currentTimeMillis() - ago).commit();
	}

	/** Caches one city and one shop, as a previous refresh would have. */
	private static void cacheOnly(String city) {
		// Id 9 and this name match none of the service's cities, so "[9 Sentinelle]" proves the
		// cache was kept.
		Ville ville = new Ville();
		ville.setId(9);
		ville.setNom(city);
		ArrayList<Ville> villes = new ArrayList<Ville>();
		villes.add(ville);
		ArrayList<Commercant> commercants = new ArrayList<Commercant>();
		// A blank shop, so that the shop table also holds a row.
		commercants.add(new Commercant());
		BDD bdd = new BDD(context());
		bdd.insertAllVille(villes);
		bdd.insertAllCommercant(commercants);
	}

	/** Runs the splash screen up to the home screen it opens, then gives the cached cities. */
	private static String citiesAfterSplash() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Intent home = nextStarted(splash);
		assertOpens(HomeActivity.class, home);
		assertTrue(home.getBooleanExtra("askGps", false));
		// Back from home leaves the app instead of coming back here.
		assertTrue(splash.isFinishing());
		BDD bdd = new BDD(context());
		bdd.open();
		String villes = bdd.getAllVille().toString();
		bdd.close();
		return villes;
	}

	@Test
	public void freshCacheSkipsTheWebService() throws Exception {
		cacheOnly("Sentinelle");
		lastRefresh(DAY);
		assertEquals("[9 Sentinelle]", citiesAfterSplash());
	}

	@Test
	public void emptyOrWeekOldCacheIsReplaced() throws Exception {
		// An empty cache is refreshed even though the timestamp is only a day old.
		lastRefresh(DAY);
		assertEquals(STAND_IN_CITIES, citiesAfterSplash());
		cacheOnly("Sentinelle");
		// A one-day-old cache is kept, but an eight-day-old one is replaced.
		lastRefresh(8 * DAY);
		assertEquals(STAND_IN_CITIES, citiesAfterSplash());
	}

	@Test
	public void unreachableServiceKeepsTheCache() throws Exception {
		cacheOnly("Sentinelle");
		lastRefresh(8 * DAY);
		// With a stale cache and no service, the old cities survive and home still opens.
		serviceDown();
		assertEquals("[9 Sentinelle]", citiesAfterSplash());
	}
}
