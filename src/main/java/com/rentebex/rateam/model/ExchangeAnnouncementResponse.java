package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class ExchangeAnnouncementResponse implements Serializable {
    @SerializedName("id")
    private long announcementId;
    @SerializedName("requestsCount")
    private int requestsCount;
    /**
     * The JSON key is spelled "secondsTil"; Gson binds it to this field.
     */
    @SerializedName("secondsTil")
    private long secondsUntil;
    @SerializedName("min")
    private double min;
    @SerializedName("max")
    private double max;
    @SerializedName("currencyCode")
    private String currencyCode;

    public long getAnnouncementId() {
        return announcementId;
    }

    public void setAnnouncementId(long announcementId) {
        this.announcementId = announcementId;
    }

    public int getRequestsCount() {
        return requestsCount;
    }

    public void setRequestsCount(int requestsCount) {
        this.requestsCount = requestsCount;
    }

    public long getSecondsUntil() {
        return secondsUntil;
    }

    public void setSecondsUntil(long secondsUntil) {
        this.secondsUntil = secondsUntil;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Two responses are equal only when every field read below matches, including the currency
     * code.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ExchangeAnnouncementResponse)) return false;
        ExchangeAnnouncementResponse that = (ExchangeAnnouncementResponse) obj;
        return new org.a.a.a.a.b_2()
                .a(this.getAnnouncementId(), that.getAnnouncementId())
                .a(this.getRequestsCount(), that.getRequestsCount())
                .a(this.getSecondsUntil(), that.getSecondsUntil())
                .a(this.getMin(), that.getMin())
                .a(this.getMax(), that.getMax())
                .d(this.getCurrencyCode(), that.getCurrencyCode())
                .b();
    }

    /**
     * hashCode reads the same six fields that equals compares, so equal objects give the same
     * hash.
     */
    @Override
    public int hashCode() {
        return new org.a.a.a.a.d()
                .a(this.getAnnouncementId())
                .a(this.getRequestsCount())
                .a(this.getSecondsUntil())
                .a(this.getMin())
                .a(this.getMax())
                .a(this.getCurrencyCode())
                .a();
    }

    /**
     * The label and key names printed here follow the JSON keys, not the Java field names.
     */
    @Override
    public String toString() {
        return "CreateExchangeAnnouncementResponseModel{" +
                "id=" + announcementId +
                ", requestsCount=" + requestsCount +
                ", secondsTil=" + secondsUntil +
                ", min=" + min +
                ", max=" + max +
                ", currencyCode='" + currencyCode + '\'' +
                '}';
    }
}
