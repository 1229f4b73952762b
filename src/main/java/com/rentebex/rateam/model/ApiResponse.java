/*
 * Wraps one server reply for Gson: a single entity or a list of entities of the same type T, a
 * success flag and a map of error codes to details. There are no setters, so the fields come only
 * from deserialization, and any key absent from the JSON leaves its field null, or false for the
 * flag. Equality and hash use all four fields, so two replies match only when entity, list, flag
 * and errors all match.
 */
package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;
import com.rentebex.rateam.api.ApiErrorCode;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

@SuppressWarnings("unused")
public class ApiResponse<T> implements Serializable {
    @SerializedName("entity")
    private T entity;
    @SerializedName("list")
    private List<T> entityList;
    @SerializedName("success")
    private boolean success;
    /**
     * Keyed by ApiErrorCode with values typed Object, so Gson builds each value from whatever JSON
     * shape arrives, and callers must check a value's type before casting it.
     */
    @SerializedName("errorList")
    private HashMap<ApiErrorCode, Object> errorList;

    public T getEntity() {
        return entity;
    }

    public List<T> getEntityList() {
        return entityList;
    }

    public boolean isSuccess() {
        return success;
    }

    public HashMap<ApiErrorCode, Object> getErrorList() {
        return errorList;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ApiResponse)) return false;
        ApiResponse that = (ApiResponse) obj;
        return new EqualsBuilder()
                .append(this.isSuccess(), that.isSuccess())
                .append(this.getEntity(), that.getEntity())
                .append(this.getEntityList(), that.getEntityList())
                .append(this.getErrorList(), that.getErrorList())
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.getEntity())
                .append(this.getEntityList())
                .append(this.isSuccess())
                .append(this.getErrorList())
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("entity", entity)
                .append("list", entityList)
                .append("success", success)
                .append("errorList", errorList)
                .toString();
    }
}
