/*
 * Stand-in for the FreeWheel ad SDK (tv.freewheel.*), which no Maven registry serves. It holds
 * only the members the app calls. It serves no ads: a request completes at once with no slots,
 * so the player goes straight to its content.
 */
package tv.freewheel.ad.request.config;

import tv.freewheel.ad.interfaces.IConstants;

/**
 * The site section an ad request is made for.
 */
public class SiteSectionConfiguration {

    private final String id;
    private final IConstants.IdType idType;
    private int networkId;

    public SiteSectionConfiguration(String id, IConstants.IdType idType) {
        this.id = id;
        this.idType = idType;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }
}
