/*
 * Static accessors for session data: app language, access token, user info and the last
 * transaction. Each passes a fixed key to PreferenceStore, and Gson converts objects to and from JSON strings.
 */
package com.rentebex.rateam.utils;

import android.support.annotation.Nullable;

import com.prefs.store.library.PreferenceStore;
import com.google.gson.Gson;
import com.rentebex.rateam.model.CurrencyExchangeModel;
import com.rentebex.rateam.model.UserProfile;

import org.apache.commons.lang3.StringUtils;

public class SessionManager {
    public static String getLanguage() {
        // The value hy is stored but reported as am, and setLanguage maps it back.
        // setLanguage("am") stores "hy", and getLanguage then returns "am"; other codes pass
        // through unchanged.
        String language = PreferenceStore.getString("pref_app_language", "hy");
        return language.equalsIgnoreCase("hy") ? "am" : language;
    }

    public static void setLanguage(String language) {
        PreferenceStore.putString("pref_app_language", language.equalsIgnoreCase("am") ? "hy" : language);
    }

    public static boolean hasAccessToken() {
        return !StringUtils.isBlank(getAccessToken());
    }

    @Nullable
    public static String getAccessToken() {
        return PreferenceStore.getString("pref_access_token", null);
    }

    @Nullable
    public static UserProfile getUserInfo() {
        String userInfoStr = PreferenceStore.getString("pref_user_info", null);
        // When nothing is stored, Gson gets a null string and returns null, which is why the
        // method is @Nullable.
        return new Gson().fromJson(userInfoStr, UserProfile.class);
    }

    public static void setUserInfo(UserProfile user) {
        String userInfoStr = new Gson().toJson(user);
        PreferenceStore.putString("pref_user_info", userInfoStr);
    }

    public static void setLastTransaction(CurrencyExchangeModel transaction){
        String transactionStr = new Gson().toJson(transaction);
        PreferenceStore.putString("pref_last_transaction",transactionStr);
    }

    @Nullable
    public static CurrencyExchangeModel getLastTransaction(){
        String transactionStr = PreferenceStore.getString("pref_last_transaction", null);

        return new Gson().fromJson(transactionStr, CurrencyExchangeModel.class);

    }


}
