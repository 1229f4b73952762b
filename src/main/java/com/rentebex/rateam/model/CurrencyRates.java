package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Two rate lists, one under the "cash" JSON key and one under "noncash".
 */
@SuppressWarnings("unused")
public class CurrencyRates implements Serializable {
    @SerializedName("cash")
    private List<CurrencyRate> cashRates;
    @SerializedName("noncash")
    private List<CurrencyRate> nonCashRates;

    /**
     * Returns a new copy on each call, so changes to the result do not reach this object; a null
     * list makes the ArrayList constructor throw NullPointerException.
     */
    public List<CurrencyRate> getCashRates() {
        return new ArrayList<>(cashRates);
    }

    public List<CurrencyRate> getNonCashRates() {
        return new ArrayList<>(nonCashRates);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CurrencyRates)) return false;
        CurrencyRates that = (CurrencyRates) obj;
        return new org.a.a.a.a.b_2()
                .d(this.getCashRates(), that.getCashRates())
                .d(this.getNonCashRates(), that.getNonCashRates())
                .b();
    }

    @Override
    public int hashCode() {
        return new org.a.a.a.a.d()
                .a(this.getCashRates())
                .a(this.getNonCashRates())
                .a();
    }

    /**
     * The printed labels are "cashModels" and "nonCashModels", not the JSON keys.
     */
    @Override
    public String toString() {
        return new org.a.a.a.a.f(this)
                .a("cashModels", cashRates)
                .a("nonCashModels", nonCashRates)
                .toString();
    }
}
