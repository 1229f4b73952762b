/*
 * Holds one branch's full details, with fields filled by Gson from the JSON keys in the
 * SerializedName annotations and exposed only through getters. getPhoneNumbers is the one derived
 * value: it turns the raw contacts string into a list of international numbers. equals and
 * hashCode compare through the getters, so they use that derived list rather than the raw contacts
 * text. toString still prints the raw field.
 */
package com.rentebex.rateam.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class BranchDetailModel implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("orgid")
    private String orgId;

    @SerializedName("title")
    private String title;

    @SerializedName("orgtitle")
    private String orgTitle;

    @SerializedName("logo")
    private String logo;

    @SerializedName("buy")
    private double buy;

    @SerializedName("sell")
    private double sell;

    @SerializedName("address")
    private String address;

    /**
     * Raw, possibly multi-number text. getPhoneNumbers trims this field in place, so toString
     * shows the trimmed form after the first call.
     */
    @SerializedName("contacts")
    private String contacts;


    @SerializedName("location")
    private CompanyLocation location;

    /**
     * An int flag returned unchanged by getFullDay.
     */
    @SerializedName("isfullday")
    private int isFullDay;

    @SerializedName("workinghours")
    private List<WorkingHoursModel> workingHours;

    @SerializedName("rates")
    private CurrencyRates rates;

    public String getId() {
        return id;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getTitle() {
        return title;
    }

    public String getOrgTitle() {
        return orgTitle;
    }

    public String getLogo() {
        return logo;
    }

    public double getBuy() {
        return buy;
    }

    public double getSell() {
        return sell;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Each comma- or asterisk-separated piece is normalised to the +374 prefix. For "010 123456,
     * 55123456": "010 123456" becomes "+37410 123456", and "55123456", which is 8 characters,
     * becomes "+37455123456". A blank string, or one shorter than 4 characters, yields an empty
     * list.
     */
    public ArrayList<String> getPhoneNumbers() {
        if (StringUtils.isBlank(contacts) || contacts.length() < 4) {
            return new ArrayList<>();
        }
        contacts = contacts.trim();
        // Splits on commas and asterisks; each piece is trimmed, so a space after a comma is
        // dropped.
        String[] contacts = this.contacts.split("[,*]");
        ArrayList<String> result = new ArrayList<>();
        for (String contact : contacts) {
            contact = contact.trim();
            // Only the first leading "0" is swapped, so "+0551" becomes "+374551" and "0551"
            // becomes "+374551". The plus sign is escaped because replaceFirst takes a regex.
            if (contact.startsWith("+0")) {
                contact = contact.replaceFirst("\\+0", "+374");
            } else if (contact.startsWith("0")) {
                contact = contact.replaceFirst("0", "+374");
            }
            // Numbers already starting with "+374" are kept as they are. Others that contain '#'
            // or '*' are dropped. Those under 7 characters get "+37410", so "123456" becomes
            // "+37410123456", and longer ones get "+374".
            if (!contact.startsWith("+374")) {
                if(contact.contains("*") || contact.contains("#")) {
                    continue;
                }
                if(contact.length() < 7){
                    contact = "+37410"+contact;
                } else {
                    contact = "+374" + contact;
                }
                result.add(contact);
            } else {
                result.add(contact);
            }
        }
        return result;
    }

    public CompanyLocation getLocation() {
        return location;
    }

    public int getFullDay() {
        return isFullDay;
    }

    public List<WorkingHoursModel> getWorkingHours() {
        return workingHours;
    }

    public CurrencyRates getRates() {
        return rates;
    }

    /**
     * Because contacts are compared after normalisation, "0551, 0552" and "0551*0552" count as
     * equal. EqualsBuilder compares doubles by bit pattern, so NaN equals NaN but 0.0 differs from
     * -0.0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BranchDetailModel)) {
            return false;
        }
        BranchDetailModel that = (BranchDetailModel) o;
        return new EqualsBuilder()
                .append(getBuy(), that.getBuy())
                .append(getSell(), that.getSell())
                .append(getFullDay(), that.getFullDay())
                .append(getId(), that.getId())
                .append(getOrgId(), that.getOrgId())
                .append(getTitle(), that.getTitle())
                .append(getOrgTitle(), that.getOrgTitle())
                .append(getLogo(), that.getLogo())
                .append(getAddress(), that.getAddress())
                .append(getPhoneNumbers(), that.getPhoneNumbers())
                .append(getLocation(), that.getLocation())
                .append(getWorkingHours(), that.getWorkingHours())
                .append(getRates(), that.getRates())
                .isEquals();
    }

    /**
     * The fields match equals, so equal objects hash alike, and each call reparses contacts.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(getId())
                .append(getOrgId())
                .append(getTitle())
                .append(getOrgTitle())
                .append(getLogo())
                .append(getBuy())
                .append(getSell())
                .append(getAddress())
                .append(getPhoneNumbers())
                .append(getLocation())
                .append(getFullDay())
                .append(getWorkingHours())
                .append(getRates())
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("id", id)
                .append("orgId", orgId)
                .append("title", title)
                .append("orgtitle", orgTitle)
                .append("logo", logo)
                .append("buy", buy)
                .append("sell", sell)
                .append("address", address)
                .append("contacts", contacts)
                .append("location", location)
                .append("isFullDay", isFullDay)
                .append("workingHoursModelList", workingHours)
                .append("rates", rates)
                .toString();
    }
}
