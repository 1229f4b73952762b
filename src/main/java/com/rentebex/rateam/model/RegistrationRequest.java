/*
 * Extends the device description with login credentials, client identification and a language,
 * forming one request body that Gson serializes with the device fields and these together. Login
 * and password are set by the caller; client id, client secret and language are fixed when the
 * object is built. Equality and hash combine DeviceInfo's fields with these five.
 */
package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;
import com.rentebex.rateam.utils.SessionManager;

import java.util.Locale;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@SuppressWarnings("unused")
public class RegistrationRequest extends DeviceInfo {
    @SerializedName("login")
    private String login;
    @SerializedName("password")
    private String password;
    /**
     * Constant final strings, the same in every instance and always included in the serialized
     * body.
     */
    @SerializedName("clientId")
    private final String clientId = "YOUR_CLIENT_ID";
    @SerializedName("clientSecret")
    private final String clientSecret = "YOUR_CLIENT_SECRET";
    /**
     * Read once per instance from SessionManager.getLanguage() during construction and upper-cased
     * in the root locale, so a later language change does not reach a request already built.
     */
    @SerializedName("language")
    private final String language = SessionManager.getLanguage().toUpperCase(Locale.ROOT);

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

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof RegistrationRequest)) return false;
        RegistrationRequest that = (RegistrationRequest) obj;
        // appendSuper first folds in DeviceInfo.equals, so requests with the same credentials but
        // different device fields are not equal.
        return new EqualsBuilder()
                .appendSuper(super.equals(obj))
                .append(this.getLogin(), that.getLogin())
                .append(this.getPassword(), that.getPassword())
                .append(this.getClientId(), that.getClientId())
                .append(this.getClientSecret(), that.getClientSecret())
                .append(this.getLanguage(), that.getLanguage())
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .appendSuper(super.hashCode())
                .append(this.getLogin())
                .append(this.getPassword())
                .append(this.getClientId())
                .append(this.getClientSecret())
                .append(this.getLanguage())
                .toHashCode();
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
