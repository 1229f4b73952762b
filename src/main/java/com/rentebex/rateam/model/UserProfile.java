/*
 * Holds a user's first and last name, phone, email, numeric id and a page value, read by Gson;
 * only the page can be changed afterwards. Equality, hash and toString use all six fields.
 */
package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;
import com.rentebex.rateam.model.enums.PageEnum;

import java.io.Serializable;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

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
     * The JSON key id maps to userId; boxed, so a profile without an id keeps null rather than 0.
     */
    @SerializedName("id")
    private Long userId;
    /**
     * Gson matches this by name to a PageEnum constant and stores null when no constant matches.
     */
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

    /**
     * Changing the page changes equals and hashCode, so a profile should not be updated while it
     * is in a HashSet or serves as a HashMap key; this class sends the new value nowhere.
     */
    public void setPage(PageEnum page) {
        this.page = page;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof UserProfile)) return false;
        UserProfile that = (UserProfile) obj;
        return new EqualsBuilder()
                .append(this.getFirstName(), that.getFirstName())
                .append(this.getLastName(), that.getLastName())
                .append(this.getPhoneNumber(), that.getPhoneNumber())
                .append(this.getEmail(), that.getEmail())
                .append(this.getUserId(), that.getUserId())
                .append(this.getPage(), that.getPage())
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.getFirstName())
                .append(this.getLastName())
                .append(this.getPhoneNumber())
                .append(this.getEmail())
                .append(this.getUserId())
                .append(this.getPage())
                .toHashCode();
    }

    @Override
    public String toString() {
        // Prints the id under its JSON key id rather than userId.
        return new ToStringBuilder(this)
                .append("firstName", firstName)
                .append("lastName", lastName)
                .append("phoneNumber", phoneNumber)
                .append("email", email)
                .append("id", userId)
                .append("page", page)
                .toString();
    }
}
