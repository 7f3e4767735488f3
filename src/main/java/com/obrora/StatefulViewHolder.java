/*
 * A leanback ListRow that carries two extra pieces of state for whatever displays it: an enabled
 * flag and a selected index. Nothing in this class reads them.
 */
package com.obrora;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

public class StatefulViewHolder extends ListRow {
    private boolean enabled = true;
    /**
     * Starts at 1, not 0, until setSelectedIndex is called.
     */
    private int selectedIndex = 1;

    public StatefulViewHolder(ObjectAdapter adapter) {
        super(adapter);
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public StatefulViewHolder(HeaderItem header, ObjectAdapter adapter) {
        super(header, adapter);
    }
}
