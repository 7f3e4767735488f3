/*
 * Account details with a String id, unlike the int id in Account. Contact, status, tenant and the
 * user list have getters, while subscriptions and the two flags have none.
 */
package com.network.response.account;

import java.io.Serializable;
import java.util.List;

public class AccountDetail implements Serializable {

    String id;
    String status;
    boolean enabled;
    boolean pinProtected;
    Tenant tenant;
    Contact contact;
    List<UserProfile> users;
    List<Subscription> subscriptions;

    public Contact getContact() {
        return contact;
    }

    public String getStatus() {
        return status;
    }

    public Tenant getTenant() {
        return tenant;
    }

    public List<UserProfile> getUsers() {
        return users;
    }

}
