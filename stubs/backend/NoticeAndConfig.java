/*
 * Stand-in for the SDK's activity notice server and config file server, part of the
 * stand-in backend: the notice check (DES like the SDK's other servers) and the notice page, the
 * config version check (plain JSON) and the config files it names. The served config files are
 * built here: main.cnf lists game.json (plain) and lang.zip (holding zh.json), with their md5.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NoticeAndConfig {

	/** Where the config files are served; main.cnf and each asset under its md5. */
	private static final String FILES = "/configure/files/";

	private final StandInBackend backend;
	/** The published notices, oldest first: {id, title, text}. */
	private final List<String[]> notices = new ArrayList<String[]>();
	/** The served config files by name. */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** The version of the served main.cnf, from its assets' md5. */
	private String version;

	static void register(StandInBackend backend) throws IOException {
		NoticeAndConfig part = new NoticeAndConfig(backend);
		backend.route("/activityNotice/isNotice.do", part::isNotice);
		backend.route("/activityNotice/page.do", part::page);
		backend.route("/configure/version.do", part::version);
		backend.httpServer().createContext(FILES, part::file);
	}

	private NoticeAndConfig(StandInBackend backend) throws IOException {
		this.backend = backend;
		notices.add(new String[] { "1", "Summer event", "Log in every day this week for a gift." });

		byte[] game = "{\"name\":\"server\",\"maxLevel\":60}\n".getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("zh.json"));
			out.write("{\"hello\":\"ni hao\"}\n".getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
		}
		try {
			serve(game, zip.toByteArray());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** Serves the assets under their md5, and main.cnf listing them. */
	private void serve(byte[] game, byte[] zip) throws JSONException {
		JSONArray assets = new JSONArray();
		StringBuilder hashes = new StringBuilder();
		for (Object[] asset : new Object[][] { { "game.json", "0", game }, { "lang.zip", "1", zip } }) {
			byte[] data = (byte[]) asset[2];
			String md5 = md5(data);
			files.put(md5, data);
			hashes.append(md5);
			assets.put(new JSONObject().put("name", asset[0]).put("hash", md5).put("zip", asset[1]).put("url", md5));
		}
		version = md5(hashes.toString().getBytes(StandardCharsets.UTF_8));
		files.put("main.cnf", new JSONObject().put("version", version).put("assets", assets).toString()
				.getBytes(StandardCharsets.UTF_8));
	}

	private static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether the newest notice is newer than the one the player last saw (options.noticeId). */
	private String isNotice(StandInBackend.Request request) throws Exception {
		String seen = request.secretJson().getJSONObject("options").optString("noticeId");
		String newest = notices.isEmpty() ? "" : notices.get(notices.size() - 1)[0];
		boolean isNew = !newest.isEmpty() && !newest.equals(seen);
		JSONObject options = new JSONObject().put("noticeId", newest).put("isNotice", isNew ? "1" : "0");
		return StandInBackend.encrypt(new JSONObject().put("common", StandInBackend.common(0, 0, "")).put("options", options));
	}

	/** The notice page: the notices, newest first. */
	private String page(StandInBackend.Request request) {
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><body>");
		for (int i = notices.size() - 1; i >= 0; i--) {
			html.append("<h2>").append(notices.get(i)[1]).append("</h2><p>").append(notices.get(i)[2]).append("</p>");
		}
		return html.append("</body></html>").toString();
	}

	/** The config version check: the served main.cnf's version and where it lies, for a known pCode. */
	private String version(StandInBackend.Request request) throws Exception {
		JSONObject sent = new JSONObject(request.form.get("jsonStr"));
		if (sent.optString("pCode").isEmpty()) {
			return new JSONObject().put("errorCode", "1").put("msg", "no pCode").toString();
		}
		JSONObject lowVerData = new JSONObject().put("lowVersion", sent.optString("clientLowVersion")).put("idx", "main.cnf")
				.put("version", version).put("url", backend.baseUrl() + FILES).put("forceupdate", "0");
		return new JSONObject().put("errorCode", "0").put("data", new JSONObject().put("lowVerData", lowVerData)).toString();
	}

	/** A config file, as bytes (lang.zip is binary, so this is not a text route). */
	private void file(HttpExchange exchange) throws IOException {
		byte[] data = files.get(exchange.getRequestURI().getPath().substring(FILES.length()));
		exchange.sendResponseHeaders(data == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, data == null ? -1 : data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (data != null) {
				out.write(data);
			}
		}
	}
}
