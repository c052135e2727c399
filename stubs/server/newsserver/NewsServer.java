/*
 * Stand-in for the INC news server, which can't be had here. Under /inc_app/inc.php/incver1/ it answers
 * latest_news, comment_list and comment_add, each computed from the articles in stubs/server/news.json and
 * the request; under /inc_app/images/ it serves the articles' images from stubs/server/images. Comments
 * added are kept in memory. start() points the JVM's http.proxyHost/http.proxyPort at it, so that the hosts
 * written in the app's code reach it on this machine.
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsServer {

	static final Path DIR = Paths.get("stubs", "server");
	static final String API = "/inc_app/inc.php/incver1/";

	private final HttpServer server;
	private final String securityKey;
	private final JSONObject data;

	public static NewsServer start(String securityKey) throws IOException, JSONException {
		NewsServer newsServer = new NewsServer(securityKey);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(newsServer.server.getAddress().getPort()));
		return newsServer;
	}

	private NewsServer(String securityKey) throws IOException, JSONException {
		this.securityKey = securityKey;
		data = new JSONObject(new String(Files.readAllBytes(DIR.resolve("news.json")), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(API, this::handleApi);
		server.createContext("/inc_app/images/", this::handleImage);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handleApi(HttpExchange exchange) throws IOException {
		String answer;
		try {
			Map<String, String> form = readForm(exchange);
			String call = exchange.getRequestURI().getPath().substring(API.length());
			if (call.equals("latest_news")) {
				answer = latestNews(form, "http://" + exchange.getRequestHeaders().getFirst("Host")).toString();
			} else if (call.equals("comment_list")) {
				answer = commentList(form).toString();
			} else if (call.equals("comment_add")) {
				answer = commentAdd(form).toString();
			} else {
				send(exchange, 404, "text/plain", ("No such call: " + call).getBytes(StandardCharsets.UTF_8));
				return;
			}
		} catch (Exception e) {
			answer = "{\"status\":\"false\",\"error\":" + JSONObject.quote(e.toString()) + "}";
		}
		send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
	}

	private void handleImage(HttpExchange exchange) throws IOException {
		Path file = DIR.resolve("images").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
		if (Files.isRegularFile(file)) {
			send(exchange, 200, "image/png", Files.readAllBytes(file));
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The form fields of the request's body, decoded. */
	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}

	private static JSONObject refusal(String error) throws JSONException {
		return new JSONObject().put("status", "false").put("error", error);
	}

	private static boolean matches(String filter, String value) {
		return filter == null || filter.equals(value);
	}

	/** Page `page` of `num` articles, of the category and channel asked for, if any; the request must be signed. */
	private synchronized JSONObject latestNews(Map<String, String> form, String host) throws Exception {
		String expected = md5(form.getOrDefault("os_id", "") + form.getOrDefault("timestamp", "") + securityKey);
		if (!expected.equals(form.get("hash"))) {
			return refusal("Invalid hash");
		}
		int page = Integer.parseInt(form.getOrDefault("page", "1"));
		int num = Integer.parseInt(form.getOrDefault("num", "10"));
		JSONObject categories = data.getJSONObject("category");
		JSONObject channels = data.getJSONObject("channel");
		JSONArray all = data.getJSONArray("articles");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject article = all.getJSONObject(i);
			if (matches(form.get("category"), article.getString("category"))
					&& matches(form.get("channel"), article.getString("channel"))) {
				found.add(article);
			}
		}
		JSONArray articles = new JSONArray();
		for (int i = Math.max(0, (page - 1) * num); i < Math.min(found.size(), page * num); i++) {
			JSONObject article = found.get(i);
			articles.put(new JSONObject()
					.put("video_id", article.getString("id"))
					.put("heading", article.getString("heading"))
					.put("summary", article.getString("summary"))
					.put("img_path", host + "/inc_app/images/" + article.getString("category") + ".png")
					.put("category", categories.getString(article.getString("category")))
					.put("channel", channels.getString(article.getString("channel")))
					.put("datetime", article.getString("datetime")));
		}
		return new JSONObject().put("status", "true").put("error", "")
				.put("channel", channels).put("category", categories).put("article", articles);
	}

	private JSONObject findArticle(String vid) throws JSONException {
		JSONArray all = data.getJSONArray("articles");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("id").equals(vid)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	private synchronized JSONObject commentList(Map<String, String> form) throws JSONException {
		String vid = form.get("vid");
		JSONObject article = findArticle(vid);
		if (article == null) {
			return refusal("No article " + vid);
		}
		JSONArray kept = article.getJSONArray("comments");
		JSONArray comments = new JSONArray();
		for (int i = 0; i < kept.length(); i++) {
			JSONArray comment = kept.getJSONArray(i);
			comments.put(new JSONObject().put("comment_id", vid + "-" + (i + 1)).put("vid", vid)
					.put("name", comment.getString(0)).put("email", comment.getString(1))
					.put("comment", comment.getString(2)).put("datetime", comment.getString(3))
					.put("total", kept.length()));
		}
		return new JSONObject().put("status", "true").put("error", "").put("comments", comments);
	}

	private synchronized JSONObject commentAdd(Map<String, String> form) throws JSONException {
		JSONObject article = findArticle(form.get("vid"));
		if (article == null) {
			return refusal("No article " + form.get("vid")).put("code", 404);
		}
		for (String field : new String[] { "name", "email", "comment" }) {
			if (form.getOrDefault(field, "").trim().isEmpty()) {
				return refusal("Please enter your " + field).put("code", 400);
			}
		}
		article.getJSONArray("comments").put(new JSONArray().put(form.get("name")).put(form.get("email"))
				.put(form.get("comment")).put(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
		return new JSONObject().put("code", 200).put("status", "true").put("message", "Your comment has been added");
	}
}
