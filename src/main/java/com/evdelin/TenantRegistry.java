/*
 * Keeps tenant display names and the tenant the user has picked. The constructor fills the name
 * table with demo or production entries, depending on TrustedPackages.isTrustedPackage. getTenants
 * builds Tenant objects for the ids in the tenants integer array resource and looks up each name
 * in that table. setSelectedTenant stores the choice both in memory and in Preferences.
 * getInstance returns a shared instance that is created eagerly, though the constructor is public.
 */
package com.evdelin;

import android.content.Context;

import com.elviren.tv.R;
import com.app.util.Preferences;
import com.app.util.TrustedPackages;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class TenantRegistry {
    /**
     * Created when the class loads, so the package check in the constructor runs at that moment.
     */
    static TenantRegistry instance = new TenantRegistry();

    public static TenantRegistry getInstance() {
        return instance;
    }

    private Tenant selectedTenant = null;
    /**
     * Hashtable rejects null keys and values, and a later put for the same id replaces the earlier
     * name.
     */
    private Dictionary<Integer, String> tenantNames = new Hashtable<Integer, String>();

    public TenantRegistry() {
        // Demo names are used when the check on this package name passes, and production names
        // otherwise; both sets use ids 1 and 2, with different names.
        if(TrustedPackages.isTrustedPackage("com.elviren.tv")) {
            addDemoTenants();
        } else {
            addProductionTenants();
        }
    }

    private void addDemoTenants() {
        tenantNames.put(1, "DEMO 1");
        tenantNames.put(2, "DEMO 2");
    }

    private void addProductionTenants() {
        tenantNames.put(1, "OPERATOR 1");
        tenantNames.put(2, "OPERATOR 2");
        tenantNames.put(3, "OPERATOR 3");
        tenantNames.put(4, "OPERATOR 4");
        tenantNames.put(6, "OPERATOR 6");
        tenantNames.put(8, "OPERATOR 8");
        tenantNames.put(9, "OPERATOR 9");
        tenantNames.put(10, "OPERATOR 10");
        tenantNames.put(11, "OPERATOR 11");
        tenantNames.put(12, "OPERATOR 12");
        tenantNames.put(13, "OPERATOR 13");
        tenantNames.put(14, "OPERATOR 14");
        tenantNames.put(15, "OPERATOR 15");
        tenantNames.put(16, "OPERATOR 16");
        tenantNames.put(17, "OPERATOR 17");
        tenantNames.put(18, "OPERATOR 18");
        tenantNames.put(19, "OPERATOR 19");
        tenantNames.put(20, "OPERATOR 20");
        tenantNames.put(21, "OPERATOR 21");
        tenantNames.put(22, "OPERATOR 22");
        tenantNames.put(23, "OPERATOR 23");
        tenantNames.put(24, "OPERATOR 24");
        tenantNames.put(25, "OPERATOR 25");
        tenantNames.put(26, "OPERATOR 26");
        tenantNames.put(27, "OPERATOR 27");
        tenantNames.put(28, "OPERATOR 28");
        tenantNames.put(29, "OPERATOR 29");
        tenantNames.put(30, "OPERATOR 30");
        tenantNames.put(31, "OPERATOR 31");
        tenantNames.put(32, "OPERATOR 32");
        tenantNames.put(33, "OPERATOR 33");
        // Ids are not inserted in order and some are skipped; insertion order does not affect
        // lookup.
        tenantNames.put(5, "OPERATOR 5");
        tenantNames.put(65, "OPERATOR 65");
        tenantNames.put(7, "OPERATOR 7");
        tenantNames.put(66, "OPERATOR 66");
        tenantNames.put(67, "OPERATOR 67");
        tenantNames.put(68, "OPERATOR 68");
        tenantNames.put(69, "OPERATOR 69");
        tenantNames.put(73, "OPERATOR 73");
        tenantNames.put(74, "OPERATOR 74");
        tenantNames.put(76, "OPERATOR 76");
        tenantNames.put(78, "OPERATOR 78");
        tenantNames.put(79, "OPERATOR 79");
        tenantNames.put(80, "OPERATOR 80");
        tenantNames.put(82, "OPERATOR 82");
        tenantNames.put(83, "OPERATOR 83");
        tenantNames.put(81, "OPERATOR 81");
        tenantNames.put(84, "OPERATOR 84");
        tenantNames.put(85, "OPERATOR 85");
        tenantNames.put(86, "OPERATOR 86");
        tenantNames.put(87, "OPERATOR 87");
        tenantNames.put(88, "OPERATOR 88");
        tenantNames.put(89, "OPERATOR 89");
        tenantNames.put(90, "OPERATOR 90A");
        // Id 90 is put twice, so the later name, 'OPERATOR 90B', is the one kept.
        tenantNames.put(90, "OPERATOR 90B");
        tenantNames.put(92, "OPERATOR 92");
        tenantNames.put(93, "OPERATOR 93");
        tenantNames.put(94, "OPERATOR 94");
        tenantNames.put(127, "OPERATOR 127");
        tenantNames.put(128, "OPERATOR 128");
        tenantNames.put(129, "OPERATOR 129");
    }

    /**
     * Returns null for an id missing from the table, such as 91 in production or 3 in demo.
     */
    public String getTenantName(int tenantId) {
        return tenantNames.get(tenantId);
    }

    public Tenant getSelectedTenant() {
        return selectedTenant;
    }

    public int[] getTenantIds(Context context) {
        return context.getResources().getIntArray(R.array.tenants);
    }

    /**
     * Ids come from the resource and names from the table, so a resource id with no table entry
     * becomes a Tenant whose toString is null.
     */
    public List<Tenant> getTenants(Context context) {
        int[] tenantIds = getTenantIds(context);
        List<Tenant> tenants = new ArrayList<>();
        for (int tenantId : tenantIds) {
            tenants.add(new Tenant(tenantId, getTenantName(tenantId)));
        }
        return tenants;
    }

    /**
     * Preferences receives the id as a string, for example '12'; a null tenant throws before
     * either store is updated.
     */
    public void setSelectedTenant(Tenant tenant) {
        Preferences.setTenantId(String.valueOf(tenant.getTenantId()));
        selectedTenant = tenant;
    }
}
