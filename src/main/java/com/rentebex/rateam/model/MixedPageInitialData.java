package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Inherits every ExchangeOffer field and adds the list of offers under the "list" key.
 */
@SuppressWarnings("unused")
public class MixedPageInitialData extends ExchangeOffer {
    @SerializedName("list")
    private List<ExchangeOffer> pageItems;

    public List<ExchangeOffer> getPageItems() {
        return pageItems;
    }

    /**
     * Equal only when the inherited ExchangeOffer fields and the item list both match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof MixedPageInitialData)) return false;
        MixedPageInitialData that = (MixedPageInitialData) obj;
        return new org.a.a.a.a.b_2()
                .a(super.equals(obj))
                .d(this.getPageItems(), that.getPageItems())
                .b();
    }

    @Override
    public int hashCode() {
        return new org.a.a.a.a.d()
                .b(super.hashCode())
                .a(this.getPageItems())
                .a();
    }

    /**
     * Prints only the list and none of the inherited offer fields.
     */
    @Override
    public String toString() {
        return "MixedPageInitialDataModel{" +
                "list=" + pageItems +
                '}';
    }
}
