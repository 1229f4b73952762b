/*
 * Holds one company's rate entry parsed by Gson. It also carries two screen-only values, selected
 * and position. Lombok makes getters for all fields. It makes setters for only some fields, and
 * with chain = true those setters return this, so calls can be chained; the hand-written
 * setSelected and setPosition do the same. equals, hashCode and toString cover the parsed fields
 * but not selected or position. The nested CompanyComparator sorts companies by distance, buy or
 * sell, ascending when its order is 0 and descending otherwise.
 */
package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;
import com.rentebex.rateam.model.enums.SortingEnum;

import java.io.Serializable;
import java.util.Comparator;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Getter
@Accessors(chain = true)
public class CompanyModel implements Serializable {

    @Setter
    @SerializedName("id")
    private String id;

    @Setter
    @SerializedName("organizationid")
    private String organizationId;

    @Setter
    @SerializedName("title")
    private String title;

    /**
     * Address, bestBuy, bestSell and distance have no setter, so only deserialisation fills them.
     */
    @SerializedName("address")
    private String address;

    @Setter
    @SerializedName("logo")
    private String logo;

    @Setter
    @SerializedName("buy")
    private double buy;

    @Setter
    @SerializedName("sell")
    private double sell;

    @SerializedName("bestbuy")
    private boolean bestBuy;

    @SerializedName("bestsell")
    private boolean bestSell;

    @SerializedName("distance")
    private double distance;

    @Setter
    @SerializedName("location")
    private CompanyLocation location;

    @Setter
    @SerializedName("isOutdated")
    private boolean outdated;

    /**
     * Neither value takes part in equals or hashCode, so marking or moving a company does not
     * change its identity in collections.
     */
    private boolean selected = false;
    private int position;

    public boolean isSelected() {
        return selected;
    }

    public CompanyModel setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public CompanyModel setPosition(int position) {
        this.position = position;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CompanyModel)) {
            return false;
        }
        CompanyModel that = (CompanyModel) o;
        return new EqualsBuilder()
                .append(getBuy(), that.getBuy())
                .append(getSell(), that.getSell())
                .append(isBestBuy(), that.isBestBuy())
                .append(isBestSell(), that.isBestSell())
                .append(getDistance(), that.getDistance())
                .append(getId(), that.getId())
                .append(getTitle(), that.getTitle())
                .append(getAddress(), that.getAddress())
                .append(getLogo(), that.getLogo())
                .append(getLocation(), that.getLocation())
                .append(getOrganizationId(), that.getOrganizationId())
                .append(isOutdated(), that.isOutdated())
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(getId())
                .append(getTitle())
                .append(getAddress())
                .append(getLogo())
                .append(getBuy())
                .append(getSell())
                .append(isBestBuy())
                .append(isBestSell())
                .append(getDistance())
                .append(getLocation())
                .append(getOrganizationId())
                .append(isOutdated())
                .toHashCode();
    }

    @Override
    public String toString() {
        return "CompanyModel{id='" + id + "', title='" + title + "', address='" + address + "', logo='" + logo
                + "', buy=" + buy + ", sell=" + sell + ", bestBuy=" + bestBuy + ", bestSell=" + bestSell
                + ", distance=" + distance + ", location=" + location + ", organizationId=" + organizationId
                + ", isOutdated=" + outdated + "}";
    }

    /**
     * The comparator is raw, so compare casts both arguments and throws ClassCastException for
     * anything that is not a CompanyModel.
     */
    public static class CompanyComparator implements Serializable, Comparator {

        private final SortingEnum sortingType;
        /**
         * 0 means ascending; any other value reverses the result.
         */
        private final int order;

        public CompanyComparator(SortingEnum sortingType, int order) {
            this.sortingType = sortingType;
            this.order = order;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareCompanies((CompanyModel) o1, (CompanyModel) o2);
        }

        /**
         * With distances 1.5 and 3.0, order 0 gives Double.compare = -1 (left first), and order 1
         * gives 1 (right first). Negation is enough to reverse because Double.compare only returns
         * -1, 0 or 1. A SortingEnum value not listed returns 0, so a stable sort such as List.sort
         * keeps the input order.
         */
        public int compareCompanies(CompanyModel left, CompanyModel right) {
            switch (sortingType) {
                case DISTANCE:
                    return order == 0 ? (Double.compare(left.getDistance(), right.getDistance())) :
                        -(Double.compare(left.getDistance(), right.getDistance()));
                case BUY:
                    return order == 0 ? (Double.compare(left.getBuy(), right.getBuy())) :
                        -(Double.compare(left.getBuy(), right.getBuy()));
                case SELL:
                    return order == 0 ? (Double.compare(left.getSell(), right.getSell())) :
                        -(Double.compare(left.getSell(), right.getSell()));
                default:
                    return 0;
            }
        }

        /**
         * Identity equality; hashCode is not overridden, so Object's identity hash stays
         * consistent with it.
         */
        @Override
        public boolean equals(Object obj) {
            // A comparator equals only itself.
            return this == obj;
        }
    }
}
