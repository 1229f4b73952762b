package com.prefs.store.library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the PreferenceStore library: static reads and writes over one SharedPreferences,
 * chosen once with the Builder (the app's default preferences, or a named file in a given mode).
 */
public final class PreferenceStore {

    private static SharedPreferences preferences;

    private PreferenceStore() {
    }

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public static class Builder {
        private Context context;
        private int mode = Context.MODE_PRIVATE;
        private String prefsName;
        private boolean useDefaultSharedPreference;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setPrefsName(String prefsName) {
            this.prefsName = prefsName;
            return this;
        }

        /** True takes the app's default preferences (the "<package>_preferences" file) over the name. */
        public Builder setUseDefaultSharedPreference(boolean useDefaultSharedPreference) {
            this.useDefaultSharedPreference = useDefaultSharedPreference;
            return this;
        }

        public void build() {
            String name = useDefaultSharedPreference || prefsName == null ? context.getPackageName() + "_preferences" : prefsName;
            preferences = context.getApplicationContext().getSharedPreferences(name, mode);
        }
    }
}
