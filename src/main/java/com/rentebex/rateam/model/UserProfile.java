package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;
import com.rentebex.rateam.model.enums.PageEnum;

import java.io.Serializable;

/**
 * Only page has a setter; all other fields come from the JSON alone.
 */
@SuppressWarnings("unused")
public class UserProfile implements Serializable {
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @SerializedName("email")
    private String email;
    /**
     * Boxed, so a missing "id" reads as null.
     */
    @SerializedName("id")
    private Long userId;
    @SerializedName("page")
    private PageEnum page;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public Long getUserId() {
        return userId;
    }

    public PageEnum getPage() {
        return page;
    }

    public void setPage(PageEnum page) {
        this.page = page;
    }

    /**
     * Every field is compared, page included.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof UserProfile)) return false;
        UserProfile that = (UserProfile) obj;
        return new org.a.a.a.a.b_2()
                .d(this.getFirstName(), that.getFirstName())
                .d(this.getLastName(), that.getLastName())
                .d(this.getPhoneNumber(), that.getPhoneNumber())
                .d(this.getEmail(), that.getEmail())
                .d(this.getUserId(), that.getUserId())
                .d(this.getPage(), that.getPage())
                .b();
    }

    @Override
    public int hashCode() {
        return new org.a.a.a.a.d()
                .a(this.getFirstName())
                .a(this.getLastName())
                .a(this.getPhoneNumber())
                .a(this.getEmail())
                .a(this.getUserId())
                .a(this.getPage())
                .a();
    }

    @Override
    public String toString() {
        return new org.a.a.a.a.f(this)
                .a("firstName", firstName)
                .a("lastName", lastName)
                .a("phoneNumber", phoneNumber)
                .a("email", email)
                .a("id", userId)
                .a("page", page)
                .toString();
    }
}
