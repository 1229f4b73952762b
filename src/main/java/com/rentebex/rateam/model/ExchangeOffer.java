package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;
import com.rentebex.rateam.model.enums.PageStatusEnum;
import com.rentebex.rateam.model.enums.RankEnum;
import com.rentebex.rateam.model.enums.TransactionTypeEnum;

import java.io.Serializable;

/**
 * Most fields are boxed types, so a key missing from the JSON leaves them null rather than zero.
 */
@SuppressWarnings("unused")
public class ExchangeOffer implements Serializable {

    @SerializedName("timeLeft")
    private Long timeLeft;
    @SerializedName("offerId")
    private Long offerId;
    @SerializedName("offerDate")
    private String offerDate;
    @SerializedName("offerTimeOutDate")
    private String offerTimeOutDate;
    @SerializedName("organizationId")
    private Long organizationId;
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
    @SerializedName("organizationLongitude")
    private Double organizationLongitude;
    @SerializedName("organizationLatitude")
    private Double organizationLatitude;
    @SerializedName("distance")
    private Double distance;
    @SerializedName("rank")
    private RankEnum rank;
    /**
     * statusCode is the only field besides timeLeft with a setter, so it can be changed on the
     * client after parsing.
     */
    @SerializedName("statusCode")
    private PageStatusEnum statusCode;
    /**
     * requestsCount, exchangeAnnouncementId and secondsUntil are primitives, so a missing key
     * reads as 0.
     */
    @SerializedName("requestsCount")
    private int requestsCount;
    @SerializedName("exchangeAnnouncementId")
    private long exchangeAnnouncementId;
    @SerializedName("announcementDate")
    private String announcementDate;
    /**
     * The JSON key is "secondsTil", the same spelling used by ExchangeAnnouncementResponse.
     */
    @SerializedName("secondsTil")
    private long secondsUntil;
    @SerializedName("organizationUserName")
    private String organizationUserName;
    @SerializedName("organizationUserId")
    private Long organizationUserId;
    @SerializedName("phoneNumber")
    private String phoneNumber;

    /**
     * May be null when the server omits "timeLeft".
     */
    public Long getTimeLeft() {
        return timeLeft;
    }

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

    /**
     * The primitive fields are compared first, then the boxed and reference fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ExchangeOffer)) return false;
        // An instance of a subclass such as MixedPageInitialData passes this instanceof check.
        ExchangeOffer exchangeOffer = (ExchangeOffer) obj;
        return new org.a.a.a.a.b_2()
                .a(this.getRequestsCount(), exchangeOffer.getRequestsCount())
                .a(this.getExchangeAnnouncementId(), exchangeOffer.getExchangeAnnouncementId())
                .a(this.getSecondsUntil(), exchangeOffer.getSecondsUntil())
                .d(this.getTimeLeft(), exchangeOffer.getTimeLeft())
                .d(this.getOfferId(), exchangeOffer.getOfferId())
                .d(this.getOfferDate(), exchangeOffer.getOfferDate())
                .d(this.getOfferTimeOutDate(), exchangeOffer.getOfferTimeOutDate())
                .d(this.getOrganizationId(), exchangeOffer.getOrganizationId())
                .d(this.getExchangeType(), exchangeOffer.getExchangeType())
                .d(this.getCustomerId(), exchangeOffer.getCustomerId())
                .d(this.getAvatarId(), exchangeOffer.getAvatarId())
                .d(this.getCurrencyId(), exchangeOffer.getCurrencyId())
                .d(this.getCurrencyCode(), exchangeOffer.getCurrencyCode())
                .d(this.getAmount(), exchangeOffer.getAmount())
                .d(this.getOfferedRate(), exchangeOffer.getOfferedRate())
                .d(this.getExchangedAmount(), exchangeOffer.getExchangedAmount())
                .d(this.getOrganizationName(), exchangeOffer.getOrganizationName())
                .d(this.getOrganizationAddress(), exchangeOffer.getOrganizationAddress())
                .d(this.getOrganizationLongitude(), exchangeOffer.getOrganizationLongitude())
                .d(this.getOrganizationLatitude(), exchangeOffer.getOrganizationLatitude())
                .d(this.getDistance(), exchangeOffer.getDistance())
                .d(this.getRank(), exchangeOffer.getRank())
                .d(this.getStatusCode(), exchangeOffer.getStatusCode())
                .d(this.getAnnouncementDate(), exchangeOffer.getAnnouncementDate())
                .b();
    }

    /**
     * Each field that equals reads is also fed into this hash, so equal offers give the same hash.
     */
    @Override
    public int hashCode() {
        return new org.a.a.a.a.d()
                .a(this.getTimeLeft())
                .a(this.getOfferId())
                .a(this.getOfferDate())
                .a(this.getOfferTimeOutDate())
                .a(this.getOrganizationId())
                .a(this.getExchangeType())
                .a(this.getCustomerId())
                .a(this.getAvatarId())
                .a(this.getCurrencyId())
                .a(this.getCurrencyCode())
                .a(this.getAmount())
                .a(this.getOfferedRate())
                .a(this.getExchangedAmount())
                .a(this.getOrganizationName())
                .a(this.getOrganizationAddress())
                .a(this.getOrganizationLongitude())
                .a(this.getOrganizationLatitude())
                .a(this.getDistance())
                .a(this.getRank())
                .a(this.getStatusCode())
                .a(this.getRequestsCount())
                .a(this.getExchangeAnnouncementId())
                .a(this.getAnnouncementDate())
                .a(this.getSecondsUntil())
                .a();
    }
}
