/*
 * Downloads a URL's body as UTF-8 text and hands it to the org.json constructors, which throw
 * JSONException on malformed text. Network errors surface as IOException from fetch. Neither is
 * caught here.
 */
package fr.fenbenex.papillesdor.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a web service answer by HTTP GET and parses it; failures are thrown to the parsers.
 */
public class JSonUtils {

	public static JSONObject fetchReferentialData(String url) throws IOException, JSONException {
		return new JSONObject(fetch(url));
	}

	public static JSONArray fetchReferentialDataFromJSONArray(String url) throws IOException, JSONException {
		return new JSONArray(fetch(url));
	}

	private static String fetch(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream. Only the n bytes actually read are copied, since
			// the last chunk is usually shorter than 4096.
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Being in finally, the connection is released even when reading throws; the exception
			// still propagates.
			con.disconnect();
		}
	}
}
