/*
 * Holds one currency's buy and sell rate plus an exchange-type code, read from JSON by Gson and
 * compared by value. Currency, buy and sell can be changed through setters, while the exchange
 * type is only set from the parsed data.
 */
package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

@SuppressWarnings("unused")
public class CurrencyRate implements Serializable {
    @SerializedName("currency")
    private String currency;
    @SerializedName("buy")
    private double buy;
    @SerializedName("sell")
    private double sell;
    /**
     * An integer code with no setter; a missing key leaves it at 0, which equals and hashCode
     * treat like any other value.
     */
    @SerializedName("currencyExchangeType")
    private int currencyExchangeType;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public double getBuy() {
        return buy;
    }

    public void setBuy(double buy) {
        this.buy = buy;
    }

    public double getSell() {
        return sell;
    }

    public void setSell(double sell) {
        this.sell = sell;
    }

    public int getCurrencyExchangeType() {
        return currencyExchangeType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CurrencyRate)) return false;
        CurrencyRate that = (CurrencyRate) obj;
        // EqualsBuilder compares the doubles by their bit patterns, so two NaN rates count as
        // equal while 0.0 and -0.0 do not; a buy of 0.1 + 0.2 computed locally also differs from a
        // parsed 0.3 and compares unequal.
        return new EqualsBuilder()
                .append(this.getBuy(), that.getBuy())
                .append(this.getSell(), that.getSell())
                .append(this.getCurrencyExchangeType(), that.getCurrencyExchangeType())
                .append(this.getCurrency(), that.getCurrency())
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.getCurrency())
                .append(this.getBuy())
                .append(this.getSell())
                .append(this.getCurrencyExchangeType())
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("currency", currency)
                .append("buy", buy)
                .append("sell", sell)
                .append("currencyExchangeType", currencyExchangeType)
                .toString();
    }
}
