package com.app.model;

import java.io.Serializable;

/**
 * Body of the partner registration request: the partner, the verified phone number and the new
 * account's e-mail and password.
 */
public class PartnerRequest implements Serializable {

    private String partnerName;
    private String msisdn;
    private String email;
    private String password;

    public PartnerRequest(String partnerName, String msisdn, String email, String password) {
        this.partnerName = partnerName;
        this.msisdn = msisdn;
        this.email = email;
        this.password = password;
    }
}
