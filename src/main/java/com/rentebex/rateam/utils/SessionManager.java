/*
 * Static accessors for session data: app language, access token, user info and the last
 * transaction. Each passes a fixed key to a_2, and Gson converts objects to and from JSON strings.
 */
package com.rentebex.rateam.utils;

import android.support.annotation.Nullable;

import com.c.a.a.a_2;
import com.google.gson.Gson;
import com.rentebex.rateam.model.Transaction;
import com.rentebex.rateam.model.UserInfo;

import org.a.a.a.g;

public class SessionManager {
    public static String getLanguage() {
        // The value hy is stored but reported as am, and setLanguage maps it back.
        // setLanguage("am") stores "hy", and getLanguage then returns "am"; other codes pass
        // through unchanged.
        String language = a_2.a("pref_app_language", "hy");
        return language.equalsIgnoreCase("hy") ? "am" : language;
    }

    public static void setLanguage(String language) {
        a_2.b("pref_app_language", language.equalsIgnoreCase("am") ? "hy" : language);
    }

    public static boolean hasAccessToken() {
        return !g.a(getAccessToken());
    }

    @Nullable
    public static String getAccessToken() {
        return a_2.a("pref_access_token", null);
    }

    @Nullable
    public static UserInfo getUserInfo() {
        String userInfoStr = a_2.a("pref_user_info", null);
        // When nothing is stored, Gson gets a null string and returns null, which is why the
        // method is @Nullable.
        return new Gson().fromJson(userInfoStr, UserInfo.class);
    }

    public static void setUserInfo(UserInfo user) {
        String userInfoStr = new Gson().toJson(user);
        a_2.b("pref_user_info", userInfoStr);
    }

    public static void setLastTransaction(Transaction transaction){
        String transactionStr = new Gson().toJson(transaction);
        a_2.b("pref_last_transaction",transactionStr);
    }

    @Nullable
    public static Transaction getLastTransaction(){
        String transactionStr = a_2.a("pref_last_transaction", null);

        return new Gson().fromJson(transactionStr, Transaction.class);

    }


}
