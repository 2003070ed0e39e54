package fr.fenbenex.papillesdor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import fr.fenbenex.papillesdor.commercant.Commercant;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import webservice.WebServiceStandIn;

/**
 * Gives Robolectric's device what a phone has (an ANDROID_ID, a connected network) and points the
 * JVM's proxy at the web-service stand-in, started once per sandbox on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTestBase {

	static WebServiceStandIn webservice;
	private static int phones;
	/** This test's device id, also stored as SplashScreen stores it. */
	protected String udid;

	@Before
	public void phone() throws Exception {
		if (webservice == null) {
			webservice = new WebServiceStandIn();
		}
		// Each Robolectric sandbox has its own stand-in: the proxy points at this one.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(webservice.getPort()));
		System.clearProperty("webservice.checkIn");
		udid = "phone-" + (++phones);
		Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, udid);
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("udid", udid).commit();
		online(true);
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static void online(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Points the proxy at a closed port, as when the web service can't be reached. */
	protected static void serviceDown() throws IOException {
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
	}

	/** Runs the main looper, 100 ms at a time, until the condition holds (10 s at most). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** The Intent of the next screen that the activity starts. */
	protected static Intent nextStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static void fix(double latitude, double longitude) {
		fix(LocationManager.NETWORK_PROVIDER, latitude, longitude);
	}

	/** A fix from the provider, handed to the listeners that still listen. */
	protected static void fix(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until every AsyncTask queued so far has run, then runs their onPostExecute. */
	protected static void finishTasks() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view and returns the Intent of the screen it opens. */
	protected static Intent click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		return nextStarted(activity);
	}

	protected static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/** Shops as the app gets them: GestionWebservice's request to the stand-in and its parser. */
	@SuppressWarnings("unchecked")
	protected static ArrayList<Commercant> shops(String... request) {
		return (ArrayList<Commercant>) GestionWebservice.get(context(), request);
	}

	protected Commercant shop(int id) {
		for (Commercant shop : shops("search", udid, "12", "&ville=0&cat=0&search=")) {
			if (shop.getId() == id) {
				return shop;
			}
		}
		throw new AssertionError("no shop " + id);
	}
}
