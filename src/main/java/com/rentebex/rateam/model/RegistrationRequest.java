package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;
import com.rentebex.rateam.utils.SessionManager;

/**
 * Extends DeviceInfo, so the serialized request also carries every device field.
 */
@SuppressWarnings("unused")
public class RegistrationRequest extends DeviceInfo {
    @SerializedName("login")
    private String login;
    @SerializedName("password")
    private String password;
    @SerializedName("clientId")
    private final String clientId = "YOUR_CLIENT_ID";
    @SerializedName("clientSecret")
    private final String clientSecret = "YOUR_CLIENT_SECRET";
    /**
     * Read from SessionManager and upper-cased once, when the object is constructed, so a later
     * language change is not reflected.
     */
    @SerializedName("language")
    private final String language = SessionManager.getLanguage().toUpperCase();

    public RegistrationRequest() {
        super();
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Runs the DeviceInfo comparison first, then the login, password and fixed client fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof RegistrationRequest)) return false;
        RegistrationRequest that = (RegistrationRequest) obj;
        return new org.a.a.a.a.b_2()
                .a(super.equals(obj))
                .d(this.getLogin(), that.getLogin())
                .d(this.getPassword(), that.getPassword())
                .d(this.getClientId(), that.getClientId())
                .d(this.getClientSecret(), that.getClientSecret())
                .d(this.getLanguage(), that.getLanguage())
                .b();
    }

    /**
     * super.hashCode() is mixed in so the inherited device fields affect the hash.
     */
    @Override
    public int hashCode() {
        return new org.a.a.a.a.d()
                .b(super.hashCode())
                .a(this.getLogin())
                .a(this.getPassword())
                .a(this.getClientId())
                .a(this.getClientSecret())
                .a(this.getLanguage())
                .a();
    }

    @Override
    public String toString() {
        return "RegistrationRequestModel{" +
                "login='" + login + '\'' +
                ", password='" + password + '\'' +
                ", clientId='" + clientId + '\'' +
                ", clientSecret='" + clientSecret + '\'' +
                ", language='" + language + '\'' +
                '}';
    }
}
