/*
 * Carries the old and new password strings; the one-argument constructor sets only the new
 * password and leaves oldPassword null.
 */
package com.network.model;

import java.io.Serializable;

public class PasswordChange implements Serializable {

    private String oldPassword;
    private String newPassword;

    public PasswordChange(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public PasswordChange(String newPassword) {
        this.newPassword = newPassword;
    }
}
