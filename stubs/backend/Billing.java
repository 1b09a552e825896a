/*
 * Stand-in for the SDK's billing server and its payment page, since the real ones (and the
 * payment channel behind the page) can't be had. Orders live in memory. The page answers unpaid:
 * every payment ends as failed; only tests, with a Billing of their own, take payments.
 *   /gameClient/main.do  DES requests {"common":{interfaceId,...},"options":{...}}:
 *     0017 order, 0008 gift code, 0007 receipt, 0009 fee table version, 0010 fee table
 *   /gameClient/pay.do   the payment page of an order (?ssid=), and its pay button (&action=pay)
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import brasaria.tools.android.secret.DK_CreateSecret;

public class Billing {

	/** reset of an accepted request. */
	static final int OK = 21000;
	static final int NOT_LOGGED_IN = 21001;
	static final int UNKNOWN_ORDER = 21002;
	static final int NOT_PAID = 21003;
	static final int BAD_SIGN = 21004;
	static final int UNKNOWN_INTERFACE = 20001;
	static final int UNKNOWN_GIFT_CODE = 28001;
	static final int GIFT_CODE_USED = 28002;
	/** The key receipts are signed with (Brasaria_JNI). */
	static final String SIGN_KEY = "s1gN3cKy";
	/** The DES key of the fee table (Brasaria_JNI). */
	static final String FEE_KEY = "f33T4bKy";
	/** Where the payment page sends the player with the result (Brasaria_GW_ShowDialog). */
	static final String RESULT_URL = "brasariapay://result";
	/** The version of this server's fee table. */
	static final int FEE_FILE_ID = 2;

	private final StandInBackend backend;
	/** The orders by ssid: the order's options, plus "paid" and "channelOrderId" once paid. */
	private final Map<String, JSONObject> orders = Collections.synchronizedMap(new HashMap<String, JSONObject>());
	/** Each receipt accepted, as sent. */
	public final List<JSONObject> receipts = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** The gift codes and the package each gives. */
	private final Map<String, String> giftCodes = new HashMap<String, String>();
	/** "userId/code" of each code redeemed. */
	private final Set<String> redeemed = Collections.synchronizedSet(new HashSet<String>());
	private int nextOrder = 1;
	private int nextChannelOrder = 1;

	protected Billing(StandInBackend backend) {
		this.backend = backend;
		giftCodes.put("WELCOME2024", "pkg_welcome");
		giftCodes.put("BRAVE100", "pkg_brave");
		backend.route("/gameClient/main.do", this::main);
		backend.route("/gameClient/pay.do", this::payPage);
	}

	/** Serves the billing paths on backend; the Billing returned keeps their state. */
	public static Billing register(StandInBackend backend) {
		return new Billing(backend);
	}

	public String main(StandInBackend.Request request) throws Exception {
		JSONObject json = request.secretJson();
		JSONObject options = json.getJSONObject("options");
		switch (json.getJSONObject("common").getString("interfaceId")) {
		case "0017":
			return order(options);
		case "0008":
			return gift(options);
		case "0007":
			return receipt(options);
		case "0009":
			return answer(OK, "", new JSONObject().put("feeFileId", String.valueOf(FEE_FILE_ID)));
		case "0010":
			return answer(OK, "", new JSONObject().put("feeStr",
					DK_CreateSecret.EncryptByDESFromStringKey(feeTable().toString(), FEE_KEY)));
		default:
			return answer(UNKNOWN_INTERFACE, "unknown interface", new JSONObject());
		}
	}

	/** A new order of a logged-in player; its ssid and the address of its payment page. */
	private String order(JSONObject options) throws Exception {
		if (options.getString("userId").isEmpty()) {
			return answer(NOT_LOGGED_IN, "not logged in", new JSONObject());
		}
		String ssid;
		synchronized (this) {
			ssid = "SS" + (100000 + nextOrder++);
		}
		orders.put(ssid, new JSONObject(options.toString()).put("paid", false));
		return answer(OK, "", new JSONObject().put("ssid", ssid)
				.put("gwUrl", backend.baseUrl() + "/gameClient/pay.do?ssid=" + ssid));
	}

	/** A known code gives its package, once for each player. */
	private String gift(JSONObject options) throws Exception {
		String code = options.getString("gamecode");
		String userId = options.getString("userId");
		if (userId.isEmpty()) {
			return answer(NOT_LOGGED_IN, "not logged in", new JSONObject());
		}
		if (!giftCodes.containsKey(code)) {
			return answer(UNKNOWN_GIFT_CODE, "unknown code", new JSONObject());
		}
		if (!redeemed.add(userId + "/" + code)) {
			return answer(GIFT_CODE_USED, "code already used", new JSONObject());
		}
		return answer(OK, "", new JSONObject().put("packageId", giftCodes.get(code))
				.put("extendParams", options.getString("extendParams")));
	}

	/** A receipt is taken when it names a paid order and its payment, and its sign is right. */
	private String receipt(JSONObject options) throws Exception {
		JSONObject order = orders.get(options.getString("sdkOrderId"));
		if (order == null) {
			return answer(UNKNOWN_ORDER, "unknown order", new JSONObject());
		}
		if (!order.getBoolean("paid") || !order.getString("channelOrderId").equals(options.getString("orderId"))) {
			return answer(NOT_PAID, "order not paid", new JSONObject());
		}
		String sign = md5Hex(options.getString("sdkVersion") + options.getString("sdkOrderId")
				+ options.getString("chargeUnitId") + options.getString("userId")
				+ options.getString("virtualCoinUnit") + options.getString("orderId") + SIGN_KEY);
		if (!sign.equals(options.getString("sign"))) {
			return answer(BAD_SIGN, "bad sign", new JSONObject());
		}
		receipts.add(options);
		return answer(OK, "", new JSONObject());
	}

	/**
	 * The payment page of an order; its button (action=pay) pays it when payments are taken and
	 * sends the player to RESULT_URL with status 0 (paid) or 1 (unpaid).
	 */
	public String payPage(StandInBackend.Request request) throws Exception {
		String ssid = request.form.get("ssid");
		JSONObject order = ssid == null ? null : orders.get(ssid);
		if (order == null) {
			return page("<p>No such order.</p>");
		}
		if (!"pay".equals(request.form.get("action"))) {
			return page("<p>" + order.getString("propName") + ": " + order.getString("chargeCash") + " "
					+ order.getString("currencyType") + "</p>"
					+ "<form action=\"/gameClient/pay.do\" method=\"get\">"
					+ "<input type=\"hidden\" name=\"ssid\" value=\"" + ssid + "\">"
					+ "<input type=\"hidden\" name=\"action\" value=\"pay\">"
					+ "<button type=\"submit\">Pay</button></form>");
		}
		String result;
		if (charge(order)) {
			synchronized (this) {
				if (!order.getBoolean("paid")) {
					order.put("paid", true).put("channelOrderId", "GW" + (500000 + nextChannelOrder++));
				}
			}
			result = RESULT_URL + "?status=0&ssid=" + ssid + "&channelOrderId=" + order.getString("channelOrderId");
		} else {
			result = RESULT_URL + "?status=1&ssid=" + ssid;
		}
		return page("<p><a id=\"result\" href=\"" + result + "\">Back to the game</a></p>"
				+ "<script>location.href = document.getElementById('result').href;</script>");
	}

	/**
	 * Takes the payment of an order from the player's payment channel, which can't be had here:
	 * it takes none, so every payment ends unpaid.
	 */
	protected boolean charge(JSONObject order) {
		return false;
	}

	private static String page(String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment</title></head><body>" + body
				+ "</body></html>";
	}

	/**
	 * The fee table: for each price, the billing points of the payment page ("gw") by prop.
	 */
	static JSONArray feeTable() throws Exception {
		return new JSONArray()
				.put(price("0.99", unit("gem60", "GW0099A")))
				.put(price("4.99", unit("gem300", "GW0499A"), unit("pass30", "GW0499B")));
	}

	private static JSONObject price(String price, JSONObject... units) throws Exception {
		JSONArray chargeUnits = new JSONArray();
		for (JSONObject u : units) {
			chargeUnits.put(u);
		}
		return new JSONObject().put("price", price).put("operators", new JSONArray()
				.put(new JSONObject().put("payShortName", "gw").put("chargeUnits", chargeUnits)));
	}

	private static JSONObject unit(String propId, String chargeUnitId) throws Exception {
		return new JSONObject().put("gamepropId", propId).put("chargeunitId", chargeUnitId)
				.put("params", new JSONArray().put(new JSONObject().put("name", "channel").put("value", "gw")));
	}

	private static String answer(int reset, String desc, JSONObject options) throws Exception {
		return StandInBackend.encrypt(new JSONObject()
				.put("common", StandInBackend.common(reset == OK ? 0 : 1, reset, desc)).put("options", options));
	}

	private static String md5Hex(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
