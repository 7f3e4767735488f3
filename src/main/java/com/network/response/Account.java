/*
 * Account data with subscriptions, tenant, contact and user profiles. Only the status and the
 * subscription list are readable, and getSubscriptions hands out the stored list itself, which may
 * be null.
 */
package com.network.response;

import com.network.response.account.Contact;
import com.network.response.account.Subscription;
import com.network.response.account.Tenant;
import com.network.response.account.UserProfile;

import java.io.Serializable;
import java.util.List;

public class Account implements Serializable {

    private int id;
    private String status;
    private List<Subscription> subscriptions;
    private String customerRef;
    private String accountType;
    private boolean enabled;
    private boolean pinProtected;
    private Tenant tenant;
    private Contact contact;
    private List<UserProfile> users;

    public String getStatus() {
        return status;
    }

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

}
