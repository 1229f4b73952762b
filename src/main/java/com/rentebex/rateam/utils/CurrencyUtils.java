/*
 * Maps codes to local resources: currency codes to currency icon drawables, image-file-name keys
 * to small and large bank drawables, working-day keys to string resources, and four currency codes
 * to and from integer ids. Every table is an unmodifiable map built once when the class loads.
 * Each lookup falls back to a default drawable, an empty string or null when the key is absent.
 * fragmentTags groups fragment tags into rows for other code to read.
 */
package com.rentebex.rateam.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.rentebex.rateam.R;
import com.rentebex.rateam.views.fragments.CompanyListFragment;
import com.rentebex.rateam.views.fragments.ExchangeOffersListFragment;
import com.rentebex.rateam.views.fragments.FixedOfferFragment;
import com.rentebex.rateam.views.fragments.MapFragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CurrencyUtils {

    /**
     * Keys are upper-case three-letter codes, and getCurrencyIcon uppercases its argument first,
     * so "usd" matches "USD". The double-brace HashMap is wrapped unmodifiable, so the table
     * cannot change after the class loads.
     */
    private static final Map<String, Integer> currencyIcons = Collections.unmodifiableMap(new HashMap<String, Integer>() {{
        put("USD", R.drawable.usd);
        put("EUR", R.drawable.eur);
        put("RUR", R.drawable.rur);
        put("GEL", R.drawable.gel);
        put("GBP", R.drawable.gbp);
        put("CHF", R.drawable.swiss_franc);
        put("CAD", R.drawable.canadian_dollar);
        put("CNY", R.drawable.chinese_yuan);
        put("AED", R.drawable.uae_dirham);
        put("AUD", R.drawable.australian_dollar);
        put("ARP", R.drawable.argentine_peso);
        put("BGL", R.drawable.bulgarian_lev);
        put("CZK", R.drawable.czech_koruna);
        put("DKK", R.drawable.danish_krrone);
        put("EGP", R.drawable.egiptain_pound);
        put("HKD", R.drawable.hong_kong_dollar);
        put("HUF", R.drawable.hungarian_forint);
        put("ILS", R.drawable.israeli_shekel);
        put("INR", R.drawable.indian_rupee);
        put("IRR", R.drawable.iranian_rial);
        put("ISK", R.drawable.icelandic_krona);
        put("JPY", R.drawable.japanese_yen);
        put("KGS", R.drawable.kyrgyzstani_som);
        put("KRW", R.drawable.south_korean_won);
        put("KWD", R.drawable.kuwaiti_dinar);
        put("KZT", R.drawable.kazakhstani_tenge);
        put("LBP", R.drawable.lebanese_pound);
        put("LTL", R.drawable.lithuanian_litas);
        put("MDL", R.drawable.moldovan_leu);
        put("MXN", R.drawable.mexican_peso);
        put("NOK", R.drawable.norwedian_krone);
        put("PLN", R.drawable.polish_zloty);
        put("RON", R.drawable.romanian_leu);
        put("SAR", R.drawable.saudi_riyal);
        put("SEK", R.drawable.swedish_krona);
        put("SGD", R.drawable.singapore_dollar);
        put("SYP", R.drawable.sirian_pound);
        put("TJS", R.drawable.tajikistani_somoni);
        put("TRY", R.drawable.turkish_lira);
        put("UAH", R.drawable.ukrainian_hryvnia);
        put("UZS", R.drawable.uzbekistan_som);
        put("XAU", R.drawable.gold_ounce);
        put("TMT", R.drawable.turkmenistani_manat);
        put("AMD", R.drawable.armenian_dram);
    }});

    /**
     * Keys are exact file names including the extension, and lookup is case-sensitive with no
     * trimming, so "1.gif" does not match the "1.png" entry.
     */
    private static final Map<String, Integer> bankIcons = Collections.unmodifiableMap(new HashMap<String, Integer>() {{
        put("1.png", R.drawable.acba);
        put("2.gif", R.drawable.ameria);
        put("3.gif", R.drawable.anelik);
        put("4.gif", R.drawable.areximbank);
        put("5.gif", R.drawable.ararat);
        put("6.gif", R.drawable.ardshinbank);
        put("7.gif", R.drawable.armswissbank);
        put("8.gif", R.drawable.artsakh);
        put("9.gif", R.drawable.byblos);
        put("11.gif", R.drawable.adb);
        put("12.gif", R.drawable.hsbc);
        put("13.gif", R.drawable.inecobank);
        put("14.gif", R.drawable.converse);
        put("15.gif", R.drawable.abb);
        put("16.gif", R.drawable.armeconombank);
        put("17.gif", R.drawable.mellat);
        put("18.gif", R.drawable.unibank);
        put("20.gif", R.drawable.prometey);
        put("21.gif", R.drawable.vtb);
        put("7d9ba737c27842de87bc5abe9e901525.png", R.drawable.ic_evoca_bank);
    }});

    /**
     * Holds the same keys as bankIcons. A key added to only one table gets a specific icon in that
     * size and the generic fallback in the other.
     */
    private static final Map<String, Integer> bankBigIcons = Collections.unmodifiableMap(new HashMap<String, Integer>() {{
        put("1.png", R.drawable.acba_big);
        put("2.gif", R.drawable.ameria_big);
        put("3.gif", R.drawable.anelik_big);
        put("4.gif", R.drawable.areximbank_big);
        put("5.gif", R.drawable.ararat_big);
        put("6.gif", R.drawable.ardshinbank_big);
        put("7.gif", R.drawable.armswissbank_big);
        put("8.gif", R.drawable.artsakh_big);
        put("9.gif", R.drawable.byblos_big);
        put("11.gif", R.drawable.adb_big);
        put("12.gif", R.drawable.hsbc_big);
        put("13.gif", R.drawable.inecobank_big);
        put("14.gif", R.drawable.converse_big);
        put("15.gif", R.drawable.abb_big);
        put("16.gif", R.drawable.armeconombank_big);
        put("17.gif", R.drawable.mellat_big);
        put("18.gif", R.drawable.unibank_big);
        put("20.gif", R.drawable.prometey_big);
        put("21.gif", R.drawable.vtb_big);
        put("7d9ba737c27842de87bc5abe9e901525.png", R.drawable.ic_evoca_bank_big);
    }});

    /**
     * Keys are single day numbers or start-end ranges, where the labels pair 1 with Monday and 7
     * with Sunday. Only these exact strings match, so "1-4" or "1 - 5" gives an empty label.
     */
    private static final Map<String, Integer> dayOfWeekLabels = Collections.unmodifiableMap(new HashMap<String, Integer>() {{
        put("1-5", R.string.mon_fri);
        put("1-6", R.string.mon_sat);
        put("6-7", R.string.sat_sun);
        put("1-7", R.string.mon_sun);
        put("2-5", R.string.tue_fri);
        put("2-3", R.string.tue_wed);
        put("6", R.string.saturday);
        put("7", R.string.sunday);
        put("1", R.string.monday);

    }});

    /**
     * Only four currencies have numeric ids. The reverse map below must hold the same pairs,
     * because getCurrencyNumber and getCurrencyCodeByNumber each read only one of the two maps.
     */
    private static final Map<String, Integer> currencyCodeToNumber =
            Collections.unmodifiableMap(new HashMap<String, Integer>() {{
                put("EUR", 15);
                put("GEL", 17);
                put("RUR", 37);
                put("USD", 48);
            }});

    private static final Map<Integer, String> currencyNumberToCode =
            Collections.unmodifiableMap(new HashMap<Integer, String>() {{
                put(15, "EUR");
                put(17, "GEL");
                put(37, "RUR");
                put(48, "USD");
            }});

    /**
     * Rows of fragment tags. The second row appends 0 and 1 to the CompanyListFragment and
     * MapFragment names, giving two tags each, and the last two rows are empty.
     */
    public static final String[][] fragmentTags = {
            {ExchangeOffersListFragment.TAG, FixedOfferFragment.TAG},
            {CompanyListFragment.className + 0, CompanyListFragment.className + 1, MapFragment.TAG + 0, MapFragment.TAG + 1},
            {},
            {}
    };

    /**
     * currency must be non-null because it is uppercased before the lookup; unknown codes get
     * icon_default_currency.
     */
    public static int getCurrencyIcon(String currency) {

        currency = currency.toUpperCase();

        if (currencyIcons.containsKey(currency)) {
            return currencyIcons.get(currency);
        } else {
            return R.drawable.icon_default_currency;
        }

    }

    /**
     * Any name not in the table, including null, returns icon_banks.
     */
    public static int getBankIcon(String bank) {

        if (bankIcons.containsKey(bank)) {
            return bankIcons.get(bank);
        } else {
            return R.drawable.icon_banks;
        }

    }

    /**
     * Names missing from bankBigIcons get bank_big.
     */
    public static int getBankBigIcon(String bank) {

        if (bankBigIcons.containsKey(bank)) {
            return bankBigIcons.get(bank);
        } else {
            return R.drawable.bank_big;
        }

    }

    @NonNull
    public static String getDayOfWeekLabel(String days, Context context) {
        if (dayOfWeekLabels.containsKey(days)) {
            return context.getResources().getString(dayOfWeekLabels.get(days));
        }

        return "";
    }

    /**
     * Uppercases the code, so "eur" gives 15, while any code outside the four mapped, such as
     * "GBP", gives null. currencyCode must not be null.
     */
    public static Integer getCurrencyNumber(@NonNull String currencyCode) {
        return currencyCodeToNumber.get(currencyCode.toUpperCase());
    }

    /**
     * Scans currencyCodeToNumber one entry at a time, boxing the int for equals. For example, 48
     * gives USD and 16 gives null.
     */
    public static String findCurrencyCodeByNumber(int currencyNumber) {
        for (String c : currencyCodeToNumber.keySet()) {
            if (currencyCodeToNumber.get(c).equals(currencyNumber)) {
                return c;
            }
        }

        return null;
    }

    /**
     * Direct reverse lookup; any number other than 15, 17, 37 or 48 returns null.
     */
    public static String getCurrencyCodeByNumber(int currencyNumber) {
        return currencyNumberToCode.get(currencyNumber);
    }
}
