package brasaria.android.uitls;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The language the game chose for the SDK (Brasaria_GameEntry.SetLanguage), kept in preferences
 * and applied to the resources of the contexts the SDK shows its screens in.
 */
public class Brasaria_LocaleUtils {

	private static final String PREFS = "brasaria_locale";
	private static final String KEY_LANGUAGE = "language";
	private static final String KEY_COUNTRY = "country";

	/** The chosen language, or the context's current one when none was chosen. */
	public static Locale getUserLocale(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String language = prefs.getString(KEY_LANGUAGE, null);
		if (language == null) {
			return getCurrentLocale(context);
		}
		return new Locale(language, prefs.getString(KEY_COUNTRY, ""));
	}

	/** Whether the context shows another language than locale. */
	public static boolean needUpdateLocale(Context context, Locale locale) {
		return locale != null && !getCurrentLocale(context).equals(locale);
	}

	/** Applies the chosen language to the context. */
	public static void updateEnterLocale(Context context) {
		applyLocale(context, getUserLocale(context));
	}

	/** Keeps locale as the chosen language and applies it to the context. */
	public static void updateLocale(Context context, Locale locale) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(KEY_LANGUAGE, locale.getLanguage())
				.putString(KEY_COUNTRY, locale.getCountry())
				.commit();
		applyLocale(context, locale);
	}

	private static Locale getCurrentLocale(Context context) {
		return context.getResources().getConfiguration().locale;
	}

	private static void applyLocale(Context context, Locale locale) {
		Locale.setDefault(locale);
		Resources resources = context.getResources();
		Configuration config = new Configuration(resources.getConfiguration());
		config.setLocale(locale);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
