/*
 * Holds a token string and a page value read by Gson, with no setters; equality, hash and toString
 * all use both.
 */
package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;
import com.rentebex.rateam.model.enums.PageEnum;

import java.io.Serializable;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

@SuppressWarnings("unused")
public class TokenPage implements Serializable {
    @SerializedName("token")
    private String token;
    /**
     * Matched by name to a PageEnum constant; an unknown name from the server leaves it null, and
     * a null page equals only another null page.
     */
    @SerializedName("page")
    private PageEnum page;

    public String getToken() {
        return token;
    }

    public PageEnum getPage() {
        return page;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TokenPage)) return false;
        TokenPage tokenPage = (TokenPage) obj;
        // Two objects with the same token but different pages are not equal.
        return new EqualsBuilder()
            .append(this.getToken(), tokenPage.getToken())
            .append(this.getPage(), tokenPage.getPage())
            .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.getToken())
                .append(this.getPage())
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("token", token)
                .append("page", page)
                .toString();
    }
}
