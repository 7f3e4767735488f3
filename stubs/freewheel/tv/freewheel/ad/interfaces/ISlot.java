/*
 * Stand-in for the FreeWheel ad SDK (tv.freewheel.*), which no Maven registry serves. It holds
 * only the members the app calls. It serves no ads: a request completes at once with no slots,
 * so the player goes straight to its content.
 */
package tv.freewheel.ad.interfaces;

/**
 * An ad slot. The stand-in never returns one, since it serves no ads.
 */
public interface ISlot {

    void play();

    void pause();

    void resume();

    double getTimePosition();

    IConstants.TimePositionClass getSlotTimePositionClass();
}
