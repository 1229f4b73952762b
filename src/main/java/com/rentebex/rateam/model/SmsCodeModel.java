/*
 * Adds an "smsCode" value to the fields inherited from PhoneNumber, with Lombok getters and
 * setters for it.
 */
package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

@Setter
@Getter
public class SmsCodeModel extends PhoneNumber {
    @SerializedName("smsCode")
    private String smsCode;

    /**
     * Equality needs both the inherited equals to hold and the codes to match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SmsCodeModel)) {
            return false;
        }
        SmsCodeModel that = (SmsCodeModel) o;
        return new EqualsBuilder()
                .appendSuper(super.equals(o))
                .append(getSmsCode(), that.getSmsCode())
                .isEquals();
    }

    /**
     * Combines the inherited hash with the code, matching the two parts equals checks.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .appendSuper(super.hashCode())
                .append(getSmsCode())
                .toHashCode();
    }

    /**
     * Prints only the code, not the inherited fields.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("smsCode", smsCode)
                .toString();
    }
}
