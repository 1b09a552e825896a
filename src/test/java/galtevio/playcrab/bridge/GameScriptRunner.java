package galtevio.playcrab.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInBackend;
import brasaria.android.pay.Brasaria_GameEntry;
import brasaria.android.pay.Brasaria_GetResId;

/**
 * Runs the SDK as a game does: starts the stand-in backend, launches the game's main activity on
 * Robolectric, prints each engine message, and plays the script named by -Dscript, one line each:
 * <ul>
 * <li>{@code Brasaria_GameEntry.Method arg | arg ...} or {@code SDKUtils.Method ...}: a static call
 * by name, as the engine makes it (arguments separated by " | ", JSON as it is);</li>
 * <li>{@code tap idName}: the player taps the view with that id on the SDK's top screen;</li>
 * <li>{@code type idName text}: the player types text into that field;</li>
 * <li>{@code back}: the player presses back on the SDK's top screen;</li>
 * <li>{@code # ...}: a comment.</li>
 * </ul>
 * Between lines it runs the main looper until the SDK's work has gone quiet.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScriptRunner {

	private final AtomicInteger messages = new AtomicInteger();
	private Activity activity;

	@Test
	public void run() throws Exception {
		List<String> script = Files.readAllLines(Paths.get(System.getProperty("script")), StandardCharsets.UTF_8);
		StandInBackend backend = new StandInBackend(StandInBackend.DEFAULT_PORT).start();
		try {
			// the device's id, which Robolectric's device lacks
			Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
					"5f1e2d3c4b5a6978");
			activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			Brasaria_GameEntry.SetGameEngineMessageListener((method, payload) -> {
				messages.incrementAndGet();
				System.out.println("[engine] " + method + " " + payload);
			});
			for (String line : script) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				System.out.println("> " + line);
				Object answer = play(line);
				if (answer != null) {
					System.out.println("  = " + answer);
				}
				settle();
			}
		} finally {
			backend.stop();
		}
	}

	private Object play(String line) throws Exception {
		String[] words = line.split(" ", 2);
		String rest = words.length > 1 ? words[1] : "";
		if (words[0].equals("tap")) {
			view(rest.trim()).performClick();
			return null;
		}
		if (words[0].equals("back")) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				dialog.onBackPressed();
			} else {
				activity.onBackPressed();
			}
			return null;
		}
		if (words[0].equals("type")) {
			String[] field = rest.split(" ", 2);
			((TextView) view(field[0])).setText(field.length > 1 ? field[1] : "");
			return null;
		}
		String[] target = words[0].split("\\.");
		Class<?> type = target[0].equals("SDKUtils") ? SDKUtils.class : Brasaria_GameEntry.class;
		String[] args = rest.isEmpty() ? new String[0] : rest.split(" \\| ", -1);
		for (Method method : type.getMethods()) {
			if (method.getName().equals(target[1]) && method.getParameterCount() == args.length) {
				Object[] values = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					Class<?> param = method.getParameterTypes()[i];
					values[i] = param == int.class ? Integer.valueOf(args[i].trim())
							: param == long.class ? Long.valueOf(args[i].trim()) : args[i];
				}
				return method.invoke(null, values);
			}
		}
		throw new IllegalArgumentException("no method " + words[0] + " with " + args.length + " arguments");
	}

	/** The view with that id on the top screen: the dialog showing last, else the activity. */
	private View view(String idName) {
		int id = Brasaria_GetResId.GetId(activity, idName, "id");
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
		if (view == null) {
			view = activity.findViewById(id);
		}
		if (view == null) {
			throw new IllegalArgumentException("no view " + idName + " on the screen");
		}
		return view;
	}

	/** Runs the main looper, its clock 5 times as fast, until no message has come for 2 s. */
	private void settle() throws InterruptedException {
		long quietSince = System.currentTimeMillis();
		int seen = messages.get();
		long end = quietSince + 60000;
		while (System.currentTimeMillis() - quietSince < 2000 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			if (messages.get() != seen) {
				seen = messages.get();
				quietSince = System.currentTimeMillis();
			}
		}
	}
}
