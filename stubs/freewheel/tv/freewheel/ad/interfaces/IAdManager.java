/*
 * Stand-in for the FreeWheel ad SDK (tv.freewheel.*), which no Maven registry serves. It holds
 * only the members the app calls. It serves no ads: a request completes at once with no slots,
 * so the player goes straight to its content.
 */
package tv.freewheel.ad.interfaces;

/**
 * Entry point of the SDK: holds the network id and makes ad contexts.
 */
public interface IAdManager {

    void setNetwork(int networkId);

    IAdContext newContext();
}
