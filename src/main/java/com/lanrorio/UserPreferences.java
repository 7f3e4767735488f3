/*
 * Groups streaming and notification preferences; getLanguageSettings lazily creates the streaming
 * part, so it never returns null and repeated calls share one object.
 */
package com.lanrorio;

import java.io.Serializable;

public class UserPreferences implements Serializable {
    private StreamingPreferences streamingPreferences;
    private NotificationPreferences notificationPreferences;

    public StreamingPreferences getLanguageSettings() {
        if(streamingPreferences==null)
            streamingPreferences = new StreamingPreferences();
        return streamingPreferences;
    }

}
