/*
 * Describes the client device for Gson serialization: a device UUID, model, brand, a further
 * unique id and a fixed OS type. Every field but the OS type has a getter and a setter, and
 * equality, hash and toString all cover the same five values. RegistrationRequest extends this
 * class and folds these fields into its own equality.
 */
package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@SuppressWarnings("unused")
public class DeviceInfo implements Serializable {
    /**
     * The Java name is deviceUuid, but the JSON key is deviceUuId with a capital I, so changing
     * the annotation would change the key the server receives.
     */
    @SerializedName("deviceUuId")
    private String deviceUuid;
    @SerializedName("model")
    private String model;
    @SerializedName("brand")
    private String brand;
    /**
     * Fixed to ANDROID for every instance; as a final, non-transient field Gson writes it into
     * each serialized object.
     */
    @SerializedName("osType")
    private final String osType = "ANDROID";
    @SerializedName("deviceUniqueId")
    private String deviceUniqueId;

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getOsType() {
        return osType;
    }

    public String getDeviceUniqueId() {
        return deviceUniqueId;
    }

    public void setDeviceUniqueId(String deviceUniqueId) {
        this.deviceUniqueId = deviceUniqueId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof DeviceInfo)) return false;
        DeviceInfo that = (DeviceInfo) obj;
        return new EqualsBuilder()
                .append(this.getDeviceUuid(), that.getDeviceUuid())
                .append(this.getModel(), that.getModel())
                .append(this.getBrand(), that.getBrand())
                .append(this.getOsType(), that.getOsType())
                .append(this.getDeviceUniqueId(), that.getDeviceUniqueId())
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.getDeviceUuid())
                .append(this.getModel())
                .append(this.getBrand())
                .append(this.getOsType())
                .append(this.getDeviceUniqueId())
                .toHashCode();
    }

    @Override
    public String toString() {
        // Printed under the label DeviceInfoModel and the key deviceUuId, following the JSON
        // naming rather than the class and field names.
        return "DeviceInfoModel{" +
                "deviceUuId='" + deviceUuid + '\'' +
                ", model='" + model + '\'' +
                ", brand='" + brand + '\'' +
                ", osType='" + osType + '\'' +
                ", deviceUniqueId='" + deviceUniqueId + '\'' +
                '}';
    }
}
