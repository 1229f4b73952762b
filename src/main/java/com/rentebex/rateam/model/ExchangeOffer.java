/*
 * Carries one exchange offer as sent by the server: who made it and when, the organization and its
 * location, the currency, amounts and offered rate, a rank and a page status, and the announcement
 * it answers. Gson fills all fields, and only the time left and the status code have setters. Most
 * numbers are boxed, so a key missing from the JSON stays null, while the request count,
 * announcement id and seconds-until are primitives and fall back to 0. MixedPageInitialData
 * extends this class to add a list of offers.
 */
package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;
import com.rentebex.rateam.model.enums.PageStatusEnum;
import com.rentebex.rateam.model.enums.RankEnum;
import com.rentebex.rateam.model.enums.TransactionTypeEnum;

import java.io.Serializable;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@SuppressWarnings("unused")
public class ExchangeOffer implements Serializable {

    /**
     * Boxed Long; unboxing it while null, for example in arithmetic or when passing it to a long
     * parameter, throws NullPointerException.
     */
    @SerializedName("timeLeft")
    private Long timeLeft;
    @SerializedName("offerId")
    private Long offerId;
    /**
     * Dates are kept as the raw strings from the JSON; nothing here parses them or checks their
     * format.
     */
    @SerializedName("offerDate")
    private String offerDate;
    @SerializedName("offerTimeOutDate")
    private String offerTimeOutDate;
    @SerializedName("organizationId")
    private Long organizationId;
    /**
     * Gson matches the JSON string to a TransactionTypeEnum constant by name; a name with no
     * matching constant leaves the field null.
     */
    @SerializedName("exchangeType")
    private TransactionTypeEnum exchangeType;
    @SerializedName("customerId")
    private Long customerId;
    @SerializedName("avatarId")
    private Long avatarId;
    @SerializedName("currencyId")
    private Long currencyId;
    @SerializedName("currencyCode")
    private String currencyCode;
    /**
     * Amount, offered rate and exchanged amount are separate parsed values; this class does not
     * compute one from the others.
     */
    @SerializedName("amount")
    private Double amount;
    @SerializedName("offeredRate")
    private Double offeredRate;
    @SerializedName("exchangedAmount")
    private Double exchangedAmount;
    @SerializedName("organizationName")
    private String organizationName;
    @SerializedName("organizationAddress")
    private String organizationAddress;
    /**
     * Longitude and latitude are boxed, so an organization without coordinates gives null rather
     * than 0.0, which is itself a valid point on the map.
     */
    @SerializedName("organizationLongitude")
    private Double organizationLongitude;
    @SerializedName("organizationLatitude")
    private Double organizationLatitude;
    @SerializedName("distance")
    private Double distance;
    /**
     * Like the exchange type, rank and status are matched to enum constants by name, and an
     * unknown name gives null.
     */
    @SerializedName("rank")
    private RankEnum rank;
    @SerializedName("statusCode")
    private PageStatusEnum statusCode;
    /**
     * Primitive, so a missing key gives 0 rather than null; the same holds for the announcement id
     * and seconds-until below.
     */
    @SerializedName("requestsCount")
    private int requestsCount;
    @SerializedName("exchangeAnnouncementId")
    private long exchangeAnnouncementId;
    @SerializedName("announcementDate")
    private String announcementDate;
    /**
     * Read from the JSON key secondsTil.
     */
    @SerializedName("secondsTil")
    private long secondsUntil;
    @SerializedName("organizationUserName")
    private String organizationUserName;
    @SerializedName("organizationUserId")
    private Long organizationUserId;
    /**
     * Set only from the JSON and left out of equality and hashing, like the organization user name
     * and id.
     */
    @SerializedName("phoneNumber")
    private String phoneNumber;

    public Long getTimeLeft() {
        return timeLeft;
    }

    /**
     * Setters exist only for this and the status code; changing either changes equals and
     * hashCode, so an offer should not be changed while it is in a HashSet or used as a HashMap
     * key.
     */
    public void setTimeLeft(Long timeLeft) {
        this.timeLeft = timeLeft;
    }

    public Long getOfferId() {
        return offerId;
    }

    public String getOfferDate() {
        return offerDate;
    }

    public String getOfferTimeOutDate() {
        return offerTimeOutDate;
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    public TransactionTypeEnum getExchangeType() {
        return exchangeType;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public Long getAvatarId() {
        return avatarId;
    }

    public Long getCurrencyId() {
        return currencyId;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public Double getAmount() {
        return amount;
    }

    public Double getOfferedRate() {
        return offeredRate;
    }

    public Double getExchangedAmount() {
        return exchangedAmount;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getOrganizationAddress() {
        return organizationAddress;
    }

    public Double getOrganizationLongitude() {
        return organizationLongitude;
    }

    public Double getOrganizationLatitude() {
        return organizationLatitude;
    }

    public Double getDistance() {
        return distance;
    }

    public RankEnum getRank() {
        return rank;
    }

    public PageStatusEnum getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(PageStatusEnum statusCode) {
        this.statusCode = statusCode;
    }

    public int getRequestsCount() {
        return requestsCount;
    }

    public long getExchangeAnnouncementId() {
        return exchangeAnnouncementId;
    }

    public String getAnnouncementDate() {
        return announcementDate;
    }

    public long getSecondsUntil() {
        return secondsUntil;
    }

    public String getOrganizationUserName() {
        return organizationUserName;
    }

    public Long getOrganizationUserId() {
        return organizationUserId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ExchangeOffer)) return false;
        ExchangeOffer exchangeOffer = (ExchangeOffer) obj;
        // Compares the primitives first, then the boxed and string fields with their own equals,
        // where a null matches only a null. The organization user name, organization user id and
        // phone number take no part, so two offers differing only in those count as equal.
        return new EqualsBuilder()
                .append(this.getRequestsCount(), exchangeOffer.getRequestsCount())
                .append(this.getExchangeAnnouncementId(), exchangeOffer.getExchangeAnnouncementId())
                .append(this.getSecondsUntil(), exchangeOffer.getSecondsUntil())
                .append(this.getTimeLeft(), exchangeOffer.getTimeLeft())
                .append(this.getOfferId(), exchangeOffer.getOfferId())
                .append(this.getOfferDate(), exchangeOffer.getOfferDate())
                .append(this.getOfferTimeOutDate(), exchangeOffer.getOfferTimeOutDate())
                .append(this.getOrganizationId(), exchangeOffer.getOrganizationId())
                .append(this.getExchangeType(), exchangeOffer.getExchangeType())
                .append(this.getCustomerId(), exchangeOffer.getCustomerId())
                .append(this.getAvatarId(), exchangeOffer.getAvatarId())
                .append(this.getCurrencyId(), exchangeOffer.getCurrencyId())
                .append(this.getCurrencyCode(), exchangeOffer.getCurrencyCode())
                .append(this.getAmount(), exchangeOffer.getAmount())
                .append(this.getOfferedRate(), exchangeOffer.getOfferedRate())
                .append(this.getExchangedAmount(), exchangeOffer.getExchangedAmount())
                .append(this.getOrganizationName(), exchangeOffer.getOrganizationName())
                .append(this.getOrganizationAddress(), exchangeOffer.getOrganizationAddress())
                .append(this.getOrganizationLongitude(), exchangeOffer.getOrganizationLongitude())
                .append(this.getOrganizationLatitude(), exchangeOffer.getOrganizationLatitude())
                .append(this.getDistance(), exchangeOffer.getDistance())
                .append(this.getRank(), exchangeOffer.getRank())
                .append(this.getStatusCode(), exchangeOffer.getStatusCode())
                .append(this.getAnnouncementDate(), exchangeOffer.getAnnouncementDate())
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, in a different order, which keeps equal
        // offers on equal hashes; the organization user and phone fields are left out here too.
        return new HashCodeBuilder()
                .append(this.getTimeLeft())
                .append(this.getOfferId())
                .append(this.getOfferDate())
                .append(this.getOfferTimeOutDate())
                .append(this.getOrganizationId())
                .append(this.getExchangeType())
                .append(this.getCustomerId())
                .append(this.getAvatarId())
                .append(this.getCurrencyId())
                .append(this.getCurrencyCode())
                .append(this.getAmount())
                .append(this.getOfferedRate())
                .append(this.getExchangedAmount())
                .append(this.getOrganizationName())
                .append(this.getOrganizationAddress())
                .append(this.getOrganizationLongitude())
                .append(this.getOrganizationLatitude())
                .append(this.getDistance())
                .append(this.getRank())
                .append(this.getStatusCode())
                .append(this.getRequestsCount())
                .append(this.getExchangeAnnouncementId())
                .append(this.getAnnouncementDate())
                .append(this.getSecondsUntil())
                .toHashCode();
    }
}
