package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The setters return this, so a rating can be built in one chained expression.
 */
@SuppressWarnings("unused")
public class OfferRating implements Serializable {
    @SerializedName("offerId")
    private long offerId;
    @SerializedName("rating")
    private int rating;
    @SerializedName("comment")
    private String comment;
    @SerializedName("ratingReasons")
    private List<String> ratingReasons;
    /**
     * Always false and has no setter, so every rating sent with this class carries "blacklist":
     * false.
     */
    @SerializedName("blacklist")
    private final boolean blacklist = false;

    /**
     * An explicit no-argument constructor, with every non-final field left at its default.
     */
    public OfferRating() {
    }

    public long getOfferId() {
        return offerId;
    }

    public OfferRating setOfferId(long offerId) {
        this.offerId = offerId;
        return this;
    }

    public int getRating() {
        return rating;
    }

    public OfferRating setRating(int rating) {
        this.rating = rating;
        return this;
    }

    public String getComment() {
        return comment;
    }

    public OfferRating setComment(String comment) {
        this.comment = comment;
        return this;
    }

    public List<String> getRatingReasons() {
        return ratingReasons;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through this object.
     */
    public OfferRating setRatingReasons(List<String> ratingReasons) {
        this.ratingReasons = ratingReasons;
        return this;
    }

    public boolean isBlacklist() {
        return blacklist;
    }

    /**
     * ratingReasons is compared as a whole list, so the order of its reasons matters.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OfferRating)) return false;
        OfferRating that = (OfferRating) obj;
        return new org.a.a.a.a.b_2()
                .a(this.getOfferId(), that.getOfferId())
                .a(this.getRating(), that.getRating())
                .a(this.isBlacklist(), that.isBlacklist())
                .d(this.getComment(), that.getComment())
                .d(this.getRatingReasons(), that.getRatingReasons())
                .b();
    }

    @Override
    public int hashCode() {
        return new org.a.a.a.a.d()
                .a(this.getOfferId())
                .a(this.getRating())
                .a(this.getComment())
                .a(this.getRatingReasons())
                .a(this.isBlacklist())
                .a();
    }

    @Override
    public String toString() {
        return new org.a.a.a.a.f(this)
                .a("offerId", offerId)
                .a("rating", rating)
                .a("comment", comment)
                .a("ratingReasons", ratingReasons)
                .a("blacklist", blacklist)
                .toString();
    }
}
