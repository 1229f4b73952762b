/*
 * Wraps a single phone number string in a JSON object under the key phoneNumber, compared by that
 * string alone.
 */
package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

@SuppressWarnings("unused")
public class PhoneNumber implements Serializable {
    @SerializedName("phoneNumber")
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Stores the string as given, with no trimming or format check, so "123 45" and "12345" count
     * as different numbers.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PhoneNumber)) return false;
        PhoneNumber that = (PhoneNumber) obj;
        // A null number equals only another null number.
        return new EqualsBuilder()
                .append(this.getPhoneNumber(), that.getPhoneNumber())
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.getPhoneNumber())
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("phoneNumber", phoneNumber)
                .toString();
    }
}
