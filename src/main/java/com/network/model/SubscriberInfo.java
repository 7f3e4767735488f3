/*
 * Subscriber data made of an msisdn, a partner name and a country.
 */
package com.network.model;

import android.content.Context;

import com.elviren.tv.R;

import java.io.Serializable;

public class SubscriberInfo implements Serializable {

    private String msisdn;
    private String partnerName;
    private String country;

    public SubscriberInfo(String msisdn, String partnerName, String country) {
        this.msisdn = msisdn;
        this.partnerName = partnerName;
        this.country = country;
    }

    public SubscriberInfo(String mobileNumber, Context context) {
        // Prefixes the mobile_phone_code string resource to the given number and leaves
        // partnerName and country null.
        this.msisdn = context.getResources().getString(R.string.mobile_phone_code) + mobileNumber;
    }
}
