package com.rentebex.rateam.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds one language code; the setter stores it in upper case.
 */
@SuppressWarnings("unused")
public class LanguageModel implements Serializable {
    @SerializedName("language")
    private String language;

    public String getLanguage() {
        return language;
    }

    /**
     * Throws NullPointerException on a null language, because toUpperCase is called on it.
     */
    public LanguageModel setLanguage(@NonNull String language) {
        // Uses the device's default locale, so upper-casing can differ between locales.
        this.language = language.toUpperCase();
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof LanguageModel)) return false;
        LanguageModel that = (LanguageModel) obj;
        return new org.a.a.a.a.b_2()
                .d(this.getLanguage(), that.getLanguage())
                .b();
    }

    @Override
    public int hashCode() {
        return new org.a.a.a.a.d()
                .a(this.getLanguage())
                .a();
    }

    @Override
    public String toString() {
        return new org.a.a.a.a.f(this)
                .a("language", language)
                .toString();
    }
}
