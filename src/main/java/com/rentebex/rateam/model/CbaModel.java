/*
 * Holds a currency entry with code, description, unit and rate parsed by Gson, plus a mutable
 * selected flag. Lombok generates getters for the parsed fields. The flag has no SerializedName
 * and starts false.
 */
package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Getter;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Getter
public class CbaModel implements Serializable {

    @SerializedName("code")
    private String code;

    @SerializedName("description")
    private String description;

    @SerializedName("unit")
    private long unit;

    @SerializedName("rate")
    private double rate;

    /**
     * Left out of equals, hashCode and toString, so toggling it never changes how the model
     * compares or hashes in lists and sets.
     */
    private boolean selected = false;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Two entries are equal when code, description, unit and rate all match, whatever their
     * selection state.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CbaModel)) {
            return false;
        }
        CbaModel that = (CbaModel) o;
        return new EqualsBuilder()
                .append(getUnit(), that.getUnit())
                .append(getRate(), that.getRate())
                .append(getCode(), that.getCode())
                .append(getDescription(), that.getDescription())
                .isEquals();
    }

    /**
     * Uses exactly the fields equals compares.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(getCode())
                .append(getDescription())
                .append(getUnit())
                .append(getRate())
                .toHashCode();
    }

    @Override
    public String toString() {
        return "CbaModel{code='" + code + "', description='" + description + "', unit=" + unit + ", rate=" + rate
                + "}";
    }
}
