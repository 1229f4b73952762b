/*
 * Reads one boolean flag from JSON; when the key is missing the field stays false, so such a reply
 * reads as not compatible.
 */
package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class VersionCompatibility implements Serializable {
    @SerializedName("compatible")
    private boolean compatible;

    public boolean isCompatible() {
        return compatible;
    }

    @Override
    public String toString() {
        return "VersionCompatibleModel{" +
                "compatible=" + compatible +
                '}';
    }
}
