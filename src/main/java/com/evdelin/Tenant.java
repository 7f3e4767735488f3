/*
 * Pairs a numeric tenant id with its display name; toString returns the name, so the object shows
 * as that name wherever toString is used.
 */
package com.evdelin;

public class Tenant {
    private String tenantName;
    private int tenantId;

    public Tenant(int tenantId, String tenantName) {
        this.tenantId = tenantId;
        this.tenantName = tenantName;
    }

    public int getTenantId() {
        return tenantId;
    }

    @Override
    public String toString() {
        return tenantName;
    }
}
