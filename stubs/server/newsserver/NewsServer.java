/*
 * Stand-in for the INC news server, which can't be had here. Under /inc_app/inc.php/incver1/ it answers
 * latest_news, comment_list and comment_add, each computed from the articles in stubs/server/news.json and
 * the request; under /inc_app/images/ it serves the articles' images from stubs/server/images. Comments
 * added are kept in memory. start() points the JVM's http.proxyHost/http.proxyPort at it, so that the hosts
 * written in the app's code reach it on this machine; https.proxyHost/https.proxyPort point at a tunnel that
 * joins each CONNECT to the same calls served over TLS, with the key in stubs/server/server.p12 (made with
 * keytool for api.sample-host.example), which javax.net.ssl.trustStore makes the JVM trust.
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class NewsServer {

	static final Path DIR = Paths.get("stubs", "server");
	static final String API = "/inc_app/inc.php/incver1/";
	static final Path KEYS = DIR.resolve("server.p12");
	static final char[] PASSWORD = "newsserver".toCharArray();

	private final HttpServer server;
	private final HttpsServer tlsServer;
	private final ServerSocket tunnel;
	private final String securityKey;
	private final JSONObject data;

	public static NewsServer start(String securityKey) throws Exception {
		NewsServer newsServer = new NewsServer(securityKey);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(newsServer.server.getAddress().getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(newsServer.tunnel.getLocalPort()));
		System.setProperty("javax.net.ssl.trustStore", KEYS.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
		return newsServer;
	}

	private NewsServer(String securityKey) throws IOException, JSONException, GeneralSecurityException {
		this.securityKey = securityKey;
		data = new JSONObject(new String(Files.readAllBytes(DIR.resolve("news.json")), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		tlsServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
		for (HttpServer each : new HttpServer[] { server, tlsServer }) {
			each.createContext(API, this::handleApi);
			each.createContext("/inc_app/images/", this::handleImage);
			each.start();
		}
		tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		daemon(this::acceptTunnels);
	}

	public void stop() throws IOException {
		server.stop(0);
		tlsServer.stop(0);
		tunnel.close();
	}

	private static SSLContext tlsContext() throws IOException, GeneralSecurityException {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(KEYS)) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		managers.init(keys, PASSWORD);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(managers.getKeyManagers(), null, null);
		return context;
	}

	private static void daemon(Runnable work) {
		Thread thread = new Thread(work);
		thread.setDaemon(true);
		thread.start();
	}

	private void acceptTunnels() {
		try {
			while (true) {
				Socket client = tunnel.accept();
				daemon(() -> join(client));
			}
		} catch (IOException e) {
			// stop() closed the tunnel
		}
	}

	/** Answers the CONNECT request that opens the connection, then pipes it to the TLS server and back. */
	private void join(Socket client) {
		int tlsPort = tlsServer.getAddress().getPort();
		try (Socket from = client; Socket to = new Socket(InetAddress.getLoopbackAddress(), tlsPort)) {
			InputStream in = from.getInputStream();
			for (int last4 = 0, b = 0; last4 != 0x0d0a0d0a; last4 = (last4 << 8) | b) {
				if ((b = in.read()) < 0) {
					return;
				}
			}
			from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			daemon(() -> pipe(to, from));
			pipe(from, to);
		} catch (IOException e) {
			// either end closed the connection
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// either end closed the connection
		}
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
