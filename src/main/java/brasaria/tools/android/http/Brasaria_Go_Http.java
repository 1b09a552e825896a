package brasaria.tools.android.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import brasaria.tools.android.logs.Logs;

/**
 * The SDK's HTTP transport. On failure the answer is null, and URL, errorMsg and mErrorCode tell
 * why.
 */
public class Brasaria_Go_Http {

	/** Timeout in seconds set by the game (setHttpTimeOut); 0 keeps the default. */
	public static int TimeOutForGame = 0;
	private static final int DEFAULT_TIMEOUT = 15;

	public String URL;
	public String errorMsg = "";
	public int mErrorCode = 0;

	public Brasaria_Go_Http(Context context) {
	}

	private static int timeout() {
		return (TimeOutForGame > 0 ? TimeOutForGame : DEFAULT_TIMEOUT) * 1000;
	}

	/**
	 * Sends params (form data when isForm, else JSON) with the header map and returns the answer,
	 * or null when the request fails or the server does not answer 200. Each failure is tried
	 * again up to retry more times.
	 */
	public String Get_HttpString(String url, String params, boolean isGet, boolean isForm,
			HashMap<String, String> headers, int retry) {
		for (int i = 0; i <= retry; i++) {
			byte[] body = request(url, params, isGet, isForm, headers);
			if (body != null) {
				return new String(body, StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/**
	 * Saves the answer of url to filePath; true when the whole file was written.
	 */
	public boolean downLoadFiles(String url, String params, boolean isGet, HashMap<String, String> headers,
			String filePath, int retry) {
		for (int i = 0; i <= retry; i++) {
			byte[] body = request(url, params, params == null || isGet, true, headers);
			if (body != null) {
				File file = new File(filePath);
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				try (OutputStream out = new FileOutputStream(file)) {
					out.write(body);
					return true;
				} catch (Exception e) {
					errorMsg = e.toString();
				}
			}
		}
		return false;
	}

	private byte[] request(String url, String params, boolean isGet, boolean isForm,
			HashMap<String, String> headers) {
		URL = url;
		HttpURLConnection conn = null;
		try {
			String target = url;
			if (isGet && params != null && params.length() > 0) {
				target = url + (url.contains("?") ? "&" : "?") + params;
			}
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(timeout());
			conn.setReadTimeout(timeout());
			conn.setRequestProperty("Content-Type", isForm ? "application/x-www-form-urlencoded; charset=UTF-8"
					: "application/json; charset=UTF-8");
			if (headers != null) {
				for (Map.Entry<String, String> h : headers.entrySet()) {
					if (h.getKey() != null && h.getValue() != null) {
						conn.setRequestProperty(h.getKey(), h.getValue());
					}
				}
			}
			if (!isGet) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					out.write((params == null ? "" : params).getBytes(StandardCharsets.UTF_8));
				}
			}
			mErrorCode = conn.getResponseCode();
			if (mErrorCode != HttpURLConnection.HTTP_OK) {
				errorMsg = "http status " + mErrorCode;
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[8192];
				int n;
				while ((n = in.read(b)) > 0) {
					buf.write(b, 0, n);
				}
				errorMsg = "";
				return buf.toByteArray();
			}
		} catch (Exception e) {
			Logs.e("info", "Brasaria_Go_Http " + url + " e = " + e);
			errorMsg = e.toString();
			mErrorCode = -1;
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
