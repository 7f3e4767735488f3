/*
 * Generic listener told when an item at a given position changes.
 */
package com.app.model;

public interface ItemCallback<T> {
    public void onItemChanged(T item, int position);
}
