package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * currencyExchangeType has no setter and is filled only from the JSON.
 */
@SuppressWarnings("unused")
public class CurrencyRate implements Serializable {
    @SerializedName("currency")
    private String currency;
    /**
     * buy and sell are primitive doubles, so a missing key reads as 0.0.
     */
    @SerializedName("buy")
    private double buy;
    @SerializedName("sell")
    private double sell;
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

    /**
     * Every field read here is also used in hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CurrencyRate)) return false;
        CurrencyRate that = (CurrencyRate) obj;
        return new org.a.a.a.a.b_2()
                .a(this.getBuy(), that.getBuy())
                .a(this.getSell(), that.getSell())
                .a(this.getCurrencyExchangeType(), that.getCurrencyExchangeType())
                .d(this.getCurrency(), that.getCurrency())
                .b();
    }

    @Override
    public int hashCode() {
        return new org.a.a.a.a.d()
                .a(this.getCurrency())
                .a(this.getBuy())
                .a(this.getSell())
                .a(this.getCurrencyExchangeType())
                .a();
    }

    @Override
    public String toString() {
        return new org.a.a.a.a.f(this)
                .a("currency", currency)
                .a("buy", buy)
                .a("sell", sell)
                .a("currencyExchangeType", currencyExchangeType)
                .toString();
    }
}
