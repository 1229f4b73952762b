package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Wraps a single number under the "phoneNumber" key.
 */
@SuppressWarnings("unused")
public class PhoneNumber implements Serializable {
    @SerializedName("phoneNumber")
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Two instances are equal exactly when their number strings are equal, with two nulls counting
     * as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PhoneNumber)) return false;
        PhoneNumber that = (PhoneNumber) obj;
        return new org.a.a.a.a.b_2()
                .d(this.getPhoneNumber(), that.getPhoneNumber())
                .b();
    }

    @Override
    public int hashCode() {
        return new org.a.a.a.a.d()
                .a(this.getPhoneNumber())
                .a();
    }

    @Override
    public String toString() {
        return new org.a.a.a.a.f(this)
                .a("phoneNumber", phoneNumber)
                .toString();
    }
}
