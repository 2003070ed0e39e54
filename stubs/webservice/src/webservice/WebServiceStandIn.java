/*
 * Stand-in for the contest's web service (www.tasting-guide.example), which can't be reached here.
 * It answers by the request's path and query, whatever host the request names, so runs and tests
 * reach it through the JVM's proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=getPort()).
 * Its data is stubs/webservice/data.json, its photos and icons stubs/webservice/images; favourites
 * and check-ins are kept while it runs. The check-in status is the system property
 * webservice.checkIn, "On" unless set otherwise.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceStandIn implements HttpHandler {

	private static final File ROOT = new File("stubs/webservice");
	/** A check-in is accepted within this distance of the shop, in km. */
	private static final double CHECKIN_KM = 0.3;

	private final JSONObject data;
	private final Map<String, Set<Integer>> favoris = new HashMap<>();
	/** "shop user" for each accepted check-in. */
	public final List<String> checkins = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;

	public WebServiceStandIn() throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(new File(ROOT, "data.json").toPath()), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		int code = 200;
		byte[] body;
		try {
			Map<String, String> q = query(uri.getRawQuery());
			if (path.endsWith("/index.php")) {
				body = index(q).getBytes(StandardCharsets.UTF_8);
			} else if (path.endsWith("/checkin.php")) {
				body = checkin(q).toString().getBytes(StandardCharsets.UTF_8);
			} else {
				File image = new File(ROOT, "images/" + path.substring(path.lastIndexOf('/') + 1));
				if (image.isFile()) {
					body = Files.readAllBytes(image.toPath());
					exchange.getResponseHeaders().set("Content-Type", "image/png");
				} else {
					code = 404;
					body = ("no image " + path).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private String index(Map<String, String> q) throws JSONException {
		String type = String.valueOf(q.get("type"));
		if (type.equals("villecatcom")) {
			return data.toString();
		}
		if (type.equals("checkInStatus")) {
			return new JSONObject().put("checkIn", System.getProperty("webservice.checkIn", "On")).toString();
		}
		Set<Integer> favs = favoris.computeIfAbsent(q.get("udid"), udid -> new HashSet<Integer>());
		if (type.equals("favoris")) {
			if ("add".equals(q.get("action"))) {
				favs.add(Integer.valueOf(q.get("id")));
			} else if ("del".equals(q.get("action"))) {
				favs.remove(Integer.valueOf(q.get("id")));
			}
			return shops(q, favs, favs).toString();
		}
		if (type.equals("aroundme") || type.equals("participants")) {
			return shops(q, null, favs).toString();
		}
		throw new IllegalArgumentException("unknown type " + type);
	}

	/**
	 * The shops among only (all when null) in the city, category and name asked (0 or empty means
	 * any); with a position, those within rayon km, nearest first, with their distance.
	 */
	private JSONArray shops(final Map<String, String> q, Set<Integer> only, Set<Integer> favs) throws JSONException {
		String text = q.containsKey("search") ? q.get("search").toLowerCase(Locale.FRENCH) : "";
		boolean located = q.containsKey("lat");
		List<JSONObject> found = new ArrayList<>();
		JSONArray all = data.getJSONArray("Participants");
		for (int i = 0; i < all.length(); i++) {
			JSONObject shop = new JSONObject(all.getJSONObject(i).toString());
			int id = shop.getInt("id_participants");
			if ((only != null && !only.contains(id)) || !any(q.get("ville"), shop.getInt("id_villes"))
					|| !any(q.get("cat"), shop.getInt("id_categories"))
					|| !shop.getString("nom_commerce").toLowerCase(Locale.FRENCH).contains(text)) {
				continue;
			}
			shop.put("is_fav", favs.contains(id) ? 1 : 0);
			if (located) {
				double km = km(shop, q);
				if (km > Double.parseDouble(q.get("rayon"))) {
					continue;
				}
				shop.put("distance", String.format(Locale.FRANCE, "%.1f km", km));
			}
			found.add(shop);
		}
		if (located) {
			found.sort(Comparator.comparingDouble(shop -> km(shop, q)));
		}
		return new JSONArray(found);
	}

	private static boolean any(String asked, int id) {
		return asked == null || asked.isEmpty() || asked.equals("0") || asked.equals(String.valueOf(id));
	}

	/** Accepted within CHECKIN_KM of the shop, refused farther or for an unknown shop. */
	private JSONArray checkin(Map<String, String> q) throws JSONException {
		JSONObject shop = null;
		JSONArray all = data.getJSONArray("Participants");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString("id_participants").equals(q.get("commercant"))) {
				shop = all.getJSONObject(i);
			}
		}
		String message;
		String code = "0";
		if (shop == null) {
			message = "Commerçant inconnu : check-in refusé.";
		} else if (km(shop, q) <= CHECKIN_KM) {
			checkins.add(q.get("commercant") + " " + q.get("user"));
			message = "Check-in enregistré chez " + shop.getString("nom_commerce") + ", merci de votre visite !";
			code = "1";
		} else {
			message = String.format(Locale.FRANCE, "Vous êtes à %.1f km de %s : check-in refusé.", km(shop, q), shop.getString("nom_commerce"));
		}
		return new JSONArray().put(new JSONObject().put("Message", message).put("Code", code));
	}

	/** Great-circle distance in km between the shop and the position lat, lon of the query. */
	private static double km(JSONObject shop, Map<String, String> q) {
		double lat1 = Math.toRadians(Double.parseDouble(q.get("lat")));
		double lat2 = Math.toRadians(shop.optDouble("latitude"));
		double dLon = Math.toRadians(shop.optDouble("longitude") - Double.parseDouble(q.get("lon")));
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(a));
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				q.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}
}
