package com.rentebex.rateam.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentebex.rateam.R;
import com.rentebex.rateam.RateApplication;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Small helpers shared by the screens: number, amount and phone formatting, time parts, fragment
 * transactions, custom tabs, fonts from the assets, web view scale, network state, and the intents
 * that open a link, the location settings, the dialer or the app again.
 */
public final class AppUtils {

    /**
     * Size in CSS pixels of the ad pages shown in the ad rows.
     */
    private static final int AD_PAGE_WIDTH = 320;
    private static final int AD_PAGE_HEIGHT = 50;

    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    private AppUtils() {
    }

    // region Text and formatting

    public static String getText(TextView textView) {
        return textView.getText().toString();
    }

    /**
     * Amount with comma grouping and at most two decimals: "1234567.5" gives "1,234,567.5". Commas
     * already in the value are ignored, so typed text can be formatted again.
     */
    public static String formatAmount(String value) {
        return format(value, "#,##0.##");
    }

    /**
     * A typed whole amount with comma grouping: "12345" gives "12,345".
     */
    public static String formatInputAmount(String value) {
        return format(value, "#,##0");
    }

    /**
     * A converted amount or a central bank rate with comma grouping and two decimals: "1234.5"
     * gives "1,234.50".
     */
    public static String formatResultAmount(String value) {
        return format(value, "#,##0.00");
    }

    private static String format(String value, String pattern) {
        String plain = value.replace(",", "").trim();
        if (plain.isEmpty()) {
            return "";
        }
        DecimalFormat decimalFormat = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        return decimalFormat.format(new BigDecimal(plain));
    }

    /**
     * A phone number as it is typed, in groups of 2, 3 and 3 digits: "91234567" gives "91 234 567".
     */
    public static String formatPhone(String phone) {
        String digits = phone.replaceAll("\\D", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 2 || i == 5) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
        }
        return formatted.toString();
    }

    /**
     * A full phone number for display: "+37491234567" gives "+374 91 234 567".
     */
    public static String formatPhoneNumber(String phoneNumber) {
        String countryCode = "+374";
        if (phoneNumber.startsWith(countryCode)) {
            return countryCode + " " + formatPhone(phoneNumber.substring(countryCode.length()));
        }
        return formatPhone(phoneNumber);
    }

    /**
     * Days, hours, minutes and seconds of a duration: 65 000 ms gives {0, 0, 1, 5}.
     */
    public static long[] getTimeParts(long millis) {
        long seconds = millis / 1000;
        return new long[]{seconds / 86400, (seconds / 3600) % 24, (seconds / 60) % 60, seconds % 60};
    }

    // endregion

    // region Fragments

    public static void addFragment(Fragment fragment, @IdRes int containerId, FragmentManager fragmentManager, @Nullable String tag) {
        fragmentManager.beginTransaction().add(containerId, fragment, tag).commit();
    }

    /**
     * Adds the fragment over the container; a back press removes it again.
     */
    public static void addFragmentToBackStack(Fragment fragment, @IdRes int containerId, FragmentManager fragmentManager, @Nullable String tag) {
        fragmentManager.beginTransaction().add(containerId, fragment, tag).addToBackStack(tag).commit();
    }

    public static void replaceFragment(Fragment fragment, @IdRes int containerId, FragmentManager fragmentManager, @Nullable String tag) {
        fragmentManager.beginTransaction().replace(containerId, fragment, tag).commit();
    }

    /**
     * Replaces the container's content; a back press brings the previous content back.
     */
    public static void replaceFragmentWithBackStack(Fragment fragment, @IdRes int containerId, FragmentManager fragmentManager, @Nullable String tag) {
        fragmentManager.beginTransaction().replace(containerId, fragment, tag).addToBackStack(tag).commit();
    }

    // endregion

    // region Views

    /**
     * Gives the tab at the position (added when missing) a custom view of the icon over the text;
     * both show the selected state of the tab.
     */
    public static void addTab(TabLayout tabLayout, @DrawableRes int drawable, String text, boolean selected, int position, Context context) {
        LinearLayout tabView = new LinearLayout(context);
        tabView.setOrientation(LinearLayout.VERTICAL);
        tabView.setGravity(Gravity.CENTER);

        ImageView iconImageView = new ImageView(context);
        iconImageView.setImageResource(drawable);
        tabView.addView(iconImageView);

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        textView.setTypeface(getTypeface(context, "SEGOEUI_Normal"));
        textView.setTextColor(new ColorStateList(
            new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
            new int[]{ContextCompat.getColor(context, R.color.app_base_color), Color.GRAY}));
        tabView.addView(textView);

        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab == null) {
            tab = tabLayout.newTab();
            tabLayout.addTab(tab, position, selected);
        }
        tab.setCustomView(tabView);
        tabView.setSelected(tab.isSelected());
        if (selected) {
            tab.select();
        }
    }

    /**
     * A font of assets/fonts by its file name without ".ttf", e.g. "SEGOEUI_Negreta"; loaded once.
     */
    public static Typeface getTypeface(Context context, String fontName) {
        Typeface typeface = TYPEFACES.get(fontName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + ".ttf");
            TYPEFACES.put(fontName, typeface);
        }
        return typeface;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Initial web view scale in percent that fits an ad page into a row of the given height in
     * pixels and the screen's width.
     */
    public static int getWebViewScale(int heightPixels, Context context) {
        double widthScale = (double) getDisplayMetrics(context).widthPixels / AD_PAGE_WIDTH;
        double heightScale = (double) heightPixels / AD_PAGE_HEIGHT;
        return (int) (Math.min(widthScale, heightScale) * 100);
    }

    // endregion

    // region System

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Opens the page in a custom tab.
     */
    public static void openUrl(String url, Context context) {
        new CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url));
    }

    public static void openLocationSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Opens the dialer with the number.
     */
    public static void callPhoneNumber(String phoneNumber, Context context) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber.replace(" ", ""), null)));
    }

    /**
     * Starts the launcher activity again a moment later, so the caller can end the process.
     */
    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
        }
    }

    /**
     * Address of the user's avatar in the storage.
     */
    public static String getAvatarUrl(Long userId) {
        return RateApplication.getAppContext().getString(R.string.storage_url) + "avatars/" + userId + ".jpg";
    }

    // endregion
}
