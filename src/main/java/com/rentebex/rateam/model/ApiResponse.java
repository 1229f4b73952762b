package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;
import com.rentebex.rateam.api.ApiErrorCode;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Generic envelope: the payload arrives as a single "entity" or as a "list", alongside the success
 * flag and any errors.
 */
@SuppressWarnings("unused")
public class ApiResponse<T> implements Serializable {
    @SerializedName("entity")
    private T entity;
    @SerializedName("list")
    private List<T> entityList;
    @SerializedName("success")
    private boolean success;
    /**
     * Error keys are read into ApiErrorCode, so the JSON object keys must match those enum names.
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

    /**
     * The generic type argument is not checked, so responses with different T can still be equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ApiResponse)) return false;
        ApiResponse that = (ApiResponse) obj;
        return new org.a.a.a.a.b_2()
                .a(this.isSuccess(), that.isSuccess())
                .d(this.getEntity(), that.getEntity())
                .d(this.getEntityList(), that.getEntityList())
                .d(this.getErrorList(), that.getErrorList())
                .b();
    }

    @Override
    public int hashCode() {
        return new org.a.a.a.a.d()
                .a(this.getEntity())
                .a(this.getEntityList())
                .a(this.isSuccess())
                .a(this.getErrorList())
                .a();
    }

    @Override
    public String toString() {
        return new org.a.a.a.a.f(this)
                .a("entity", entity)
                .a("list", entityList)
                .a("success", success)
                .a("errorList", errorList)
                .toString();
    }
}
