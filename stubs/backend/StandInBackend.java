/*
 * Stand-in for the SDK's servers (init, statistics, and the servers that the other backend files add), since
 * the real ones can't be had: one plain HTTP server on loopback. assets/brasaria.cfg points the
 * SDK at it. Start it by hand with
 *   java -cp target/classes:<android-all jar> backend.StandInBackend [port]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import brasaria.tools.android.secret.DK_CreateSecret;

public class StandInBackend {

	/** The port that assets/brasaria.cfg names. */
	public static final int DEFAULT_PORT = 18080;
	/** The DES key the SDK's requests and the answers use (Brasaria_Statics.SecretKey). */
	static final String SECRET_KEY = "bR4s8rKe";

	/** Answers one request: the decoded request in, the answer body out. */
	public interface Route {
		String answer(Request request) throws Exception;
	}

	/** Answers one request with raw bytes, e.g. a picture. */
	public interface BytesRoute {
		byte[] answer(Request request) throws Exception;
	}

	public static class Request {
		public final String path;
		public final Map<String, String> headers = new HashMap<String, String>();
		public final Map<String, String> form = new HashMap<String, String>();
		public final String body;
		/** The body as sent, e.g. a multipart upload. */
		public final byte[] bytes;

		Request(HttpExchange exchange, byte[] bytes) {
			this.path = exchange.getRequestURI().getPath();
			this.bytes = bytes;
			this.body = new String(bytes, StandardCharsets.UTF_8);
			for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
				headers.put(h.getKey(), h.getValue().get(0));
			}
			String query = exchange.getRequestURI().getRawQuery();
			parseForm(query, true);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(body, false);
			}
		}

		/**
		 * A query comes percent-encoded by the client; the SDK sends its form bodies as they are
		 * (Base64 and JSON text), so those are taken as they are.
		 */
		private void parseForm(String text, boolean encoded) {
			if (text == null || text.isEmpty()) {
				return;
			}
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					String value = pair.substring(eq + 1);
					form.put(pair.substring(0, eq), encoded ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
				}
			}
		}

		/** The DES-encrypted jsonStr of an SDK request, decrypted. */
		public JSONObject secretJson() throws Exception {
			return new JSONObject(DK_CreateSecret.DecryptByDESFromStringKey(form.get("jsonStr"), SECRET_KEY));
		}
	}

	/** Whether the init answer makes guests bind their account. */
	public boolean forceBind = false;

	private final HttpServer server;
	private final Map<String, BytesRoute> routes = new HashMap<String, BytesRoute>();
	/** Each statistics log received: {"id","key","val"}. */
	public final List<JSONObject> statisticsLogs = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** The customer-service part's state (questions asked). */
	public CustomerService customerService;
	/** Each init request received, decrypted. */
	public final List<JSONObject> initRequests = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final UserCenter userCenter;

	public StandInBackend(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		route("/sdk/init.do", this::init);
		route("/statistics/log.do", this::statistics);
		CustomerService.register(this);
		userCenter = new UserCenter(this);
		Billing.register(this);
		NoticeAndConfig.register(this);
	}

	/** Serves path with route; each part of the backend registers its own paths. */
	public void route(String path, Route route) {
		routes.put(path, request -> route.answer(request).getBytes(StandardCharsets.UTF_8));
	}

	/** Serves path with route, which answers raw bytes. */
	public void routeBytes(String path, BytesRoute route) {
		routes.put(path, route);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public StandInBackend start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		try (InputStream in = exchange.getRequestBody()) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			in.transferTo(buf);
			body = buf.toByteArray();
		}
		BytesRoute route = routes.get(exchange.getRequestURI().getPath());
		int status = HttpURLConnection.HTTP_OK;
		byte[] bytes;
		try {
			if (route == null) {
				status = HttpURLConnection.HTTP_NOT_FOUND;
				bytes = new byte[0];
			} else {
				bytes = route.answer(new Request(exchange, body));
			}
		} catch (Exception e) {
			status = HttpURLConnection.HTTP_INTERNAL_ERROR;
			bytes = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		boolean html = new String(bytes, StandardCharsets.UTF_8).startsWith("<!DOCTYPE html>");
		exchange.getResponseHeaders().set("Content-Type", (html ? "text/html" : "text/plain") + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static String encrypt(JSONObject json) {
		return DK_CreateSecret.EncryptByDESFromStringKey(json.toString(), SECRET_KEY);
	}

	public static JSONObject common(int status, int reset, String desc) throws Exception {
		return new JSONObject().put("status", status).put("reset", reset).put("desc", desc);
	}

	/** The SDK's init: the addresses of this server's other endpoints. */
	private String init(Request request) throws Exception {
		initRequests.add(request.secretJson());
		JSONObject options = new JSONObject()
				.put("userUrl", baseUrl())
				.put("billingUrl", baseUrl())
				.put("billingUrl2", baseUrl())
				.put("heartbeatUrl", baseUrl() + "/uMember/heartbeat.do")
				.put("heartbeatTime", userCenter.heartbeatInterval)
				.put("gscFrontUrl", baseUrl())
				.put("initLoginAndRegistType", 0)
				.put("forceBindSwitch", forceBind ? "1" : "0")
				.put("forceOtherBindSwitch", "0");
		options.put("noticeUrl", baseUrl()).put("configureUrl", baseUrl() + "/configure/version.do");
		return encrypt(new JSONObject().put("common", common(0, 0, "")).put("options", options));
	}

	/** A statistics packet: its logs are kept, and the answer gives the log settings. */
	private String statistics(Request request) throws Exception {
		JSONArray logs = new JSONObject(request.body).getJSONArray("logs");
		for (int i = 0; i < logs.length(); i++) {
			statisticsLogs.add(logs.getJSONObject(i));
		}
		return new JSONObject().put("pagesize", 20).put("period", "300").put("type", "0")
				.put("url", baseUrl() + "/statistics/log.do").put("version", "1.0").toString();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		StandInBackend backend = new StandInBackend(port).start();
		System.out.println("stand-in backend on " + backend.baseUrl());
	}

	/** The HTTP server, for parts that serve bytes rather than text (NoticeAndConfig's files). */
	HttpServer httpServer() {
		return server;
	}
}
