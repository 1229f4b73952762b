/*
 * Holds one working-hours entry as two raw strings, days and hours, parsed by Gson. Lombok
 * generates getters only, and the strings are kept as given without parsing or checking.
 */
package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Getter;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

@Getter
public class WorkingHoursModel implements Serializable {

    @SerializedName("days")
    private String days;
    @SerializedName("hours")
    private String hours;

    /**
     * Both strings must match exactly, so "Mon-Fri" and "mon-fri" are different entries.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WorkingHoursModel)) {
            return false;
        }
        WorkingHoursModel that = (WorkingHoursModel) o;
        return new EqualsBuilder()
                .append(getDays(), that.getDays())
                .append(getHours(), that.getHours())
                .isEquals();
    }

    /**
     * Hashes the same two strings equals compares, so equal entries hash alike inside a branch's
     * hours list.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(getDays())
                .append(getHours())
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("days", days)
                .append("hours", hours)
                .toString();
    }
}
