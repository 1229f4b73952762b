/*
 * Builds the rating a user sends for one offer: the offer id, a numeric rating, a comment and a
 * list of reason strings, plus a blacklist flag that is always false. Setters return this, so a
 * rating can be built in one chain such as new
 * OfferRating().setOfferId(42).setRating(5).setComment("ok") and then serialized by Gson.
 */
package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

@SuppressWarnings("unused")
public class OfferRating implements Serializable {
    @SerializedName("offerId")
    private long offerId;
    /**
     * No range check is made here; whatever int is set is sent.
     */
    @SerializedName("rating")
    private int rating;
    @SerializedName("comment")
    private String comment;
    /**
     * The list is stored by reference, so changes the caller makes to it after setRatingReasons
     * show up in this object and in its equals and hashCode.
     */
    @SerializedName("ratingReasons")
    private List<String> ratingReasons;
    /**
     * Final and set to false, so every serialized rating carries "blacklist": false and no setter
     * can change it.
     */
    @SerializedName("blacklist")
    private final boolean blacklist = false;

    /**
     * Leaves offerId and rating at 0 and the comment and reasons null until the setters run.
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

    public OfferRating setRatingReasons(List<String> ratingReasons) {
        this.ratingReasons = ratingReasons;
        return this;
    }

    public boolean isBlacklist() {
        return blacklist;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OfferRating)) return false;
        OfferRating that = (OfferRating) obj;
        return new EqualsBuilder()
                .append(this.getOfferId(), that.getOfferId())
                .append(this.getRating(), that.getRating())
                .append(this.isBlacklist(), that.isBlacklist())
                .append(this.getComment(), that.getComment())
                .append(this.getRatingReasons(), that.getRatingReasons())
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.getOfferId())
                .append(this.getRating())
                .append(this.getComment())
                .append(this.getRatingReasons())
                .append(this.isBlacklist())
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("offerId", offerId)
                .append("rating", rating)
                .append("comment", comment)
                .append("ratingReasons", ratingReasons)
                .append("blacklist", blacklist)
                .toString();
    }
}
