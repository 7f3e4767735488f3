/*
 * Subscriber country, partner and msisdn, of which only the msisdn is readable.
 */
package com.network.response;

import java.io.Serializable;

public class SubscriberDetails implements Serializable {

    private String country;
    private String partnerName;
    private String msisdn;

    public String getMsisdn() {
        return msisdn;
    }
}
