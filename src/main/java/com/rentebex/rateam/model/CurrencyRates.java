/*
 * Groups two lists of CurrencyRate read by Gson, one for cash exchange and one for non-cash, and
 * hands each out only as a fresh copy. Equality, hashing and the getters all go through the same
 * null-to-empty rule, and no getter returns the stored list itself.
 */
package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

@SuppressWarnings("unused")
public class CurrencyRates implements Serializable {
    @SerializedName("cash")
    private List<CurrencyRate> cashRates;
    @SerializedName("noncash")
    private List<CurrencyRate> nonCashRates;

    /**
     * Returns a new copy on each call, so changes to the result do not reach this object; a list
     * missing from the response gives an empty copy.
     */
    public List<CurrencyRate> getCashRates() {
        return cashRates == null ? new ArrayList<>() : new ArrayList<>(cashRates);
    }

    /**
     * Follows the same copying and null rule as the cash list.
     */
    public List<CurrencyRate> getNonCashRates() {
        return nonCashRates == null ? new ArrayList<>() : new ArrayList<>(nonCashRates);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CurrencyRates)) return false;
        CurrencyRates that = (CurrencyRates) obj;
        // Because the getters turn null into an empty list, a reply with no "cash" key equals one
        // whose "cash" is [] and hashes the same; each call also builds new copies of both lists.
        return new EqualsBuilder()
                .append(this.getCashRates(), that.getCashRates())
                .append(this.getNonCashRates(), that.getNonCashRates())
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.getCashRates())
                .append(this.getNonCashRates())
                .toHashCode();
    }

    @Override
    public String toString() {
        // The labels printed here, cashModels and nonCashModels, differ from the JSON keys cash
        // and noncash.
        return new ToStringBuilder(this)
                .append("cashModels", cashRates)
                .append("nonCashModels", nonCashRates)
                .toString();
    }
}
