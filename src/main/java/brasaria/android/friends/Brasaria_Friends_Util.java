/*
 * Builds JSON requests for the user-center endpoint, sends them encrypted in a background
 * AsyncTask, and reports the decrypted reply to a Listener. Each public method follows the same
 * path. It stores the listener in the shared mListener, builds a payload whose interfaceId selects
 * the server operation, and starts a FriendsTask that copies mListener when constructed. The
 * request methods are synchronized, so storing the listener and creating the task happen together
 * for each call. getInstance refreshes the static Context and URL before each use.
 */
package brasaria.android.friends;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/*
 * sdk好友接口
 */
public class Brasaria_Friends_Util {
	/**
	 * The instance is created eagerly at class load, so getInstance needs no locking. It only
	 * refreshes the static fields on each call.
	 */
	private static final Brasaria_Friends_Util INSTANCE = new Brasaria_Friends_Util();

	private Brasaria_Friends_Util() {
	}

	/**
	 * Holds the last non-null listener handed to any request. Each FriendsTask copies it at
	 * construction, so a later request does not redirect an earlier reply.
	 */
	private Listener mListener;

	private static Context mContext;

	private static String userCenterUrl;
	
	/**
	 * ishave is called only for a reply whose status is "0" and reset is "1000". isnothave gets
	 * the parsed reply for any other status, or null on any failure.
	 */
	public interface Listener {
		public void ishave(JSONObject json);

		public void isnothave(JSONObject json);
	}

	/** 获得实例 */
	public static Brasaria_Friends_Util getInstance(Context context) {
		// The application context is stored, so an Activity passed in is not kept alive by this
		// static field.
		mContext = context.getApplicationContext();
		// The URL is rebuilt on every call from the server base URL in net init data plus a fixed
		// path, so it follows any change to that data.
		userCenterUrl = Brasaria_Entry_Model.getInstance().netInitData
				.getUser_url()
				+ "/uMember/userLoginMgr.do";
		return INSTANCE;
	}


	/**
	 * 获取好友排行接口
	 * 
	 * @param listener
	 *            监听（必须有，否则会空指针）
	 * @param userId
	 *            玩家的用户ID
	 */
	public synchronized void getFriendsRankListData(Listener listener, String userId) {
		// A null listener leaves the previous one in place, and the reply for this request goes to
		// that earlier listener.
		if (listener != null) {
			mListener = listener;
		}
		// This returns without any callback, so the listener is not told the request was skipped.
		if (TextUtils.isEmpty(userCenterUrl)) {
			Logs.i("info", " initGscUrl is null !!!");
			return;
		}
		Logs.i("info", " initGscUrl==" + userCenterUrl);
		try {
			JSONObject json = new JSONObject();
			// interfaceId chooses the server operation, and palmId is the requesting user.
			json.put("interfaceId", "3007");
			json.put("palmId", userId);
			// The task is created after mListener is set, and inside this synchronized method, so
			// it captures this call's listener. params[0] is the URL and params[1] is the
			// plaintext payload.
			new FriendsTask().execute(userCenterUrl, json.toString());

		} catch (JSONException e) {
			e.printStackTrace();
			// The error is reported through mListener directly, because no task was created to
			// carry its own copy.
			mListener.isnothave(null);
		}

	}

	/**
	 * 获取全部排行榜接口
	 * 
	 * @param listener
	 *            监听（必须有，否则会空指针）
	 * @param userId
	 *            玩家的用户ID
	 * @param rankListId
	 *            玩家的排行榜ID
	 */
	public synchronized void getALLRankListData(Listener listener, String userId,
			String rankListId) {
		if (listener != null) {
			mListener = listener;
		}
		if (TextUtils.isEmpty(userCenterUrl)) {
			Logs.i("info", " initGscUrl is null !!!");
			return;
		}
		Logs.i("info", " initGscUrl==" + userCenterUrl);
		try {
			JSONObject json = new JSONObject();
			json.put("interfaceId", "3008");
			json.put("palmId", userId);
			// Compared with the friends ranking, this request adds rankListId and uses its own
			// interfaceId.
			json.put("rankListId", rankListId);
			new FriendsTask().execute(userCenterUrl, json.toString());

		} catch (JSONException e) {
			e.printStackTrace();
			mListener.isnothave(null);
		}

	}

	/**
	 * 查找好友接口
	 * 
	 * @param listener
	 *            监听（必须有，否则会空指针）
	 * @param userId
	 *            玩家的用户ID
	 * @param searchPalmId
	 *            查户好友id
	 */
	public synchronized void getFriendData(Listener listener, String userId,
			String searchPalmId) {
		if (listener != null) {
			mListener = listener;
		}
		if (TextUtils.isEmpty(userCenterUrl)) {
			Logs.i("info", " initGscUrl is null !!!");
			return;
		}
		Logs.i("info", " initGscUrl==" + userCenterUrl);
		try {
			JSONObject json = new JSONObject();
			json.put("interfaceId", "3001");
			json.put("palmId", userId);
			// searchPalmId names the user to find, while palmId identifies who is asking.
			json.put("searchPalmId", searchPalmId);
			new FriendsTask().execute(userCenterUrl, json.toString());

		} catch (JSONException e) {
			e.printStackTrace();
			mListener.isnothave(null);
		}

	}

	/**
	 * 添加用户好友接口
	 * 
	 * @param listener
	 *            监听（必须有，否则会空指针）
	 * @param userId
	 *            玩家的用户ID
	 * @param friendPalmId
	 *            查户好友id
	 */
	public synchronized void getaddFriend(Listener listener, String userId,
			String friendPalmId) {
		if (listener != null) {
			mListener = listener;
		}
		if (TextUtils.isEmpty(userCenterUrl)) {
			Logs.i("info", " initGscUrl is null !!!");
			return;
		}
		Logs.i("info", " initGscUrl==" + userCenterUrl);
		try {
			JSONObject json = new JSONObject();
			json.put("interfaceId", "3003");
			json.put("palmId", userId);
			json.put("friendPalmId", friendPalmId);
			new FriendsTask().execute(userCenterUrl, json.toString());

		} catch (JSONException e) {
			e.printStackTrace();
			mListener.isnothave(null);
		}
	}

	/**
	 * 我的验证消息接口
	 * 
	 * @param listener
	 *            监听（必须有，否则会空指针）
	 * @param userId
	 *            玩家的用户ID
	 */
	public synchronized void getAddFriendinfo(Listener listener, String userId) {
		if (listener != null) {
			mListener = listener;
		}
		if (TextUtils.isEmpty(userCenterUrl)) {
			Logs.i("info", " initGscUrl is null !!!");
			return;
		}
		Logs.i("info", " initGscUrl==" + userCenterUrl);
		try {
			JSONObject json = new JSONObject();
			json.put("interfaceId", "3004");
			json.put("palmId", userId);
			new FriendsTask().execute(userCenterUrl, json.toString());

		} catch (JSONException e) {
			e.printStackTrace();
			mListener.isnothave(null);
		}
	}

	/**
	 * 回复添加好友（同意或者拒绝）接口
	 * 
	 * @param listener
	 *            监听（必须有，否则会空指针）
	 * @param userId
	 *            玩家的用户ID
	 * @param messageId
	 *            消息Id
	 * @param result
	 *            true: 1 false: 0
	 */
	public synchronized void getReplyAddFriend(Listener listener,
			String userId, String messageId, boolean result) {
		if (listener != null) {
			mListener = listener;
		}
		if (TextUtils.isEmpty(userCenterUrl)) {
			Logs.i("info", " initGscUrl is null !!!");
			return;
		}
		Logs.i("info", " initGscUrl==" + userCenterUrl);
		try {
			JSONObject json = new JSONObject();
			json.put("interfaceId", "3005");
			json.put("palmId", userId);
			json.put("messageId", messageId);
			// The boolean is sent as a string flag, so true becomes "1" and false becomes "0".
			if (result) {
				json.put("result", "1");
			} else {
				json.put("result", "0");
			}
			new FriendsTask().execute(userCenterUrl, json.toString());

		} catch (JSONException e) {
			e.printStackTrace();
			mListener.isnothave(null);
		}
	}

	/**
	 * 我的添加好友回复结果接口
	 * 
	 * @param listener
	 *            监听（必须有，否则会空指针）
	 * @param userId
	 *            玩家的用户ID
	 */
	public synchronized void getReplyResult(Listener listener, String userId) {
		if (listener != null) {
			mListener = listener;
		}
		if (TextUtils.isEmpty(userCenterUrl)) {
			Logs.i("info", " initGscUrl is null !!!");
			return;
		}
		Logs.i("info", " initGscUrl==" + userCenterUrl);
		try {
			JSONObject json = new JSONObject();
			json.put("interfaceId", "3006");
			json.put("palmId", userId);
			new FriendsTask().execute(userCenterUrl, json.toString());

		} catch (JSONException e) {
			e.printStackTrace();
			mListener.isnothave(null);
		}
	}

	/**
	 * 我的推荐好友接口
	 * 
	 * @param listener
	 *            监听（必须有，否则会空指针）
	 * @param userId
	 *            玩家的用户ID
	 */
	public synchronized void friendRecommended(Listener listener, String userId) {
		if (listener != null) {
			mListener = listener;
		}
		if (TextUtils.isEmpty(userCenterUrl)) {
			Logs.i("info", " initGscUrl is null !!!");
			return;
		}
		Logs.i("info", " initGscUrl==" + userCenterUrl);
		try {
			JSONObject json = new JSONObject();
			json.put("interfaceId", "3009");
			json.put("palmId", userId);
			new FriendsTask().execute(userCenterUrl, json.toString());

		} catch (JSONException e) {
			e.printStackTrace();
			mListener.isnothave(null);
		}
	}

	/**
	 * 用户上传分数接口
	 * 
	 * @param listener
	 *            监听（必须有，否则会空指针）
	 * @param userId
	 *            玩家的用户ID
	 * @param score
	 *            分数
	 */
	public synchronized void uploadscore(Listener listener, String userId,
			String score, String categoryId) {
		if (listener != null) {
			mListener = listener;
		}
		if (TextUtils.isEmpty(userCenterUrl)) {
			Logs.i("info", " initGscUrl is null !!!");
			return;
		}
		Logs.i("info", " initGscUrl==" + userCenterUrl);
		try {
			JSONObject json = new JSONObject();
			json.put("interfaceId", "3002");
			json.put("palmId", userId);
			json.put("score", score);
			json.put("categoryId", categoryId);
			new FriendsTask().execute(userCenterUrl, json.toString());

		} catch (JSONException e) {
			e.printStackTrace();
			mListener.isnothave(null);
		}
	}

	/**
	 * 用户修改昵称接口
	 * 
	 * @param listener
	 *            监听（必须有，否则会空指针）
	 * @param tokenId
	 *            玩家的唯一标识
	 * @param nickName
	 *            用户输入的昵称
	 */
	public synchronized void updateNickName(Listener listener,
			String tokenId, String nickName) {
		if (listener != null) {
			mListener = listener;
		}
		if (TextUtils.isEmpty(userCenterUrl)) {
			Logs.i("info", " initGscUrl is null !!!");
			return;
		}
		Logs.i("info", " initGscUrl==" + userCenterUrl);
		try {
			JSONObject json = new JSONObject();
			// This request identifies the user by tokenId rather than palmId.
			json.put("interfaceId", "0037");
			json.put("tokenId", tokenId);
			json.put("nickName", nickName);
			new FriendsTask().execute(userCenterUrl, json.toString());

		} catch (JSONException e) {
			e.printStackTrace();
			mListener.isnothave(null);
		}
	}

	/**
	 * 获取中奖用户列表
	 * 
	 * @param listener
	 *            监听（必须有，否则会空指针）
	 * @param rankListId
	 *            排行榜ID
	 */
	public synchronized void gethuojiang(Listener listener,
			String rankListId) {
		if (listener != null) {
			mListener = listener;
		}
		if (TextUtils.isEmpty(userCenterUrl)) {
			Logs.i("info", " initGscUrl is null !!!");
			return;
		}
		Logs.i("info", " initGscUrl==" + userCenterUrl);
		try {
			JSONObject json = new JSONObject();
			json.put("interfaceId", "3010");
			// No user id is included; only the ranking id is sent.
			json.put("rankListId", rankListId);
			new FriendsTask().execute(userCenterUrl, json.toString());

		} catch (JSONException e) {
			e.printStackTrace();
			mListener.isnothave(null);
		}
	}

	/**
	 * Runs one request per instance. The work is encrypting the payload and calling the endpoint
	 * in the background, then decrypting and classifying the reply on the UI thread for the
	 * listener captured at construction.
	 */
	private class FriendsTask extends AsyncTask<String, Void, String> {
		// 请求发出时的监听，后发的请求不会改变它
		private final Listener mTaskListener = mListener;

		@Override
		protected String doInBackground(String... params) {
			String res = "";
			try {
				Brasaria_Go_Http http = new Brasaria_Go_Http(mContext);
				// 请求明文可能含有tokenId，不写入日志
				res = DK_CreateSecret.EncryptByDESFromStringKey(params[1],
						Brasaria_Statics.SecretKey);
				// The body is "jsonStr=" followed by the encrypted payload, then "&dk=" and
				// Brasaria_Statics.SecretDK. The plaintext itself is never logged.
				return http.Get_HttpString(params[0], "jsonStr=" + res + "&dk="
						+ Brasaria_Statics.SecretDK, false, true,
						Brasaria_Statics.getHeader(), 0);
			} catch (Exception e) {
				// Any failure in encryption or the HTTP call returns an empty string, which
				// onPostExecute then sends down its failure path.
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Logs.i("info", "result=" + result);
				// A non-null result is always decrypted and parsed. An empty or malformed result
				// makes decryption or the JSONObject constructor throw, and the catch reports
				// isnothave(null).
				if (result != null) {
					String res = DK_CreateSecret.DecryptByDESFromStringKey(
							result, Brasaria_Statics.SecretKey);
					Logs.i("info", "res=" + res);
					JSONObject response = new JSONObject(res);
					// Success needs the string "0" under status and "1000" under reset. A numeric
					// 0 fails equals("0") and goes to isnothave. get throws when a key is missing,
					// which ends in isnothave(null). For example, status "0" with reset "1000"
					// goes to ishave, while status "0" with reset "1001" goes to
					// isnothave(response).
					if (response.get("status") != null
							&& response.get("status").equals("0")
							&& response.get("reset").equals("1000")) {
						mTaskListener.ishave(response);
					} else if (response.get("status") != null
							&& response.get("status").equals("1")) {
						mTaskListener.isnothave(response);
					} else {
						mTaskListener.isnothave(response);
					}
				} else {
					mTaskListener.isnothave(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mTaskListener.isnothave(null);
			}
		}
	}

}
