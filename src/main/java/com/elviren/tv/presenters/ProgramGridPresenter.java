/*
 * ListRowPresenter subclass that reconfigures each row's grid from a StatefulViewHolder item: the
 * selected index becomes the grid's row count, and the enabled flag sets the focusability of both
 * grid and row view. Optional top and bottom padding and one click listener, set before binding,
 * are applied on each bind.
 */
package com.elviren.tv.presenters;

import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.RowPresenter;

import com.obrora.StatefulViewHolder;

public class ProgramGridPresenter extends ListRowPresenter {

    private int paddingBottom = 0;
    private int paddingTop = 0;
    private OnItemViewClickedListener itemPresenter;

    /**
     * Non-positive values are ignored, so a padding once set cannot be brought back to 0 through
     * these setters.
     */
    public void setPaddingBottom(int padding) {
        if (padding > 0) {
            this.paddingBottom = padding;
        }
    }

    public void setPaddingTop(int padding) {
        if (padding > 0) {
            this.paddingTop = padding;
        }
    }

    public void setItemPresenter(OnItemViewClickedListener itemPresenter) {
        this.itemPresenter = itemPresenter;
    }

    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder vh) {
        super.initializeRowViewHolder(vh);
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
        super.onBindRowViewHolder(vh, item);
        // The bound item must be a StatefulViewHolder; any other row item throws
        // ClassCastException.
        StatefulViewHolder holder = (StatefulViewHolder) item;
        int numRows = holder.getSelectedIndex();
        boolean enabled = holder.getEnabled();
        ListRowPresenter.ViewHolder gridViewHolder = (ListRowPresenter.ViewHolder) vh;
        gridViewHolder.getGridView().setNumRows(numRows);
        gridViewHolder.getGridView().setFocusable(enabled);
        gridViewHolder.getGridView().setFocusableInTouchMode(enabled);
        gridViewHolder.view.setFocusable(enabled);
        gridViewHolder.view.setFocusableInTouchMode(enabled);
        // Only top and bottom are replaced; the grid's current left and right padding are kept.
        if (paddingTop > 0 || paddingBottom > 0) {
            int leftPadding = gridViewHolder.getGridView().getPaddingLeft();
            int rightPadding = gridViewHolder.getGridView().getPaddingRight();
            gridViewHolder.getGridView().setPadding(leftPadding, paddingTop, rightPadding, paddingBottom);
        }
        if (itemPresenter != null) {
            vh.setOnItemViewClickedListener(itemPresenter);
        }
        super.onBindRowViewHolder(vh, item);
    }

}
