/*
 * Sends the user's token to the heartbeat URL on a background thread at intervals the server sets.
 * startHeartbeat sets the run flag and creates the thread only when no thread is recorded, taking
 * the URL and first interval from netInitData. stopHeartbeat clears the run flag and the thread
 * reference, which the loop checks before and after each sleep. A response may also carry a token
 * expiry, which is saved to the default preferences.
 */
package brasaria.android.account;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;

/**
 * 帐号系统心跳类接入类
 */
public class Brasaria_Account_HeartBeat implements Runnable
{
	private String mUrl;
	private String mTime;
	/**
	 * Number of requests sent, used only for logging.
	 */
	private int count = 0;
	/**
	 * Volatile because it is written by the calling thread and read by the heartbeat thread; the
	 * loop runs only while it points to the current thread.
	 */
	private volatile Thread mThread = null;
	private volatile boolean run = false;

	/**
	 * Each pass sleeps for the interval, sends the token, and takes the next interval from the
	 * response. The loop ends on an empty or "0" interval, on any failure, or on stopHeartbeat, and
	 * when a later start has made another thread the heartbeat.
	 */
	@Override
	public void run()
	{
		while (run && mThread == Thread.currentThread())
		{
			Logs.i("info", "Brasaria_Account_HeartBeat run...");
			try
			{
				if (Brasaria_Statics.IsNull(mTime) || mTime.equals("0"))
				{
					Logs.i("info", "Brasaria_Account_HeartBeat stopHeartbeat, time is 0");
					run = false;
					break;
				}

				// The interval is in seconds: "30" sleeps for 30000 ms. A value that is not
				// numeric throws NumberFormatException, which the general catch turns into a stop.
				Thread.sleep(Integer.parseInt(mTime) * 1000);
				// Catches a stop or restart that happened during the sleep, so no request is sent.
				if (mThread != Thread.currentThread())
				{
					break;
				}
				JSONObject json = new JSONObject();
				String tokenId =  Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
				json.put("tokenId", tokenId);

				// JSONObject.put with a null token leaves the object empty, which this branch
				// treats as failure.
				if (json.length() > 0)
				{
					String paramer = json.toString();
					if (!Brasaria_Statics.IsNull(paramer))
					{
						String res = new Brasaria_Go_Http(Brasaria_Entry_Model.mActivity).Get_HttpString(mUrl, "jsonStr=" + paramer, false, true, Brasaria_Statics.getHeader(), 0);
						Logs.i("info", "Brasaria_Account_HeartBeat res == " + res);
						try
						{
							JSONObject jsons = new JSONObject(res);
							// If the response is not JSON or lacks "interval", the exception is
							// caught below. mTime then keeps its previous value, and the next pass
							// reuses that interval.
							mTime = jsons.getString("interval");
							if(jsons.has("tokenExpireAfter")) // 服务器返回了登录有效期时保存
							{
								long userLoginExpirationTime = jsons.getLong("tokenExpireAfter");
								SaveUserLoginExpirationTime(userLoginExpirationTime);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

						count++;
						Logs.i("info", "Brasaria_Account_HeartBeat count = " + count);

					} 
					else
					{
						Logs.i("info", "Brasaria_Account_HeartBeat run fail, maybe JSONObject tostring is error");
						run = false;
						break;
					}

				} 
				else
				{
					Logs.i("info", "Brasaria_Account_HeartBeat run fail, json length = 0, maybe tokenId is null");
					run = false;
					break;
				}

			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				Logs.i("info", "Brasaria_Account_HeartBeat is error, e = " + e);
				run = false;
				break;
			}
			catch (Exception e)
			{
				Logs.i("info", "Brasaria_Account_HeartBeat is error, e = " + e);
				run = false;
				break;
			}
		}
	}

	public void startHeartbeat()
	{
		run = true;
		// With a thread already recorded, only the flag is set. After stopHeartbeat a new thread
		// starts, and an old one still sleeping exits because mThread no longer matches it.
		if (mThread == null)
		{
			try
			{
				mUrl = Brasaria_Entry_Model.getInstance().netInitData.getHeartbeat_url();
				mTime = Brasaria_Entry_Model.getInstance().netInitData.getHeartbeat_time();
				mThread = new Thread(this);
				mThread.start();
				Logs.i("info", "Brasaria_Account_HeartBeat startHeartbeat...");
			} 
			catch (Exception e)
			{
				// If netInitData or the start fails here, no thread is recorded, so a later start
				// tries again.
				e.printStackTrace();
			}

		}

	}

	public void stopHeartbeat()
	{
		Logs.i("info", "Brasaria_Account_HeartBeat stopHeartbeat...");
		// The thread only notices this when its current sleep or request ends, and then stops even
		// if a new start has set run again.
		run = false;
		mThread = null;
	}

	// 保存用户登录的有效期
	private synchronized void SaveUserLoginExpirationTime(long expirationTime) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(Brasaria_Entry_Model.mActivity);
		SharedPreferences.Editor editor = settings.edit();
		// Stores the tokenExpireAfter value exactly as the server sent it.
		editor.putLong("Our_Overseas_ExpirationTime", expirationTime);
		editor.commit();
	}

}
