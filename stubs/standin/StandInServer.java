// Stands in for the company's server: a small HTTP server on 127.0.0.1 that keeps its state in memory,
// starts from its own seed data (seed.json beside this class) and answers the app's endpoints in the
// envelope the app parses: {"status":"success"|"needLogin"|..., "errorMessage":"...", "data":...}.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server: endpoints are looked up by "path?method=name" (or the bare path for pages), the state is
 * the seed's plain maps and lists, changed in place. Every request is served on one thread.
 */
public class StandInServer {
	public static final String MOBILE = "/ec-mobile-new/mobile/";

	/** Answers one call: a Map is sent as the JSON envelope, a String as an HTML page, bytes as a PDF file or a PNG picture. */
	public interface Endpoint {
		Object answer(Call call) throws Exception;
	}

	/** One request: its form fields (query and body), the caller's address and its session, if any. */
	public static class Call {
		public final Map<String, String> form = new HashMap<>();
		/** Every value of each field, in the order sent (a field may be repeated). */
		public final Map<String, List<String>> values = new HashMap<>();
		/** The file parts of a multipart form, by name. */
		public final Map<String, byte[]> files = new HashMap<>();
		public String remoteAddress;
		public Session session;
		String newSessionId;

		/** The trimmed field, "" when it is absent. */
		public String get(String name) {
			String value = form.get(name);
			return value == null ? "" : value.trim();
		}

		/** All values of a repeated field, none when it is absent. */
		public List<String> all(String name) {
			return values.getOrDefault(name, new ArrayList<>());
		}
	}

	/** A session opened by a sign-in. It is signed in once it has an account and no device code is due. */
	public static class Session {
		public String id;
		public Map<String, Object> user;
		public Map<String, Object> account;
		public String device;
		public boolean needsCode;

		public boolean signedIn() {
			return account != null && !needsCode;
		}
	}

	public final Map<String, Endpoint> endpoints = new HashMap<>();
	public final Map<String, Object> state;
	public final Map<String, Session> sessions = new ConcurrentHashMap<>();
	public final String baseUrl;
	public final Accounts accounts;
	public final Carts carts;
	public final MyAccount myAccount;
	private final HttpServer http;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	public StandInServer(int port) throws IOException {
		try (Reader in = new InputStreamReader(StandInServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
			state = map(gson.fromJson(in, Map.class));
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
		accounts = new Accounts(this);
		carts = new Carts(this);
		new Checkout(this);
		new Orders(this);
		myAccount = new MyAccount(this);
		new More(this);
		new Favorites(this);
		new News(this);
		new Products(this);
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts a server on any free port; its address is {@link #baseUrl}. */
	public static StandInServer start() throws IOException {
		return new StandInServer(0);
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println(new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl);
	}

	private void serve(HttpExchange exchange) throws IOException {
		Call call = new Call();
		Object answer;
		int code = 200;
		String key = exchange.getRequestURI().getPath();
		try {
			parseForm(exchange.getRequestURI().getRawQuery(), call);
			String method = call.form.get("method");
			if (method != null) {
				key += "?method=" + method;
			}
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), call);
			} else if (type != null && type.startsWith("multipart/form-data")) {
				More.parseMultipart(type, exchange.getRequestBody().readAllBytes(), call);
			}
			call.remoteAddress = exchange.getRemoteAddress().getAddress().getHostAddress();
			String sessionId = sessionId(exchange.getRequestHeaders().get("Cookie"));
			call.session = sessionId == null ? null : sessions.get(sessionId);
			Endpoint endpoint = endpoints.get(key);
			answer = endpoint == null ? null : endpoint.answer(call);
			if (answer == null) {
				code = 404;
				answer = fail("No such endpoint: " + key);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			answer = fail("Server error: " + e);
		}
		if (call.newSessionId != null) {
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + call.newSessionId + "; Path=/; HttpOnly");
		}
		boolean page = answer instanceof String;
		byte[] body = answer instanceof byte[] ? (byte[]) answer
				: (page ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", answer instanceof byte[] ? (key.endsWith(".pdf") ? "application/pdf" : "image/png")
				: (page ? "text/html" : "application/json") + ";charset=UTF-8");
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parseForm(String text, Call call) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			call.form.put(name, value);
			call.values.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
		}
	}

	/** JSESSIONID from the Cookie headers; copes with the quoted form with "$" attributes. */
	private static String sessionId(List<String> headers) {
		if (headers != null) {
			for (String header : headers) {
				for (String part : header.split("[;,]")) {
					String[] nv = part.trim().split("=", 2);
					if (nv.length == 2 && nv[0].equals("JSESSIONID")) {
						return nv[1].replace("\"", "");
					}
				}
			}
		}
		return null;
	}

	/** Opens a new session for the call and sends its cookie; earlier sessions stay valid. */
	public Session openSession(Call call) {
		Session session = new Session();
		session.id = UUID.randomUUID().toString().replace("-", "");
		sessions.put(session.id, session);
		call.newSessionId = session.id;
		call.session = session;
		return session;
	}

	/** Wraps an endpoint that needs a signed-in session: without one it answers needLogin. */
	public static Endpoint signedIn(Endpoint endpoint) {
		return call -> call.session != null && call.session.signedIn() ? endpoint.answer(call) : needLogin();
	}

	public static Map<String, Object> ok(Object data) {
		return envelope("success", "", data);
	}

	public static Map<String, Object> fail(String message) {
		return envelope("businessError", message, null);
	}

	public static Map<String, Object> needLogin() {
		return envelope("needLogin", "Your session has expired. Please sign in again.", null);
	}

	private static Map<String, Object> envelope(String status, String message, Object data) {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("status", status);
		answer.put("errorMessage", message);
		if (data != null) {
			answer.put("data", data);
		}
		return answer;
	}

	/** A map of pairs: object("a", 1, "b", 2). */
	public static Map<String, Object> object(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> map(Object value) {
		return value == null ? new LinkedHashMap<>() : (Map<String, Object>) value;
	}

	@SuppressWarnings("unchecked")
	public static List<Object> list(Object value) {
		return value == null ? new ArrayList<>() : (List<Object>) value;
	}

	public static String str(Object map, String key) {
		Object value = map(map).get(key);
		return value == null ? "" : value.toString();
	}

	public static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
