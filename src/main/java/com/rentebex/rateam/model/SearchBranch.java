/*
 * Describes one branch found by a search: ids, a type code, title, address, logo, buy and sell
 * rates with best-rate flags, a distance and a location, all read by Gson with no setters. Its
 * nested comparator orders branches by distance, buy rate or sell rate in either direction.
 * Equality and hash use every field except the organization id.
 */
package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;
import com.rentebex.rateam.model.enums.SortingEnum;

import java.io.Serializable;
import java.util.Comparator;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@SuppressWarnings("unused")
public class SearchBranch implements Serializable {
    @SerializedName("id")
    private String branchId;
    /**
     * The JSON key is all lower case, organizationid, unlike the Java name.
     */
    @SerializedName("organizationid")
    private String organizationId;
    @SerializedName("type")
    private int type;
    @SerializedName("title")
    private String title;
    @SerializedName("address")
    private String address;
    @SerializedName("logo")
    private String logo;
    @SerializedName("buy")
    private double buy;
    @SerializedName("sell")
    private double sell;
    /**
     * The flags come from the server as sent; nothing here derives them from the buy and sell
     * values.
     */
    @SerializedName("bestbuy")
    private boolean bestBuy;
    @SerializedName("bestsell")
    private boolean bestSell;
    @SerializedName("distance")
    private double distance;
    /**
     * CompanyLocation takes part in this class's equality and hash through its own equals and
     * hashCode.
     */
    @SerializedName("location")
    private CompanyLocation location;

    public String getBranchId() {
        return branchId;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getLogo() {
        return logo;
    }

    public double getBuy() {
        return buy;
    }

    public double getSell() {
        return sell;
    }

    public boolean isBestBuy() {
        return bestBuy;
    }

    public boolean isBestSell() {
        return bestSell;
    }

    public double getDistance() {
        return distance;
    }

    public CompanyLocation getLocation() {
        return location;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SearchBranch)) return false;
        SearchBranch that = (SearchBranch) obj;
        return new EqualsBuilder()
                .append(this.getType(), that.getType())
                .append(this.getBuy(), that.getBuy())
                .append(this.getSell(), that.getSell())
                .append(this.isBestBuy(), that.isBestBuy())
                .append(this.isBestSell(), that.isBestSell())
                .append(this.getDistance(), that.getDistance())
                .append(this.getBranchId(), that.getBranchId())
                .append(this.getTitle(), that.getTitle())
                .append(this.getAddress(), that.getAddress())
                .append(this.getLogo(), that.getLogo())
                .append(this.getLocation(), that.getLocation())
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.getBranchId())
                .append(this.getType())
                .append(this.getTitle())
                .append(this.getAddress())
                .append(this.getLogo())
                .append(this.getBuy())
                .append(this.getSell())
                .append(this.isBestBuy())
                .append(this.isBestSell())
                .append(this.getDistance())
                .append(this.getLocation())
                .toHashCode();
    }

    @Override
    public String toString() {
        return "SearchBranchesModel{" +
                "id='" + branchId + '\'' +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", address='" + address + '\'' +
                ", logo='" + logo + '\'' +
                ", buy=" + buy +
                ", sell=" + sell +
                ", bestbuy=" + bestBuy +
                ", bestsell=" + bestSell +
                ", distance=" + distance +
                ", location=" + location +
                '}';
    }

    /**
     * A raw Comparator over Object, so compare casts both arguments and throws ClassCastException
     * if either is not a SearchBranch.
     */
    public static class SearchBranchComparator implements Serializable, Comparator {
        private final SortingEnum sorting;
        private final int order;

        @Override
        public int compare(Object o1, Object o2) {
            SearchBranch left = (SearchBranch) o1;
            SearchBranch right = (SearchBranch) o2;
            // Delegates so callers holding typed SearchBranch values can call compareBranches
            // directly without casts.
            return this.compareBranches(left, right);
        }

        public SearchBranchComparator(SortingEnum sorting, int order) {
            this.sorting = sorting;
            this.order = order;
        }

        // order 0 sorts ascending, any other value descending
        public int compareBranches(SearchBranch left, SearchBranch right) {
            // A null sorting throws NullPointerException here, since a switch on a null enum
            // fails.
            switch (sorting) {
                case DISTANCE: {
                    // Example: distances 1.5 and 3.0 with order 0 give a negative Double.compare,
                    // so 1.5 sorts first; with order 1 the sign flips and 3.0 sorts first.
                    // Double.compare also puts NaN after every number and -0.0 before 0.0.
                    return order == 0 ? Double.compare(left.getDistance(), right.getDistance()) : -Double.compare(left.getDistance(), right.getDistance());
                }
                case BUY: {
                    // The same pattern on the buy rate, so order 0 lists the lowest buy rate
                    // first.
                    return order == 0 ? Double.compare(left.getBuy(), right.getBuy()) : -Double.compare(left.getBuy(), right.getBuy());
                }
                case SELL: {
                    // The sell rate likewise; order 0 puts the lowest sell rate first.
                    return order == 0 ? Double.compare(left.getSell(), right.getSell()) : -Double.compare(left.getSell(), right.getSell());
                }
                default: {
                    // Any other sorting value makes all branches compare equal, so a stable sort
                    // such as Collections.sort keeps the input order.
                    return 0;
                }
            }
        }
    }
}
