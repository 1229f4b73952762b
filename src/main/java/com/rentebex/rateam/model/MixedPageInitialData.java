/*
 * Reads a page payload that carries the fields of one ExchangeOffer at the top level plus a "list"
 * of further offers.
 */
package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@SuppressWarnings("unused")
public class MixedPageInitialData extends ExchangeOffer {
    @SerializedName("list")
    private List<ExchangeOffer> pageItems;

    public List<ExchangeOffer> getPageItems() {
        return pageItems;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof MixedPageInitialData)) return false;
        MixedPageInitialData that = (MixedPageInitialData) obj;
        // Requires both the inherited offer fields, as ExchangeOffer.equals compares them, and the
        // item lists to match; a null list matches only a null list.
        return new EqualsBuilder()
                .appendSuper(super.equals(obj))
                .append(this.getPageItems(), that.getPageItems())
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .appendSuper(super.hashCode())
                .append(this.getPageItems())
                .toHashCode();
    }

    @Override
    public String toString() {
        // Prints only the item list, not the inherited offer fields.
        return "MixedPageInitialDataModel{" +
                "list=" + pageItems +
                '}';
    }
}
