/*
 * Stand-in for the push service (the real one can't be had): it gives this device a token, which
 * it keeps, and delivers a message, or the player's opening of one, to the listener that the push
 * channel sets.
 */
package pushservice;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

public class PushService {

	public interface MessageListener {
		void onMessageReceived(String messageId, Map<String, String> data);

		void onMessageOpened(String messageId, Map<String, String> data);
	}

	private static PushService instance;
	private final String token = UUID.randomUUID().toString().replace("-", "");
	private MessageListener listener;

	public static synchronized PushService getInstance(Context context) {
		if (instance == null) {
			instance = new PushService();
		}
		return instance;
	}

	public String getToken() {
		return token;
	}

	public void setMessageListener(MessageListener listener) {
		this.listener = listener;
	}

	/** A message arrives; without a listener it is dropped. */
	public void deliver(String messageId, Map<String, String> data) {
		if (listener != null) {
			listener.onMessageReceived(messageId, data);
		}
	}

	/** The player opens a message. */
	public void open(String messageId, Map<String, String> data) {
		if (listener != null) {
			listener.onMessageOpened(messageId, data);
		}
	}
}
