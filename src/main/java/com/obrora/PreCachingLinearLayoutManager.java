/*
 * Linear layout manager that asks RecyclerView to lay out extra space beyond the visible area.
 */
package com.obrora;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PreCachingLinearLayoutManager extends LinearLayoutManager {
    private int extraSpace = 0;

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // While extraSpace is not positive, the manager falls back to 600 pixels of extra layout
        // space.
        if (extraSpace > 0)
            return extraSpace;
        else
            return 600;
    }

    protected PreCachingLinearLayoutManager() {
        super(null);
    }
}
