/*
 * Holds the server's answer about one exchange announcement: its id, a request count, the seconds
 * left, a min and max range and the currency code. Gson fills every field; the id, request count
 * and seconds left can also be changed afterwards, while the range and currency stay as parsed.
 * Equality and hash cover all six values.
 */
package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@SuppressWarnings("unused")
public class ExchangeAnnouncementResponse implements Serializable {
    @SerializedName("id")
    private long announcementId;
    @SerializedName("requestsCount")
    private int requestsCount;
    /**
     * Filled from the JSON key secondsTil; a missing key leaves it at 0, as for the other
     * primitive fields here.
     */
    @SerializedName("secondsTil")
    private long secondsUntil;
    /**
     * Both range ends come straight from the server; nothing here checks that min is at most max.
     */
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

    /**
     * Changing this, the id or the request count changes equals and hashCode, so an instance
     * should not be updated while it sits in a HashSet or serves as a HashMap key.
     */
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

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ExchangeAnnouncementResponse)) return false;
        ExchangeAnnouncementResponse that = (ExchangeAnnouncementResponse) obj;
        return new EqualsBuilder()
                .append(this.getAnnouncementId(), that.getAnnouncementId())
                .append(this.getRequestsCount(), that.getRequestsCount())
                .append(this.getSecondsUntil(), that.getSecondsUntil())
                .append(this.getMin(), that.getMin())
                .append(this.getMax(), that.getMax())
                .append(this.getCurrencyCode(), that.getCurrencyCode())
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.getAnnouncementId())
                .append(this.getRequestsCount())
                .append(this.getSecondsUntil())
                .append(this.getMin())
                .append(this.getMax())
                .append(this.getCurrencyCode())
                .toHashCode();
    }

    @Override
    public String toString() {
        // Printed with the label CreateExchangeAnnouncementResponseModel and the JSON key
        // secondsTil rather than the Java names.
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
