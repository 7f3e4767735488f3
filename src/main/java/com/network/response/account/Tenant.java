package com.network.response.account;

import java.io.Serializable;

public class Tenant implements Serializable {

    /**
     * getId returns 0 when id is unset.
     */
    String company;
    String country;
    int id;

    public Tenant() {
    }

    public String getCompany() {
        return company;
    }

    public int getId() {
        return id;
    }

    public int getTenantId() {
        return getId();
    }

    public int getSubscriptionId() {
        return getId();
    }

    /** The company code the web links and checkout are asked for. */
    public String getCode() {
        return getCompany();
    }

    /**
     * The index of the tenant's country, as LocaleHelper.getCountryCodeIndex gives it for the
     * device's country: LT 1, LV 2, EE 3, others 0.
     */
    public int getLocaleIndex() {
        if ("LT".equals(country)) {
            return 1;
        } else if ("LV".equals(country)) {
            return 2;
        } else if ("EE".equals(country)) {
            return 3;
        }
        return 0;
    }
}
