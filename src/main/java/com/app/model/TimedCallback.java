/*
 * Item listener for MediaItem types that is also told when the time changes.
 */
package com.app.model;

public interface TimedCallback <E extends MediaItem> extends ItemCallback<E> {

    void onTimeChanged(long time);
}
