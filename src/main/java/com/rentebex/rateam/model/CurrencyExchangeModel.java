/*
 * Holds a currency id, an exchange type, an amount and a longitude/latitude pair. Gson uses the
 * key names in the annotations, and Lombok generates getters and setters. Equality, hashing and
 * toString cover all five fields.
 */
package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;
import com.rentebex.rateam.model.enums.TransactionTypeEnum;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

@Setter
@Getter
public class CurrencyExchangeModel implements Serializable {

    @SerializedName("currencyId")
    private int currencyId;

    /**
     * Gson writes and reads this enum through the "exchangeType" key. A null value is allowed by
     * the field type and compares equal only to another null.
     */
    @SerializedName("exchangeType")
    private TransactionTypeEnum exchangeType;

    @SerializedName("amount")
    private double amount;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("latitude")
    private double latitude;

    /**
     * The amount and coordinates are compared bit for bit by EqualsBuilder, so 100.0 and
     * 100.00000001 are different amounts.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CurrencyExchangeModel)) {
            return false;
        }
        CurrencyExchangeModel that = (CurrencyExchangeModel) o;
        return new EqualsBuilder()
                .append(getCurrencyId(), that.getCurrencyId())
                .append(getAmount(), that.getAmount())
                .append(getLongitude(), that.getLongitude())
                .append(getLatitude(), that.getLatitude())
                .append(getExchangeType(), that.getExchangeType())
                .isEquals();
    }

    /**
     * Hashes the same five fields equals uses; because setters exist, changing a field after
     * insertion into a HashSet or HashMap key moves its hash.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(getCurrencyId())
                .append(getExchangeType())
                .append(getAmount())
                .append(getLongitude())
                .append(getLatitude())
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("currencyId", currencyId)
                .append("exchangeType", exchangeType)
                .append("amount", amount)
                .append("longitude", longitude)
                .append("latitude", latitude)
                .toString();
    }
}
