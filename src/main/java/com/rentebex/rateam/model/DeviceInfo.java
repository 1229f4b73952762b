package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class DeviceInfo implements Serializable {
    /**
     * The JSON key is "deviceUuId" with a capital I, which differs from the field name's casing.
     */
    @SerializedName("deviceUuId")
    private String deviceUuid;
    @SerializedName("model")
    private String model;
    @SerializedName("brand")
    private String brand;
    /**
     * Fixed for every instance and has no setter, so each serialized device always reports
     * "ANDROID".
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

    /**
     * osType takes part in the comparison but is the same constant for every instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof DeviceInfo)) return false;
        DeviceInfo that = (DeviceInfo) obj;
        return new org.a.a.a.a.b_2()
                .d(this.getDeviceUuid(), that.getDeviceUuid())
                .d(this.getModel(), that.getModel())
                .d(this.getBrand(), that.getBrand())
                .d(this.getOsType(), that.getOsType())
                .d(this.getDeviceUniqueId(), that.getDeviceUniqueId())
                .b();
    }

    /**
     * hashCode reads the same five fields that equals compares.
     */
    @Override
    public int hashCode() {
        return new org.a.a.a.a.d()
                .a(this.getDeviceUuid())
                .a(this.getModel())
                .a(this.getBrand())
                .a(this.getOsType())
                .a(this.getDeviceUniqueId())
                .a();
    }

    @Override
    public String toString() {
        return "DeviceInfoModel{" +
                "deviceUuId='" + deviceUuid + '\'' +
                ", model='" + model + '\'' +
                ", brand='" + brand + '\'' +
                ", osType='" + osType + '\'' +
                ", deviceUniqueId='" + deviceUniqueId + '\'' +
                '}';
    }
}
