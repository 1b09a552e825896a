/*
 * Stand-in for the ThinkingData analytics SDK (an outside service, not to be had here): it sends
 * nothing, but records each event, as the real one would send it, in events: the event's name,
 * its properties, the account id and the distinct id, and for a timed event its duration in
 * seconds as the property "#duration".
 */
package cn.thinkingdata.android;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {

	private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<String, ThinkingAnalyticsSDK>();

	/** The recorded events, oldest first. */
	public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
	private final Map<String, Long> timedEvents = new HashMap<String, Long>();
	private String accountId;
	private String distinctId = UUID.randomUUID().toString();

	public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String url) {
		ThinkingAnalyticsSDK sdk = instances.get(appId);
		if (sdk == null) {
			sdk = new ThinkingAnalyticsSDK();
			instances.put(appId, sdk);
		}
		return sdk;
	}

	public synchronized void track(String eventName, JSONObject properties) {
		try {
			JSONObject props = new JSONObject();
			if (properties != null) {
				for (Iterator<String> keys = properties.keys(); keys.hasNext();) {
					String key = keys.next();
					props.put(key, properties.get(key));
				}
			}
			Long start = timedEvents.remove(eventName);
			if (start != null) {
				props.put("#duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
			}
			JSONObject event = new JSONObject();
			event.put("#event_name", eventName);
			event.put("#distinct_id", distinctId);
			if (accountId != null) {
				event.put("#account_id", accountId);
			}
			event.put("properties", props);
			events.add(event);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Starts timing the event; its next track carries the time since. */
	public synchronized void timeEvent(String eventName) {
		timedEvents.put(eventName, SystemClock.elapsedRealtime());
	}

	public synchronized void login(String loginId) {
		accountId = loginId;
	}

	public synchronized void logout() {
		accountId = null;
	}

	public synchronized void identify(String identity) {
		distinctId = identity;
	}
}
