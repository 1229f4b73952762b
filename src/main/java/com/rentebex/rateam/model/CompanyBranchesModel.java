/*
 * Holds a company's title, logo, buy and sell values and the list of its branches, parsed by Gson
 * with Lombok getters only. Equality and hashing include the branch list.
 */
package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Getter
public class CompanyBranchesModel implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("logo")
    private String logo;

    @SerializedName("buy")
    private double buy;

    @SerializedName("sell")
    private double sell;

    /**
     * Each element is a BranchModel, so branch equality follows BranchModel.equals.
     */
    @SerializedName("branches")
    private List<BranchModel> branches;

    /**
     * The branch lists are compared with List.equals, which is element by element and
     * order-sensitive, so the same branches in another order make the companies unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CompanyBranchesModel)) {
            return false;
        }
        CompanyBranchesModel that = (CompanyBranchesModel) o;
        return new EqualsBuilder()
                .append(getBuy(), that.getBuy())
                .append(getSell(), that.getSell())
                .append(getTitle(), that.getTitle())
                .append(getLogo(), that.getLogo())
                .append(getBranches(), that.getBranches())
                .isEquals();
    }

    /**
     * Hashes the same fields as equals; the branch list contributes its List.hashCode.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(getTitle())
                .append(getLogo())
                .append(getBuy())
                .append(getSell())
                .append(getBranches())
                .toHashCode();
    }

    @Override
    public String toString() {
        return "CompanyBranchesModel{title='" + title + "', logo='" + logo + "', buy=" + buy + ", sell=" + sell
                + ", branchesList=" + branches + "}";
    }
}
