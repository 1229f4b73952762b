/*
 * Holds a short branch entry (id, title, address, distance and location) parsed by Gson. Lombok
 * generates the getters. There are no setters, so the values come only from deserialisation.
 */
package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Getter;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Getter
public class BranchModel implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("address")
    private String address;

    @SerializedName("distance")
    private double distance;

    @SerializedName("location")
    private CompanyLocation location;

    /**
     * All five fields must match. Location is compared by CompanyLocation.equals, which compares
     * the exact latitude and longitude values. Distance is compared by EqualsBuilder's bitwise
     * double check.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BranchModel)) {
            return false;
        }
        BranchModel that = (BranchModel) o;
        return new EqualsBuilder()
                .append(getDistance(), that.getDistance())
                .append(getId(), that.getId())
                .append(getTitle(), that.getTitle())
                .append(getAddress(), that.getAddress())
                .append(getLocation(), that.getLocation())
                .isEquals();
    }

    /**
     * Hashes the same fields equals compares, so equal branches land in the same hash bucket.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(getId())
                .append(getTitle())
                .append(getAddress())
                .append(getDistance())
                .append(getLocation())
                .toHashCode();
    }

    @Override
    public String toString() {
        return "Branch{id='" + id + "', title='" + title + "', address='" + address + "', distance=" + distance
                + ", location=" + location + "}";
    }
}
