/*
 * Application class that sets up app-wide libraries at startup, keeps a static context for code
 * that has none of its own, and controls the UI language. attachBaseContext applies the saved
 * language before onCreate runs. onCreate then initializes AppInitializer, Firebase, Prefs, the
 * Facebook SDK and the default Calligraphy font, and applies the saved language again. setLanguage
 * stores a new choice and applies it at once, and clearAppData wipes the app's data folder.
 */
package com.rentebex.rateam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.pixplicity.easyprefs.library.Prefs;
import com.rentebex.rateam.helpers.LocaleHelper;
import com.rentebex.rateam.utils.AppInitializer;
import com.rentebex.rateam.utils.SessionManager;

import java.io.File;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class RateApplication extends MultiDexApplication {

    /**
     * Starts null and is filled only by setAppContext. ApiSubscriber and ConnectivityInterceptor
     * cast it to Activity or BaseActivity, so those paths need it to hold the current activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    /**
     * Language code read by updateLocale; onCreate and setLanguage each assign it before calling
     * updateLocale.
     */
    private String language;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // wrapWithLanguage keeps any saved language and falls back to "hy" only when none is
        // saved, then writes the result back, so the first launch stores "hy".
        super.attachBaseContext(LocaleHelper.wrapWithLanguage(base, "hy"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(this);
        FirebaseApp.initializeApp(this);
        // Builder with this context, private mode and the package name as the storage name; the
        // same Prefs class is later used to remove stored tokens.
        new Prefs.Builder()
                .setContext(this)
                .setMode(Context.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/SEGOEUI_Normal.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        language = LocaleHelper.getSavedLanguage(this);
        updateLocale();
    }


    public void setLanguage(String lang) {
        // Only "am", in any case, is rewritten: "AM" becomes "hy", while "en" passes through
        // unchanged. lang must not be null.
        language = lang.equalsIgnoreCase("am") ? "hy" : lang;
        LocaleHelper.setLocale(this, language);
        SessionManager.setLanguage(language);
        updateLocale();
    }

    /**
     * Sets the JVM default locale and writes it into the base context's resource configuration, so
     * later string lookups through this application use that language.
     */
    private void updateLocale() {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration con = getResources().getConfiguration();
        con.locale = locale;
        getBaseContext().getResources().updateConfiguration(con, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * The parent of the cache directory is the app's data folder; every entry in it except "lib"
     * is removed.
     */
    public void clearAppData() {
        // clearing app data
        File cacheFolder = getCacheDir();
        File parentFolder = new File(cacheFolder.getParent());
        if (parentFolder.exists()) {
            String[] fileNames = parentFolder.list();
            for (String fileName : fileNames) {
                if (!fileName.equals("lib")) {
                    deleteRecursive(new File(parentFolder, fileName));
                    Log.i("TAG", "File /data/data/Rate/" + fileName + " DELETED");
                }
            }
        }
    }

    /**
     * Deletes children depth-first because File.delete fails on a non-empty directory. Returns
     * false at the first entry that cannot be deleted, leaving the rest in place, and treats null
     * as already deleted.
     */
    private static boolean deleteRecursive(File fileOrDirectory) {

        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            if (children != null) {
                for (String aChildren : children) {
                    if (!deleteRecursive(new File(fileOrDirectory, aChildren))) {
                        return false;
                    }
                }
            }
        }

        return fileOrDirectory == null || fileOrDirectory.delete();
    }
}
