package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;
import com.rentebex.rateam.model.enums.PageEnum;

import java.io.Serializable;

/**
 * Pairs a token string with the PageEnum value named by the server's "page" key.
 */
@SuppressWarnings("unused")
public class TokenPage implements Serializable {
    @SerializedName("token")
    private String token;
    /**
     * An unknown "page" string leaves this null instead of raising an error, which is how Gson
     * handles enum values it does not recognize.
     */
    @SerializedName("page")
    private PageEnum page;

    public String getToken() {
        return token;
    }

    public PageEnum getPage() {
        return page;
    }

    /**
     * Equal only when both the token and the page match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TokenPage)) return false;
        TokenPage tokenPage = (TokenPage) obj;
        return new org.a.a.a.a.b_2()
            .d(this.getToken(), tokenPage.getToken())
            .d(this.getPage(), tokenPage.getPage())
            .b();
    }

    @Override
    public int hashCode() {
        return new org.a.a.a.a.d()
                .a(this.getToken())
                .a(this.getPage())
                .a();
    }

    @Override
    public String toString() {
        return new org.a.a.a.a.f(this)
                .a("token", token)
                .a("page", page)
                .toString();
    }
}
