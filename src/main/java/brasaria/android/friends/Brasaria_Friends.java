/*
 * Wraps the friends, ranking and nickname requests in one entry point that feeds callers'
 * listeners. getInstance must run first: it stores the Context and refreshes the current user's
 * palmId from Brasaria_Entry_Model, and both are kept in static fields shared by every call. Each
 * public operation checks that the Context and listener are present, then hands an adapter
 * listener to Brasaria_Friends_Util. That adapter turns the Util's ishave/isnothave replies into
 * Brasaria_FriendsSuc/Brasaria_FriendsFal. On success, some operations pass on one field of the
 * server reply and others the whole reply as JSON text.
 */
package brasaria.android.friends;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Friends {
	/**
	 * Holds the Context from the most recent getInstance call. Every operation checks it first, so
	 * a request made before getInstance only logs and returns, and its listener is never called.
	 */
	private static Context mContext;
	private static Brasaria_Friends mBrasaria_Friends;
	/**
	 * The current user's id, sent as the caller's id by most requests. It is reloaded on each
	 * getInstance call, and if the user JSON is null it keeps whatever value it had before.
	 */
	private static String palmId;

	/**
	 * 构造函数
	 */
	private Brasaria_Friends() {

	}

	/**
	 * 单例加锁
	 */
	public static Brasaria_Friends getInstance(Context context) {
		// This is overwritten on every call, even after the instance exists, so the latest
		// caller's Context is the one later requests use.
		mContext = context;
		try {
			// If the user JSON lacks "palmId", getString throws JSONException. The catch below
			// then leaves palmId at its previous value.
			if (Brasaria_Entry_Model.getInstance().userInfo.getUserReturnJson() != null)
				palmId = Brasaria_Entry_Model.getInstance().userInfo
						.getUserReturnJson().getString("palmId");
			Logs.i("info", "palmId=" + palmId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The instance is created only once. Because the fields it relies on are static, later
		// calls still refresh them for the shared instance.
		if (mBrasaria_Friends == null) {
			synchronized (Brasaria_Friends.class) {
				if (mBrasaria_Friends == null) {
					mBrasaria_Friends = new Brasaria_Friends();
				}
			}
		}
		return mBrasaria_Friends;

	}

	// 好友接口的回调
	public interface BrasariaFriendsListener {
		/**
		 * Receives either one field extracted from a successful server reply or the whole reply as
		 * JSON text, depending on the operation, and sometimes null.
		 */
		public void Brasaria_FriendsSuc(String result);

		/**
		 * Receives the whole reply as JSON text when the server status is not success. It receives
		 * null when the request, decryption or parsing failed, or when an expected reply field was
		 * missing.
		 */
		public void Brasaria_FriendsFal(String result);
	}

	/*
	 * 查找好友 @param BrasariaFriendsListener 传入好友对象 @param String
	 * searchPalmId 查户好友id
	 */
	public void Brasaria_FriendLookUp(
			final BrasariaFriendsListener friendsListener, final String searchPalmId) {
		// The guards run in this order, and each failure only logs and returns. No callback fires
		// for a rejected call, so the caller cannot tell it was dropped.
		if (mContext == null) {
			// 初始化没有进行
			Logs.i("info", " mContext is null!");
			return;
		}
		if (friendsListener == null) {
			Logs.i("info", "friendsListener is null!");
			return;
		}
		if (TextUtils.isEmpty(searchPalmId)) {
			Logs.i("info", "friendsListener is searchPalmId!");
			return;
		}

		// palmId identifies the current user and searchPalmId the user being looked up. The
		// adapter below maps the Util's outcome onto the caller's listener.
		Brasaria_Friends_Util.getInstance(mContext).getFriendData(
				new Brasaria_Friends_Util.Listener() {

					@Override
					public void isnothave(JSONObject json) {
						// A failure reply is forwarded as its JSON text so the caller can inspect
						// the server status, and null is forwarded unchanged.
						if (json != null) {

							friendsListener.Brasaria_FriendsFal(json.toString());
						} else {
							friendsListener.Brasaria_FriendsFal(null);
						}

					}

					@Override
					public void ishave(JSONObject json) {
						try {
							if (json != null) {
								// Only the "users" field is passed on. If the reply lacks it,
								// getString throws, and the catch below reports a failure with
								// null instead.
								friendsListener.Brasaria_FriendsSuc(json
										.getString("users"));
							} else {
								friendsListener.Brasaria_FriendsSuc(null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							friendsListener.Brasaria_FriendsFal(null);
						}

					}
				}, palmId, searchPalmId);
	}

	/*
	 * 添加用户好友 @param BrasariaFriendsListener 传入好友对象 @param String
	 * friendPalmId 查户好友id
	 */
	public void Brasaria_FriendsAdd(final BrasariaFriendsListener friendsListener, final String friendPalmId) {
		if (mContext == null) {
			// 初始化没有进行
			Logs.i("info", " mContext is null!");
			return;
		}
		if (friendsListener == null) {
			Logs.i("info", "friendsListener is null!");
			return;
		}
		if (TextUtils.isEmpty(friendPalmId)) {
			Logs.i("info", "friendsListener is friendPalmId!");
			return;
		}

		// Same checks as the lookup, but a successful reply is passed on whole rather than reduced
		// to one field.
		Brasaria_Friends_Util.getInstance(mContext).getaddFriend(
				new Brasaria_Friends_Util.Listener() {

					@Override
					public void isnothave(JSONObject json) {
						if (json != null) {

							friendsListener.Brasaria_FriendsFal(json.toString());
						} else {
							friendsListener.Brasaria_FriendsFal(null);
						}

					}

					@Override
					public void ishave(JSONObject json) {
						try {

							// A null json would make toString throw NullPointerException, and the
							// broad catch turns that into Brasaria_FriendsFal(null).
							friendsListener.Brasaria_FriendsSuc(json.toString());
						} catch (Exception e) {
							e.printStackTrace();
							friendsListener.Brasaria_FriendsFal(null);
						}

					}
				}, palmId, friendPalmId);
	}

	/*
	 * 我的验证消息 @param BrasariaFriendsListener 传入好友对象
	 */
	public void Brasaria_FriendsAddInfo(final BrasariaFriendsListener friendsListener) {
		if (mContext == null) {
			// 初始化没有进行
			Logs.i("info", " mContext is null!");
			return;
		}
		if (friendsListener == null) {
			Logs.i("info", "friendsListener is null!");
			return;
		}

		// No id argument is needed; the Util is sent only the current palmId. On success the
		// "messages" field is extracted.
		Brasaria_Friends_Util.getInstance(mContext).getAddFriendinfo(
				new Brasaria_Friends_Util.Listener() {

					@Override
					public void isnothave(JSONObject json) {
						if (json != null) {

							friendsListener.Brasaria_FriendsFal(json.toString());
						} else {
							friendsListener.Brasaria_FriendsFal(null);
						}

					}

					@Override
					public void ishave(JSONObject json) {
						try {

							friendsListener.Brasaria_FriendsSuc(json
									.getString("messages"));
						} catch (JSONException e) {
							e.printStackTrace();
							friendsListener.Brasaria_FriendsFal(null);
						}

					}
				}, palmId);
	}

	/*
	 * 回复添加好友(同意或者拒绝) @param BrasariaFriendsListener 传入好友对象 @param String
	 * 消息ID
	 */
	public void Brasaria_ReplyAddFriends(final BrasariaFriendsListener friendsListener, String messageId, boolean flag) {
		if (mContext == null) {
			// 初始化没有进行
			Logs.i("info", " mContext is null!");
			return;
		}
		if (friendsListener == null) {
			Logs.i("info", "friendsListener is null!");
			return;
		}

		// messageId is forwarded without an emptiness check. The Util sends flag as "1" for true
		// and "0" for false.
		Brasaria_Friends_Util.getInstance(mContext).getReplyAddFriend(
				new Brasaria_Friends_Util.Listener() {

					@Override
					public void isnothave(JSONObject json) {
						if (json != null) {

							friendsListener.Brasaria_FriendsFal(json.toString());
						} else {
							friendsListener.Brasaria_FriendsFal(null);
						}

					}

					@Override
					public void ishave(JSONObject json) {
						try {

							friendsListener.Brasaria_FriendsSuc(json.toString());
						} catch (Exception e) {
							e.printStackTrace();
							friendsListener.Brasaria_FriendsFal(null);
						}

					}
				}, palmId, messageId, flag);
	}

	/*
	 * 我的添加好友回复结果 @param BrasariaFriendsListener 传入好友对象
	 */
	public void Brasaria_FriendsAddResult(final BrasariaFriendsListener friendsListener) {
		if (mContext == null) {
			// 初始化没有进行
			Logs.i("info", " mContext is null!");
			return;
		}
		if (friendsListener == null) {
			Logs.i("info", "friendsListener is null!");
			return;
		}

		// On success only the "callResults" field is passed on; a missing field ends in
		// Brasaria_FriendsFal(null) through the catch.
		Brasaria_Friends_Util.getInstance(mContext).getReplyResult(
				new Brasaria_Friends_Util.Listener() {

					@Override
					public void isnothave(JSONObject json) {
						if (json != null) {

							friendsListener.Brasaria_FriendsFal(json.toString());
						} else {
							friendsListener.Brasaria_FriendsFal(null);
						}

					}

					@Override
					public void ishave(JSONObject json) {
						try {

							friendsListener.Brasaria_FriendsSuc(json
									.getString("callResults"));
						} catch (Exception e) {
							e.printStackTrace();
							friendsListener.Brasaria_FriendsFal(null);
						}

					}
				}, palmId);
	}

	/*
	 * 我的推荐好友 @param Brasaria_FriendsListener 传入好友对象
	 */
	public void Brasaria_FriendsRecommended(final BrasariaFriendsListener friendsListener) {
		if (mContext == null) {
			// 初始化没有进行
			Logs.i("info", " mContext is null!");
			return;
		}
		if (friendsListener == null) {
			Logs.i("info", "friendsListener is null!");
			return;
		}

		// Recommended users come back under "users", the same field the lookup reads.
		Brasaria_Friends_Util.getInstance(mContext).friendRecommended(
				new Brasaria_Friends_Util.Listener() {

					@Override
					public void isnothave(JSONObject json) {
						if (json != null) {

							friendsListener.Brasaria_FriendsFal(json.toString());
						} else {
							friendsListener.Brasaria_FriendsFal(null);
						}

					}

					@Override
					public void ishave(JSONObject json) {
						try {

							friendsListener.Brasaria_FriendsSuc(json
									.getString("users"));
						} catch (Exception e) {
							e.printStackTrace();
							friendsListener.Brasaria_FriendsFal(null);
						}

					}
				}, palmId);
	}

	/*
	 * 用户上传分数 @param BrasariaFriendsListener 传入好友对象 @param String
	 * score 分数
	 */
	public void Brasaria_FriendsUploadScore(final BrasariaFriendsListener friendsListener, String score, String categoryId) {
		if (mContext == null) {
			// 初始化没有进行
			Logs.i("info", " mContext is null!");
			return;
		}
		if (friendsListener == null) {
			Logs.i("info", "friendsListener is null!");
			return;
		}

		// score and categoryId are forwarded as given, with no emptiness or format check here.
		Brasaria_Friends_Util.getInstance(mContext).uploadscore(
				new Brasaria_Friends_Util.Listener() {

					@Override
					public void isnothave(JSONObject json) {
						if (json != null) {

							friendsListener.Brasaria_FriendsFal(json.toString());
						} else {
							friendsListener.Brasaria_FriendsFal(null);
						}

					}

					@Override
					public void ishave(JSONObject json) {
						try {

							friendsListener.Brasaria_FriendsSuc(json.toString());
						} catch (Exception e) {
							e.printStackTrace();
							friendsListener.Brasaria_FriendsFal(null);
						}

					}
				}, palmId, score, categoryId);
	}

	/*
	 * 全部排行榜 @param BrasariaFriendsListener 传入好友对象 @param String
	 * rankListId 排行榜ID
	 */
	public void Brasaria_FriendsALLRankList(final BrasariaFriendsListener friendsListener, String rankListId) {
		if (mContext == null) {
			// 初始化没有进行
			Logs.i("info", " mContext is null!");
			return;
		}
		if (friendsListener == null) {
			Logs.i("info", "friendsListener is null!");
			return;
		}
		// The two adapter methods appear in the opposite order to the other operations; order has
		// no effect. A success yields the "users" field for the given rankListId.
		Brasaria_Friends_Util.getInstance(mContext).getALLRankListData(
				new Brasaria_Friends_Util.Listener() {
					
					@Override
					public void ishave(JSONObject json) {
						try {
							friendsListener.Brasaria_FriendsSuc(json.getString("users"));
						} catch (JSONException e) {
							e.printStackTrace();
							friendsListener.Brasaria_FriendsFal(null);
						}
						
					}
					
					@Override
					public void isnothave(JSONObject json) {
						if (json != null) {
							
							friendsListener.Brasaria_FriendsFal(json.toString());
						} else {
							friendsListener.Brasaria_FriendsFal(null);
						}
						
					}
				}, palmId, rankListId);
	}

	/***
	 * 好友排行榜
	 * 
	 * @param friendsListener
	 */
	public void Brasaria_FriendsRankList(final BrasariaFriendsListener friendsListener) {
		if (mContext == null) {
			// 初始化没有进行
			Logs.i("info", " mContext is null!");
			return;
		}
		if (friendsListener == null) {
			Logs.i("info", "friendsListener is null!");
			return;
		}
		// This list is read from the "friends" field, not "users".
		Brasaria_Friends_Util.getInstance(mContext).getFriendsRankListData(
				new Brasaria_Friends_Util.Listener() {
					

					@Override
					public void ishave(JSONObject json) {
						try {
							friendsListener.Brasaria_FriendsSuc(json.getString("friends"));
						} catch (JSONException e) {
							e.printStackTrace();
							friendsListener.Brasaria_FriendsFal(null);
						}
						
					}
					
					@Override
					public void isnothave(JSONObject json) {
						if (json != null) {
							
							friendsListener.Brasaria_FriendsFal(json.toString());
						} else {
							friendsListener.Brasaria_FriendsFal(null);
						}
						
					}
				}, palmId);
	}

	/**
	 * 用户修改昵称
	 * 
	 * @param friendsListener
	 *            SDK内部类
	 * @param nickName
	 *            用户输入的昵称
	 */
	public void Brasaria_FriendsUpdateNickName(
			final BrasariaFriendsListener friendsListener, String nickName) {
		if (mContext == null) {
			// 初始化没有进行
			Logs.i("info", " mContext is null!");
			return;
		}
		if (friendsListener == null) {
			Logs.i("info", "friendsListener is null!");
			return;
		}
		// This request identifies the user by the login token, read at call time, instead of
		// palmId. The nickname is not checked for emptiness.
		Brasaria_Friends_Util.getInstance(mContext).updateNickName(
				new Brasaria_Friends_Util.Listener() {

					@Override
					public void isnothave(JSONObject json) {
						if (json != null) {

							friendsListener.Brasaria_FriendsFal(json.toString());
						} else {
							friendsListener.Brasaria_FriendsFal(null);
						}

					}

					@Override
					public void ishave(JSONObject json) {
						// The whole reply is passed on for success; null is forwarded as null
						// instead of throwing.
						if (json != null) {
							friendsListener.Brasaria_FriendsSuc(json.toString());
						} else {
							friendsListener.Brasaria_FriendsSuc(null);
						}

					}
				}, Brasaria_Entry_Model.getInstance().userInfo.getUserToken(),
				nickName);
	}

	/**
	 * 获取中奖信息
	 * 
	 * @param friendsListener
	 *            SDK回调
	 */
	public void Brasaria_FriendsWinningList(final BrasariaFriendsListener friendsListener, String rankListId) {
		if (mContext == null) {
			// 初始化没有进行
			Logs.i("info", " mContext is null!");
			return;
		}
		if (friendsListener == null) {
			Logs.i("info", "friendsListener is null!");
			return;
		}
		// Only rankListId is sent, so the result does not depend on palmId. Winners come back
		// under "users".
		Brasaria_Friends_Util.getInstance(mContext).gethuojiang(
				new Brasaria_Friends_Util.Listener() {

					@Override
					public void isnothave(JSONObject json) {
						if (json != null) {

							friendsListener.Brasaria_FriendsFal(json.toString());
						} else {
							friendsListener.Brasaria_FriendsFal(null);
						}

					}

					@Override
					public void ishave(JSONObject json) {
						try {
							friendsListener.Brasaria_FriendsSuc(json.getString("users"));
						} catch (JSONException e) {
							e.printStackTrace();
							friendsListener.Brasaria_FriendsFal(null);
						}

					}
				}, rankListId);
	}

}
