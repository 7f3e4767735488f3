/*
 * Stand-in for the FreeWheel ad SDK (tv.freewheel.*), which no Maven registry serves. It holds
 * only the members the app calls. It serves no ads: a request completes at once with no slots,
 * so the player goes straight to its content.
 */
package tv.freewheel.ad;

import android.content.Context;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;

/**
 * The one ad manager of the application.
 */
public class AdManager implements IAdManager {

    private static AdManager instance;

    private int networkId;

    private AdManager() {
    }

    public static synchronized IAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    @Override
    public void setNetwork(int networkId) {
        this.networkId = networkId;
    }

    public int getNetwork() {
        return networkId;
    }

    @Override
    public IAdContext newContext() {
        return new AdContext();
    }
}
