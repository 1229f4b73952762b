/*
 * Holds a coordinate pair read from the "lat" and "lng" keys. It converts the pair to a Maps
 * LatLng for display. Lombok generates the getters, and equality uses both values.
 */
package com.rentebex.rateam.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Getter;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Getter
public class CompanyLocation implements Serializable {

    @SerializedName("lat")
    private double latitude;
    @SerializedName("lng")
    private double longitude;

    /**
     * Builds a new LatLng from the stored values on every call.
     */
    public LatLng toLatLng() {
        return new LatLng(getLatitude(), getLongitude());
    }

    /**
     * Coordinates must match exactly, bit for bit, so 40.18 and 40.1800001 count as different
     * locations.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CompanyLocation)) {
            return false;
        }
        CompanyLocation that = (CompanyLocation) o;
        return new EqualsBuilder()
                .append(getLatitude(), that.getLatitude())
                .append(getLongitude(), that.getLongitude())
                .isEquals();
    }

    /**
     * Hashes the same two values equals compares.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(getLatitude())
                .append(getLongitude())
                .toHashCode();
    }

    @Override
    public String toString() {
        return "CompanyLocation{latitude=" + latitude + ", longitude=" + longitude + "}";
    }
}
