package com.utils;

import com.view.fragments.ChannelsFragment;

/**
 * State of the live channel screen kept across its instances.
 */
public class ChannelState {

    /**
     * Puts the channel screen back in its start state, with the event data (guide) showing.
     */
    public static void reset() {
        ChannelsFragment.eventDataVisible = true;
    }
}
