package com.rentebex.rateam.helpers;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Stores the selected language in default shared preferences and applies it to a context's
 * configuration.
 */
public class LocaleHelper {

    private static final String KEY_LANGUAGE = "Locale.Helper.Selected.Language";

    public static Context wrapWithSavedLanguage(Context context) {
        String language = loadSavedLanguage(context, "hy");
        return setLocale(context, language);
    }

    /**
     * The given language is only the fallback; a stored value always takes precedence.
     */
    public static Context wrapWithLanguage(Context context, String language) {
        language = loadSavedLanguage(context, language);
        return setLocale(context, language);
    }

    public static String getSavedLanguage(Context context) {
        return loadSavedLanguage(context, "hy");
    }

    /**
     * Set the locale and save it to preferences
     *
     * @param context  context of the application
     * @param language new locale
     * @return the wrapped context with new locale applied
     */
    public static Context setLocale(Context context, String language) {
        // Saving happens on every call, so the value read at the next start is the last one set
        // here.
        saveLanguage(context, language);

        // From Android N a new configuration context is returned; older versions update the
        // existing resources and return the same context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createLocaleContext(context, language);
        }
        return updateResourcesLegacy(context, language);
    }

    /**
     * Query saved language from shared preferences
     *
     * @param context context of the application
     * @param def     default value to return if the language is not present
     * @return return default if no value is found
     */
    private static String loadSavedLanguage(Context context, String def) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_LANGUAGE, def);
    }

    /**
     * Save the provided language to shared preferences
     *
     * @param context  context of the application
     * @param language language code
     */
    private static void saveLanguage(Context context, String language) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit();
        editor.putString(KEY_LANGUAGE, language);
        // apply() writes asynchronously, so a read right after in another process may still see
        // the old value.
        editor.apply();
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createLocaleContext(Context context, String language) {
        Locale locale = new Locale(language);
        // Also changes the JVM default locale, which affects formatting everywhere in the process.
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private static Context updateResourcesLegacy(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        // setLayoutDirection exists only from API 17, so RTL direction is skipped below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale);
        }

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }
}
