package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * Holds one reason code and its texts, with the "texts" JSON object read into a String-to-String
 * map.
 */
@SuppressWarnings("unused")
public class ReasonTexts implements Serializable {
    @SerializedName("code")
    private String code;
    @SerializedName("texts")
    private Map<String, String> reasonTexts;

    public String getCode() {
        return code;
    }

    public Map<String, String> getReasonTexts() {
        return reasonTexts;
    }

    /**
     * The maps are compared by their entries, not by reference.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ReasonTexts)) return false;
        ReasonTexts that = (ReasonTexts) obj;
        return new org.a.a.a.a.b_2()
                .d(this.getCode(), that.getCode())
                .d(this.getReasonTexts(), that.getReasonTexts())
                .b();
    }

    @Override
    public int hashCode() {
        return new org.a.a.a.a.d()
                .a(this.getCode())
                .a(this.getReasonTexts())
                .a();
    }

    @Override
    public String toString() {
        return new org.a.a.a.a.f(this)
                .a("code", code)
                .a("reasonTexts", reasonTexts)
                .toString();
    }
}
