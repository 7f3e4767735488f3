/*
 * Tells RecyclerView's DiffUtil how to compare two lists of content assets. Items match when both
 * are non-null and have equal ids. Contents match when the ids are equal and both bookmarks exist
 * with the same position, so an item with no bookmark always counts as changed.
 */
package com.app.util;

import androidx.recyclerview.widget.DiffUtil;

import com.lanrorio.ContentAsset;

import java.util.List;

public class ItemDiffCallback extends DiffUtil.Callback {
    private List<ContentAsset> oldList;
    private List<ContentAsset> newList;

    public ItemDiffCallback(List<ContentAsset> oldList, List<ContentAsset> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition) != null && oldList.get(oldItemPosition).getId() == newList.get(newItemPosition).getId()
                && oldList.get(oldItemPosition).getBookmark() != null && newList.get(newItemPosition).getBookmark() != null
                && oldList.get(oldItemPosition).getBookmark().getPosition() == newList.get(newItemPosition).getBookmark().getPosition();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition) != null && newList.get(newItemPosition) != null
                && oldList.get(oldItemPosition).getId() ==  newList.get(newItemPosition).getId();
    }

    @Override
    public int getNewListSize() {
        // A null new list counts as empty, but the old list must not be null.
        return newList != null ? newList.size() : 0;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }
}
