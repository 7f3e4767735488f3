/*
 * Holds five notification opt-in flags, each false by default, with no accessors on this class.
 */
package com.lanrorio;

import java.io.Serializable;

public class NotificationPreferences implements Serializable {

    private boolean allowNotification;
    private boolean specialOffers;
    private boolean recommendedForYou;
    private boolean yourLibrary;
    private boolean newAppFeatures;

}
