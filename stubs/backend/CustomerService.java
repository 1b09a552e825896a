/*
 * Stand-in for the SDK's customer-service server (<gsc host>/customerservice/sdk/): the service
 * page the SDK's web view shows, and the <code>.htm requests of Brasaria_OpService_Net. Questions
 * are kept in memory for each player (the base64 user id of the oUser header); staff answer each
 * new question once, at once, and that answer counts as new until the player opens the thread.
 */
package backend;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import backend.StandInBackend.Request;

public class CustomerService {

	static final String BASE = "/customerservice/sdk/";
	static final String STAFF = "Customer service";
	/** qStatus: waiting for staff, answered, closed (the SDK hides the thread's buttons at 3). */
	public static final int WAITING = 1, ANSWERED = 2, CLOSED = 3;

	public static class Question {
		public final int qId;
		public final String player;
		public final JSONObject submitted;
		public int status = WAITING;
		public String stars = "";
		/** Each message of the thread, as the reply list gives it; its index is its childId. */
		public final List<JSONObject> thread = new ArrayList<JSONObject>();
		public boolean unread;

		Question(int qId, String player, JSONObject submitted) {
			this.qId = qId;
			this.player = player;
			this.submitted = submitted;
		}
	}

	private final StandInBackend backend;
	/** Every question, in the order it was asked. */
	public final List<Question> questions = new ArrayList<Question>();
	/** The uploaded pictures (JPEG), by file name. */
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();

	private CustomerService(StandInBackend backend) {
		this.backend = backend;
	}

	static void register(StandInBackend backend) {
		CustomerService service = new CustomerService(backend);
		backend.customerService = service;
		backend.route(BASE, service::page);
		backend.route(BASE + "001024.htm", service::newReplyInfo);
		backend.route(BASE + "001021.htm", service::questionList);
		backend.route(BASE + "001014.htm", service::submit);
		backend.route(BASE + "001015.htm", service::followUp);
		backend.route(BASE + "001018.htm", service::replyList);
		backend.route(BASE + "001016.htm", service::close);
		backend.route(BASE + "001017.htm", service::upload);
		backend.routeBytes(BASE + "image.htm", service::image);
	}

	/** The player's user id: the oUser header (base64), or the page's u parameter. */
	private static String player(Request request) {
		String user = request.form.get("u");
		for (Map.Entry<String, String> h : request.headers.entrySet()) {
			if (h.getKey().equalsIgnoreCase("oUser")) {
				user = h.getValue();
			}
		}
		if (user == null || user.isEmpty() || user.equals("0")) {
			return null;
		}
		return new String(Base64.getDecoder().decode(user), StandardCharsets.UTF_8);
	}

	/** The SDK sends jsonStr=<plain JSON>, neither encrypted nor URL-encoded. */
	private static JSONObject json(Request request) throws Exception {
		String prefix = "jsonStr=";
		if (request.body.startsWith(prefix)) {
			return new JSONObject(request.body.substring(prefix.length()));
		}
		return new JSONObject(request.form.get("jsonStr"));
	}

	private static String fail(String reset) throws Exception {
		return new JSONObject().put("status", "1").put("reset", reset).toString();
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("status", "0");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private synchronized List<Question> questionsOf(String player) {
		List<Question> list = new ArrayList<Question>();
		for (Question q : questions) {
			if (q.player.equals(player)) {
				list.add(q);
			}
		}
		return list;
	}

	private synchronized Question question(String player, String qId) {
		for (Question q : questionsOf(player)) {
			if (String.valueOf(q.qId).equals(qId)) {
				return q;
			}
		}
		return null;
	}

	private static JSONObject message(int replayType, String roleName, String detail) throws Exception {
		return new JSONObject().put("replayType", replayType).put("roleName", roleName).put("detail", detail)
				.put("replayTime", now()).put("url1", "").put("url2", "");
	}

	/**
	 * The service page: the player's questions, a link to ask a new one, and close. Its links go
	 * to the URL events the SDK's web view acts on; each is a new document (a fresh t), so the web
	 * view loads it and sees the event.
	 */
	private synchronized String page(Request request) throws Exception {
		String player = player(request);
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<title>Customer service</title><script>function go(e){location.href=location.pathname+'?u="
				+ (player == null ? "" : Base64.getEncoder().encodeToString(player.getBytes(StandardCharsets.UTF_8)))
				+ "&t='+Date.now()+'#event='+e;}</script></head><body><h1>Customer service</h1>");
		if (player == null) {
			sb.append("<p>Please log in to use customer service.</p>");
		} else {
			sb.append("<p><a href=\"#\" onclick=\"go('openquestionsdkpage');return false\">Ask a new question</a></p>");
			sb.append("<h2>Your questions</h2><ul>");
			for (Question q : questionsOf(player)) {
				sb.append("<li><a href=\"#\" onclick=\"go('openmyquestionsdkpage&amp;qid=").append(q.qId)
						.append("&amp;qStatus=").append(q.status).append("');return false\">#").append(q.qId).append(' ')
						.append(html(q.submitted.optString("detail"))).append("</a>")
						.append(q.status == CLOSED ? " (closed)" : q.unread ? " (new reply)" : "").append("</li>");
			}
			sb.append("</ul>");
		}
		sb.append("<p><a href=\"#\" onclick=\"go('close');return false\">Close</a></p></body></html>");
		return sb.toString();
	}

	/** myStatus "0" while one of the player's questions has a reply they haven't opened, else "1". */
	private synchronized String newReplyInfo(Request request) throws Exception {
		String player = player(request);
		if (player == null) {
			return fail("not logged in");
		}
		String myStatus = "1";
		for (Question q : questionsOf(player)) {
			if (q.unread) {
				myStatus = "0";
			}
		}
		return ok().put("myStatus", myStatus).toString();
	}

	private synchronized String questionList(Request request) throws Exception {
		String player = player(request);
		if (player == null) {
			return fail("not logged in");
		}
		JSONArray list = new JSONArray();
		for (Question q : questionsOf(player)) {
			list.put(new JSONObject().put("qId", String.valueOf(q.qId))
					.put("categoryId", q.submitted.optString("categoryId")).put("detail", q.submitted.optString("detail"))
					.put("qStatus", q.status).put("createTime", q.thread.get(0).getString("replayTime")));
		}
		return ok().put("questionList", list).toString();
	}

	/** A new question; staff answer it at once. The answer numbers it for the pictures' upload. */
	private synchronized String submit(Request request) throws Exception {
		String player = player(request);
		if (player == null) {
			return fail("not logged in");
		}
		JSONObject sent = json(request);
		if (sent.optString("detail").isEmpty()) {
			return fail("no detail");
		}
		Question q = new Question(questions.size() + 1, player, sent);
		String roleName = sent.optString("roleName");
		roleName = roleName.isEmpty() ? player : new String(Base64.getDecoder().decode(roleName), StandardCharsets.UTF_8);
		q.thread.add(message(1, roleName, html(sent.getString("detail"))));
		String detail = sent.getString("detail");
		q.thread.add(message(2, STAFF, "About \"" + html(detail.length() > 40 ? detail.substring(0, 40) + "..." : detail)
				+ "\" (question #" + q.qId + "): we are looking into it."));
		q.status = ANSWERED;
		q.unread = true;
		questions.add(q);
		return ok().put("qId", String.valueOf(q.qId)).put("childId", "0").toString();
	}

	private synchronized String followUp(Request request) throws Exception {
		JSONObject sent = json(request);
		Question q = question(player(request), sent.optString("qId"));
		if (q == null) {
			return fail("no such question");
		}
		if (q.status == CLOSED) {
			return fail("question closed");
		}
		q.thread.add(message(sent.optInt("replayType", 1), q.thread.get(0).getString("roleName"),
				html(sent.optString("detail"))));
		q.status = WAITING;
		return ok().put("qId", String.valueOf(q.qId)).put("childId", String.valueOf(q.thread.size() - 1)).toString();
	}

	/** The thread; the player has now seen its replies. */
	private synchronized String replyList(Request request) throws Exception {
		Question q = question(player(request), json(request).optString("qId"));
		if (q == null) {
			return fail("no such question");
		}
		q.unread = false;
		return ok().put("qId", String.valueOf(q.qId)).put("qStatus", q.status).put("repalyList", new JSONArray(q.thread))
				.toString();
	}

	private synchronized String close(Request request) throws Exception {
		JSONObject sent = json(request);
		Question q = question(player(request), sent.optString("qId"));
		if (q == null) {
			return fail("no such question");
		}
		q.status = CLOSED;
		q.stars = sent.optString("valuateStars");
		return ok().toString();
	}

	/**
	 * A picture for message childId of question qId: one multipart part, the gzip'd JPEG, named
	 * <qId>_<childId>_<n>.<ext>; it becomes the message's url<n>.
	 */
	private synchronized String upload(Request request) throws Exception {
		JSONObject sent = new JSONObject(request.form.get("jsonStr"));
		Question q = question(player(request), sent.optString("qId"));
		int childId = Integer.parseInt(sent.optString("childId"));
		if (q == null || childId < 0 || childId >= q.thread.size()) {
			return fail("no such question");
		}
		String data = new String(request.bytes, StandardCharsets.ISO_8859_1);
		int nameStart = data.indexOf("filename=\"") + "filename=\"".length();
		String name = data.substring(nameStart, data.indexOf('"', nameStart));
		int start = data.indexOf("\r\n\r\n", nameStart) + 4;
		int end = data.lastIndexOf("\r\n--itcast--");
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(request.bytes, start, end - start));
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		in.transferTo(image);
		String n = name.substring(name.lastIndexOf('_') + 1, name.lastIndexOf('.'));
		if (!n.equals("1") && !n.equals("2")) {
			return fail("at most 2 pictures");
		}
		images.put(name, image.toByteArray());
		q.thread.get(childId).put("url" + n, backend.baseUrl() + BASE + "image.htm?name=" + name);
		return ok().toString();
	}

	private synchronized byte[] image(Request request) {
		byte[] image = images.get(request.form.get("name"));
		if (image == null) {
			throw new IllegalArgumentException("no such picture");
		}
		return image;
	}
}
