/*
 * Static accessors for session data: app language, access token, user info and the last
 * transaction. Each passes a fixed key to Prefs, and Gson converts objects to and from JSON strings.
 */
package com.rentebex.rateam.utils;

import android.support.annotation.Nullable;

import com.pixplicity.easyprefs.library.Prefs;
import com.google.gson.Gson;
import com.rentebex.rateam.model.CurrencyExchangeModel;
import com.rentebex.rateam.model.UserProfile;

import org.apache.commons.lang3.StringUtils;

public class SessionManager {
    public static String getLanguage() {
        // The value hy is stored but reported as am, and setLanguage maps it back.
        // setLanguage("am") stores "hy", and getLanguage then returns "am"; other codes pass
        // through unchanged.
        String language = Prefs.getString("pref_app_language", "hy");
        return language.equalsIgnoreCase("hy") ? "am" : language;
    }

    public static void setLanguage(String language) {
        Prefs.putString("pref_app_language", language.equalsIgnoreCase("am") ? "hy" : language);
    }

    public static boolean hasAccessToken() {
        return !StringUtils.isBlank(getAccessToken());
    }

    @Nullable
    public static String getAccessToken() {
        return Prefs.getString("pref_access_token", null);
    }

    @Nullable
    public static UserProfile getUserInfo() {
        String userInfoStr = Prefs.getString("pref_user_info", null);
        // When nothing is stored, Gson gets a null string and returns null, which is why the
        // method is @Nullable.
        return new Gson().fromJson(userInfoStr, UserProfile.class);
    }

    public static void setUserInfo(UserProfile user) {
        String userInfoStr = new Gson().toJson(user);
        Prefs.putString("pref_user_info", userInfoStr);
    }

    public static void setLastTransaction(CurrencyExchangeModel transaction){
        String transactionStr = new Gson().toJson(transaction);
        Prefs.putString("pref_last_transaction",transactionStr);
    }

    @Nullable
    public static CurrencyExchangeModel getLastTransaction(){
        String transactionStr = Prefs.getString("pref_last_transaction", null);

        return new Gson().fromJson(transactionStr, CurrencyExchangeModel.class);

    }


}
