/*
 * Checks the information screen. Its two texts carry clickable links, a web address and a phone
 * number. The contact button opens an email chooser, and the home button reopens the home screen
 * with the clear-top flag.
 */
package fr.fenbenex.papillesdor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoActivityTest extends DeviceTestBase {

	private static String firstLink(TextView text) {
		assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
		// A LinkMovementMethod is required for the spans to be clickable; indexing [0] fails the
		// test if the text holds no link.
		return ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)[0].getURL();
	}

	@Test
	public void linksContactAndHome() throws Exception {
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals("http://www.concours.example", firstLink((TextView) info.findViewById(R.id.text_info_debut)));
		assertEquals("tel:+33100000000", firstLink((TextView) info.findViewById(R.id.text_info_apres)));

		Intent chooser = click(info, R.id.btnContact);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual email Intent in EXTRA_INTENT; the recipient list is read
		// from that inner Intent.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "contact@chambre.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

		Intent home = click(info, R.id.btn_home);
		assertOpens(HomeActivity.class, home);
		// Masking checks the clear-top flag is set whatever other flags the Intent carries.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}
}
