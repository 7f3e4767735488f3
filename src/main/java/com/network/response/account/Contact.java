/*
 * Contact names with getters; the age is stored but not exposed.
 */
package com.network.response.account;

import java.io.Serializable;

public class Contact implements Serializable {

    String firstName;
    String lastName;
    int age;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
