/*
 * Pairs a reason code with a map of texts for it, both read from JSON with no setters; equality
 * and hash use the code and the whole map.
 */
package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

@SuppressWarnings("unused")
public class ReasonTexts implements Serializable {
    @SerializedName("code")
    private String code;
    /**
     * Keys and values are the JSON object's own strings; a missing "texts" key leaves the map
     * null, so lookups must check for null first.
     */
    @SerializedName("texts")
    private Map<String, String> reasonTexts;

    public String getCode() {
        return code;
    }

    public Map<String, String> getReasonTexts() {
        return reasonTexts;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ReasonTexts)) return false;
        ReasonTexts that = (ReasonTexts) obj;
        // Maps compare by their entries, not their order, so two replies listing the same texts in
        // a different order are equal.
        return new EqualsBuilder()
                .append(this.getCode(), that.getCode())
                .append(this.getReasonTexts(), that.getReasonTexts())
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.getCode())
                .append(this.getReasonTexts())
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("code", code)
                .append("reasonTexts", reasonTexts)
                .toString();
    }
}
