/*
 * Pairs two lists of companies, stored by reference as passed to the constructor and returned by
 * the getters without copying.
 */
package com.rentebex.rateam.model;

import java.io.Serializable;
import java.util.List;

public class CompanyListsModel implements Serializable {

    private List<CompanyModel> companies;
    private List<CompanyModel> otherCompanies;

    public CompanyListsModel(List<CompanyModel> companies, List<CompanyModel> otherCompanies) {
        this.companies = companies;
        this.otherCompanies = otherCompanies;
    }

    public List<CompanyModel> getCompanies() {
        return companies;
    }

    public List<CompanyModel> getOtherCompanies() {
        return otherCompanies;
    }
}
