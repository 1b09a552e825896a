/*
 * Stand-in for the SDK's user centre (part of StandInBackend): accounts, guests, passwords, email,
 * mobile with SMS codes, user names, friends and rank lists at /uMember/userLoginMgr.do, the
 * account heartbeat, and the user-centre and payment-record pages. Everything lives in memory.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCenter {

	/** Answer codes (reset) of the user centre. */
	static final int OK = 1000, WRONG_PASSWORD = 1001, NO_ACCOUNT = 1002, ACCOUNT_EXISTS = 1003,
			BAD_TOKEN = 1004, WRONG_CODE = 1005;

	static class Account {
		final String id;
		String userName, password = "", email = "", mobile = "", nickName = "", deviceId;
		boolean guest;
		final List<String> friends = new ArrayList<String>();
		final Map<String, Integer> scores = new HashMap<String, Integer>();

		Account(String id) {
			this.id = id;
		}

		JSONObject userInfo(String loginType) throws Exception {
			return new JSONObject().put("id", id).put("userName", userName).put("email", email)
					.put("loginType", loginType).put("returnJson", new JSONObject().put("palmId", id));
		}

		JSONObject player() throws Exception {
			return new JSONObject().put("palmId", id).put("nickName", nickName.isEmpty() ? userName : nickName);
		}
	}

	/** A friend request: its answer is kept for the one who asked. */
	static class FriendRequest {
		final String messageId = UUID.randomUUID().toString(), from, to;
		String result;

		FriendRequest(String from, String to) {
			this.from = from;
			this.to = to;
		}
	}

	private final StandInBackend backend;
	private final Map<String, Account> accountsById = new HashMap<String, Account>();
	private final Map<String, Account> tokens = new HashMap<String, Account>();
	private final List<FriendRequest> friendRequests = new ArrayList<FriendRequest>();
	/** The SMS code last sent to each mobile number, as the player would read it. */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	/** Seconds the account heartbeat asks the SDK to wait. */
	public String heartbeatInterval = "300";
	/** Each account heartbeat received: its tokenId. */
	public final List<String> heartbeats = new ArrayList<String>();
	private final Random random = new Random();
	private int nextId = 100001;

	UserCenter(StandInBackend backend) {
		this.backend = backend;
		backend.route("/uMember/userLoginMgr.do", this::userLoginMgr);
		backend.route("/uMember/heartbeat.do", this::heartbeat);
		backend.route("/sdk/index.do", this::centrePage);
		backend.route("/sdk/orderList.do", this::orderPage);
	}

	private Account newAccount(String userName, boolean guest) {
		Account account = new Account(String.valueOf(nextId++));
		account.userName = userName == null ? "guest" + account.id : userName;
		account.guest = guest;
		accountsById.put(account.id, account);
		return account;
	}

	private Account byName(String userName) {
		for (Account account : accountsById.values()) {
			if (account.userName.equals(userName)) {
				return account;
			}
		}
		return null;
	}

	private Account byDevice(String deviceId) {
		for (Account account : accountsById.values()) {
			if (account.guest && deviceId.equals(account.deviceId)) {
				return account;
			}
		}
		return null;
	}

	private static JSONObject answer(int reset, String desc) throws Exception {
		return new JSONObject().put("status", reset == OK ? "0" : "1").put("reset", String.valueOf(reset)).put("desc", desc);
	}

	private JSONObject login(Account account, String loginType) throws Exception {
		String token = UUID.randomUUID().toString();
		tokens.put(token, account);
		return answer(OK, "").put("tokenId", token).put("loginType", loginType).put("bindingMode", account.guest ? "0" : "1")
				.put("uid", account.id).put("userInfo", account.userInfo(loginType));
	}

	private String userLoginMgr(StandInBackend.Request request) throws Exception {
		return StandInBackend.encrypt(handle(request.secretJson()));
	}

	private synchronized JSONObject handle(JSONObject json) throws Exception {
		String id = json.getString("interfaceId");
		JSONObject info = json.optJSONObject("userInfo");
		if (info == null) {
			info = new JSONObject();
		}
		switch (id) {
		case "2001":
			return loginOrRegister(json.getString("loginFlag"), info);
		case "2002":
			return quickLogin(info.getString("deviceUniqueID"));
		case "0041":
			return answer(OK, "").put("deviceUniqueId", UUID.randomUUID().toString());
		case "0023":
			String name;
			do {
				name = "user" + (100000 + random.nextInt(900000));
			} while (byName(name) != null);
			return answer(OK, "").put("userName", name);
		case "3010":
			return answer(OK, "").put("users", ranking(json.getString("rankListId"), 3));
		default:
			break;
		}
		if (id.startsWith("30")) {
			Account me = accountsById.get(json.getString("palmId"));
			return me == null ? answer(NO_ACCOUNT, "no such player") : friends(id, me, json);
		}
		Account account = tokens.get(json.optString("tokenId"));
		if (account == null) {
			return answer(BAD_TOKEN, "not logged in");
		}
		switch (id) {
		case "0004":
			account.password = info.getString("newUserPwd");
			return answer(OK, "");
		case "0021":
			if (!account.password.equals(info.getString("password"))) {
				return answer(WRONG_PASSWORD, "wrong password");
			}
			account.email = info.getString("email");
			return answer(OK, "");
		case "0006":
		case "0040":
			if (byName(info.getString("username")) != null) {
				return answer(ACCOUNT_EXISTS, "account exists");
			}
			account.userName = info.getString("username");
			account.password = info.getString("password");
			account.email = info.optString("email", account.email);
			account.guest = false;
			return answer(OK, "").put("bindingMode", "1");
		case "0007":
			String code = String.valueOf(100000 + random.nextInt(900000));
			smsCodes.put(info.getString("mobile"), code);
			return answer(OK, "");
		case "0027":
			return codeOk(info.getString("mobile"), json.getString("smsCode")) ? answer(OK, "") : answer(WRONG_CODE, "wrong code");
		case "0008":
		case "0010":
			String mobile = info.optString(id.equals("0008") ? "mobile" : "newMobile");
			if (!account.password.equals(info.getString("password"))) {
				return answer(WRONG_PASSWORD, "wrong password");
			}
			if (!codeOk(mobile, info.getString("code"))) {
				return answer(WRONG_CODE, "wrong code");
			}
			account.mobile = mobile;
			return answer(OK, "");
		case "0009":
			if (!account.password.equals(info.getString("password"))) {
				return answer(WRONG_PASSWORD, "wrong password");
			}
			if (!codeOk(account.mobile, info.getString("code"))) {
				return answer(WRONG_CODE, "wrong code");
			}
			account.mobile = "";
			return answer(OK, "");
		case "0011":
			return byName(info.getString("username")) == null ? answer(NO_ACCOUNT, "no such account") : answer(OK, "");
		case "0037":
			account.nickName = json.getString("nickName");
			return answer(OK, "");
		default:
			return answer(NO_ACCOUNT, "unknown interface " + id);
		}
	}

	private boolean codeOk(String mobile, String code) {
		return code != null && code.equals(smsCodes.get(mobile));
	}

	private JSONObject loginOrRegister(String loginFlag, JSONObject info) throws Exception {
		if (loginFlag.equals("10")) {
			return quickLogin(info.getString("deviceUniqueID"));
		}
		String userName = info.getString("userName");
		Account account = byName(userName);
		if (loginFlag.equals("9")) {
			if (account != null) {
				return answer(ACCOUNT_EXISTS, "account exists");
			}
			account = newAccount(userName, false);
			account.password = info.getString("userPwd");
			account.email = info.optString("email");
			return login(account, "1");
		}
		if (account == null) {
			return answer(NO_ACCOUNT, "no such account");
		}
		if (!account.password.equals(info.getString("userPwd"))) {
			return answer(WRONG_PASSWORD, "wrong password");
		}
		return login(account, "10");
	}

	/** A guest is one per device: the same device gets the same guest again. */
	private JSONObject quickLogin(String deviceId) throws Exception {
		Account account = byDevice(deviceId);
		if (account != null) {
			return login(account, "11");
		}
		account = newAccount(null, true);
		account.deviceId = deviceId;
		return login(account, "2");
	}

	private JSONArray ranking(String category, int max) throws Exception {
		List<Account> ranked = new ArrayList<Account>();
		for (Account account : accountsById.values()) {
			if (account.scores.containsKey(category)) {
				ranked.add(account);
			}
		}
		ranked.sort((a, b) -> b.scores.get(category) - a.scores.get(category));
		JSONArray users = new JSONArray();
		for (int i = 0; i < ranked.size() && i < max; i++) {
			users.put(ranked.get(i).player().put("score", ranked.get(i).scores.get(category)).put("rank", i + 1));
		}
		return users;
	}

	private JSONObject friends(String id, Account me, JSONObject json) throws Exception {
		JSONArray list = new JSONArray();
		switch (id) {
		case "3001":
			Account found = accountsById.get(json.getString("searchPalmId"));
			if (found != null) {
				list.put(found.player());
			}
			return answer(OK, "").put("users", list);
		case "3002":
			me.scores.put(json.getString("categoryId"), Integer.parseInt(json.getString("score")));
			return answer(OK, "");
		case "3003":
			if (!accountsById.containsKey(json.getString("friendPalmId"))) {
				return answer(NO_ACCOUNT, "no such player");
			}
			FriendRequest request = new FriendRequest(me.id, json.getString("friendPalmId"));
			friendRequests.add(request);
			return answer(OK, "").put("messageId", request.messageId);
		case "3004":
		case "3006":
			for (FriendRequest r : friendRequests) {
				if (id.equals("3004") ? r.to.equals(me.id) && r.result == null : r.from.equals(me.id) && r.result != null) {
					list.put(new JSONObject().put("messageId", r.messageId).put("palmId", id.equals("3004") ? r.from : r.to)
							.put("result", r.result == null ? "" : r.result));
				}
			}
			return answer(OK, "").put(id.equals("3004") ? "messages" : "callResults", list);
		case "3005":
			for (FriendRequest r : friendRequests) {
				if (r.messageId.equals(json.getString("messageId")) && r.to.equals(me.id)) {
					r.result = json.getString("result");
					if (r.result.equals("1")) {
						me.friends.add(r.from);
						accountsById.get(r.from).friends.add(me.id);
					}
					return answer(OK, "");
				}
			}
			return answer(NO_ACCOUNT, "no such message");
		case "3007":
			for (String friend : me.friends) {
				list.put(accountsById.get(friend).player());
			}
			return answer(OK, "").put("friends", list);
		case "3008":
			return answer(OK, "").put("users", ranking(json.getString("rankListId"), 100));
		case "3009":
			for (Account other : accountsById.values()) {
				if (other != me && !me.friends.contains(other.id)) {
					list.put(other.player());
				}
			}
			return answer(OK, "").put("users", list);
		default:
			return answer(NO_ACCOUNT, "unknown interface " + id);
		}
	}

	/** The account heartbeat: plain jsonStr with the token; the answer gives the next interval. */
	private String heartbeat(StandInBackend.Request request) throws Exception {
		String token = new JSONObject(request.form.get("jsonStr")).optString("tokenId");
		synchronized (this) {
			heartbeats.add(token);
		}
		return new JSONObject().put("interval", heartbeatInterval)
				.put("tokenExpireAfter", System.currentTimeMillis() / 1000 + 7 * 24 * 3600).toString();
	}

	private synchronized Account pageAccount(StandInBackend.Request request) throws Exception {
		return tokens.get(new JSONObject(request.form.get("jsonStr")).optString("tokenId"));
	}

	private String centrePage(StandInBackend.Request request) throws Exception {
		Account account = pageAccount(request);
		return "<!DOCTYPE html><html><body><h1>User centre</h1><p>"
				+ (account == null ? "Not logged in" : account.userName + " (" + account.id + ")") + "</p></body></html>";
	}

	private String orderPage(StandInBackend.Request request) throws Exception {
		Account account = pageAccount(request);
		return "<!DOCTYPE html><html><body><h1>Payment record</h1><p>"
				+ (account == null ? "Not logged in" : "Orders of " + account.userName) + "</p></body></html>";
	}
}
