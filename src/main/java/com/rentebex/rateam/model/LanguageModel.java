/*
 * Wraps a single language code for Gson, stored upper-cased when set through the fluent setter.
 */
package com.rentebex.rateam.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

@SuppressWarnings("unused")
public class LanguageModel implements Serializable {
    /**
     * Only setLanguage upper-cases; a value read by Gson is stored exactly as sent, so "en" parsed
     * from JSON and setLanguage("en") give "en" and "EN" and compare unequal.
     */
    @SerializedName("language")
    private String language;

    public String getLanguage() {
        return language;
    }

    /**
     * Returns this so calls can chain; passing null throws NullPointerException from toUpperCase.
     * For example, setLanguage("ru") stores RU.
     */
    public LanguageModel setLanguage(@NonNull String language) {
        // Upper-cased in the root locale, so the code is the same on every device.
        this.language = language.toUpperCase(Locale.ROOT);
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof LanguageModel)) return false;
        LanguageModel that = (LanguageModel) obj;
        return new EqualsBuilder()
                .append(this.getLanguage(), that.getLanguage())
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.getLanguage())
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("language", language)
                .toString();
    }
}
