package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;
import com.rentebex.rateam.model.enums.SortingEnum;

import java.io.Serializable;
import java.util.Comparator;

/**
 * "organizationid" is all lower case in the JSON, unlike the other keys.
 */
@SuppressWarnings("unused")
public class SearchBranch implements Serializable {
    @SerializedName("id")
    private String branchId;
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
    @SerializedName("bestbuy")
    private boolean bestBuy;
    @SerializedName("bestsell")
    private boolean bestSell;
    @SerializedName("distance")
    private double distance;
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

    /**
     * organizationId is not read in either equals or hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SearchBranch)) return false;
        SearchBranch that = (SearchBranch) obj;
        return new org.a.a.a.a.b_2()
                .a(this.getType(), that.getType())
                .a(this.getBuy(), that.getBuy())
                .a(this.getSell(), that.getSell())
                .a(this.isBestBuy(), that.isBestBuy())
                .a(this.isBestSell(), that.isBestSell())
                .a(this.getDistance(), that.getDistance())
                .d(this.getBranchId(), that.getBranchId())
                .d(this.getTitle(), that.getTitle())
                .d(this.getAddress(), that.getAddress())
                .d(this.getLogo(), that.getLogo())
                .d(this.getLocation(), that.getLocation())
                .b();
    }

    @Override
    public int hashCode() {
        return new org.a.a.a.a.d()
                .a(this.getBranchId())
                .a(this.getType())
                .a(this.getTitle())
                .a(this.getAddress())
                .a(this.getLogo())
                .a(this.getBuy())
                .a(this.getSell())
                .a(this.isBestBuy())
                .a(this.isBestSell())
                .a(this.getDistance())
                .a(this.getLocation())
                .a();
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
     * A raw Comparator, so the casts in compare throw ClassCastException on anything that is not a
     * SearchBranch.
     */
    public static class SearchBranchComparator implements Serializable, Comparator {
        private final SortingEnum sorting;
        private final int order;

        /**
         * Passes straight to compareBranches after casting both arguments.
         */
        @Override
        public int compare(Object o1, Object o2) {
            SearchBranch left = (SearchBranch) o1;
            SearchBranch right = (SearchBranch) o2;
            return this.compareBranches(left, right);
        }

        /**
         * order 0 sorts ascending; any other value sorts descending.
         */
        public SearchBranchComparator(SortingEnum sorting, int order) {
            this.sorting = sorting;
            this.order = order;
        }

        // order 0 sorts ascending, any other value descending
        public int compareBranches(SearchBranch left, SearchBranch right) {
            switch (sorting) {
                case DISTANCE: {
                    // Double.compare orders NaN after every other value and -0.0 before 0.0,
                    // unlike the < and > operators.
                    return order == 0 ? Double.compare(left.getDistance(), right.getDistance()) : -Double.compare(left.getDistance(), right.getDistance());
                }
                case BUY: {
                    return order == 0 ? Double.compare(left.getBuy(), right.getBuy()) : -Double.compare(left.getBuy(), right.getBuy());
                }
                case SELL: {
                    return order == 0 ? Double.compare(left.getSell(), right.getSell()) : -Double.compare(left.getSell(), right.getSell());
                }
                // Any other sorting value treats all branches as equal, leaving their relative
                // order to the sort.
                default: {
                    return 0;
                }
            }
        }
    }
}
