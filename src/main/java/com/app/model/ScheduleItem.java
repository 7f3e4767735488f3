/*
 * Schedule entry that is both a MediaItem and a library EventData; the interface methods delegate
 * to MediaItem getters for times, catch-up and detail URLs. It can be built empty or copied from
 * another MediaItem. A copied item keeps a reference to its source and counts as on air. Equality
 * and hash code depend only on the id.
 */
package com.app.model;

import com.lanrorio.epg.EventData;

import java.io.Serializable;

public class ScheduleItem extends MediaItem implements Serializable, EventData {
    private MediaItem item = null;
    /**
     * Both start at -1 until setIndex and setLastIndex assign them.
     */
    int index = -1;
    int lastIndex = -1;


    public ScheduleItem() {
        super();
    }

    /**
     * Copies through the source's getters, so the title and description are the locale-resolved
     * values at copy time, while the titles and descriptions maps are shared, not copied. The
     * channel id is set from the source's id. Start and end times, the detail URL, image data and
     * visibility fields are not copied.
     */
    public ScheduleItem(MediaItem item) {
        super();
        mUri = item.mUri;
        mContentId = item.mContentId;
        mUrl = item.mUrl;
        mThumbnailUrl = item.mThumbnailUrl;
        mIsEncrypted = item.mIsEncrypted;
        setId(item.getId());
        setTitle(item.getTitle());
        setTitles(item.getTitles());
        setDescription(item.getDescription());
        setDescriptions(item.getDescriptions());
        setCuTvUrl(item.getCuTvUrl());
        setNumber(item.getNumber());
        setHlsUrl(item.getHlsUrl());
        setLogoUrl(item.getLogoUrl());
        setPosition(item.getPosition());
        setTargetId(item.getTargetId());
        setType(item.getType());
        setName(item.getName());
        setChannelId(item.getId());
        this.item = item;
    }

    public int getIndex() {
        return index;
    }

    public MediaItem getItem() {
        return item;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    /**
     * An item copied from a MediaItem is on air regardless of its times. Otherwise the current
     * time must lie within start and end inclusive: with start 1000, end 2000 and a clock of 1500
     * the result is true. With no times set, both bounds are 0, so the check fails for any clock
     * past the epoch.
     */
    public boolean isOnAir() {
        if (item != null) {
            return true;
        }
        long time = System.currentTimeMillis();
        return time >= getStartMillis() && time <= getEndMillis();
    }

    public boolean isLive() {
        return isOnAir();
    }

    public String getCatchupUrl() {
        return getCuTvUrl();
    }

    public String getDetailsUrl() {
        return getDetailUrl();
    }

    public String getEventStartTime() {
        return getStartTime();
    }

    /**
     * Writes MediaItem's public fallback field, which getDescription returns when no map entry
     * matches.
     */
    public void setDescription(String desc) {
        description = desc;
    }

    public void setIndex(int i) {
        index = i;
    }

    public void setLastIndex(int last) {
        lastIndex = last;
    }

    /**
     * Two ScheduleItems are equal when their ids match, whatever their titles or times; any other
     * type falls through to Object identity, because MediaItem does not override equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ScheduleItem) {
            return ((ScheduleItem) o).getId() == getId();
        }
        return super.equals(o);
    }

    /**
     * Matches equals by using the id, so items with the same id land in the same hash bucket and
     * count as one in a HashSet.
     */
    @Override
    public int hashCode() {
        return getId();
    }


}
