package com.network.response.account;

import java.io.Serializable;

public class Tenant implements Serializable {

    /**
     * country has no getter. getId returns 0 when id is unset.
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
}
