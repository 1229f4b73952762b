/*
 * Derives one device UUID per process and keeps it in a static field that every instance's
 * getDeviceId returns. The constructor first reuses an id saved in private shared preferences.
 * Otherwise it hashes ANDROID_ID plus the device name into a name-based UUID. When ANDROID_ID is
 * missing or equals one excluded value, it requests READ_PHONE_STATE, and the callback
 * storeDeviceId derives and saves the id. getDeviceName and capitalizeWords build the readable
 * maker and model string that goes into the hash.
 */
package com.rentebex.rateam.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Currently is used for getting android device unique id
 */
public class DeviceInfo {
    private static final String TAG = DeviceInfo.class.getName();
    /**
     * Shared by all instances; stays null until a constructor run or the permission callback
     * assigns it.
     */
    private static UUID deviceId;

    @SuppressLint("HardwareIds")
    public DeviceInfo(Context context) {
        // Double-checked locking: the outer test skips the lock once the id is set, and the inner
        // test stops two threads from computing it twice.
        if (deviceId == null) {
            synchronized (DeviceInfo.class) {
                if (deviceId == null) {
                    final SharedPreferences preferences = context.getSharedPreferences("rate_device_id.xml",
                            Context.MODE_PRIVATE);
                    final String id = preferences.getString("rate_device_id", null);

                    // A saved id always wins, so an id written by storeDeviceId stays the same
                    // across restarts.
                    if (id != null) {
                        deviceId = UUID.fromString(id);
                    } else {

                        try {
                            final String androidId = Settings.Secure.getString(context.getContentResolver(),
                                    Settings.Secure.ANDROID_ID);

                            // This branch does not write the result to preferences; each new
                            // process recomputes it and gets the same UUID as long as ANDROID_ID
                            // and the device name are unchanged.
                            if ((androidId != null) && !("9774d56d682e549c".equals(androidId))) {
                                deviceId = UUID.nameUUIDFromBytes((androidId + DeviceInfo.getDeviceName()).getBytes("utf8"));
                            } else {
                                // fall back to the telephony device id once the phone state permission is answered
                                final RxPermissions rxPermissions = new RxPermissions((Activity) context);

                                // The context must be an Activity for the cast above. deviceId
                                // stays null until the callback runs, so getDeviceId can return
                                // null right after construction.
                                rxPermissions
                                        .request(Manifest.permission.READ_PHONE_STATE)
                                        .subscribe(granted -> storeDeviceId(context, preferences, granted));
                            }

                        } catch (UnsupportedEncodingException e) {
                            Log.e(TAG, e.getMessage(), e);

                        }
                    }
                }
            }
        }
    }

    /**
     * Writes to the same preference key the constructor reads, so later launches skip the
     * permission step. The telephony id is read only when the permission was granted; a denied
     * permission or a null telephony id falls back to a random UUID, and the stored copy is then
     * the only way to get that id back.
     */
    private static void storeDeviceId(Context context, SharedPreferences preferences, Boolean granted) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService
                    (Context.TELEPHONY_SERVICE);
            final String tmDevice = granted ? tm.getDeviceId() : null;

            if (tmDevice == null) {
                deviceId = UUID.randomUUID();
                preferences.edit().putString("rate_device_id", deviceId.toString()).apply();

            } else {
                // Same scheme as the ANDROID_ID branch: the UTF-8 bytes of the id plus the device
                // name, hashed by nameUUIDFromBytes.
                deviceId = UUID.nameUUIDFromBytes((tmDevice + DeviceInfo.getDeviceName()).getBytes("utf8"));
                preferences.edit().putString("rate_device_id", deviceId.toString()).apply();
            }

        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Avoids repeating the maker when the model already starts with it. Maker "Xyz" with model
     * "Xyz A1" gives "Xyz A1"; maker "abc" with model "Q2" gives "Abc Q2". The prefix test is
     * case-sensitive.
     */
    public static String getDeviceName() {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;

        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases the first letter at the start and after each whitespace and leaves all other
     * characters unchanged, so "foo bar" becomes "Foo Bar" and "a-b" becomes "A-b". Null or empty
     * input is returned as is.
     */
    private static String capitalizeWords(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }

        final char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        final StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                // Skips the shared append below, because the uppercased letter has already been
                // added.
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    /**
     * Returns the shared static id, or null if none has been derived yet.
     */
    public UUID getDeviceId() {
        return DeviceInfo.deviceId;
    }
}
