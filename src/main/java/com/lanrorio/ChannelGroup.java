/*
 * Names a group of channels by id and name and keeps the ids of the channels it contains.
 */
package com.lanrorio;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelGroup implements Serializable {
    String id;
    String name;
    ArrayList<Integer> channelIds;

    /**
     * The list passed in is stored as is, not copied, so later changes by the caller show through
     * getChannelIds; setChannelIds behaves the same way.
     */
    public ChannelGroup(String id, String name, ArrayList<Integer> channelIds) {
        this.id = id;
        this.name = name;
        this.channelIds = channelIds;
    }

    public ArrayList<Integer> getChannelIds() {
        return channelIds;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setChannelIds(ArrayList<Integer> channelIds) {
        this.channelIds = channelIds;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Renders the group as its bare name.
     */
    @Override
    public String toString() {
        return name;
    }
}
