package com.elviren.tv.presenters;

import androidx.leanback.widget.h1;
import androidx.leanback.widget.l0;
import androidx.leanback.widget.t0;

import com.obrora.StatefulViewHolder;

public class ProgramGridPresenter extends l0 {

    private int paddingBottom = 0;
    private int paddingTop = 0;
    private t0 itemPresenter;

    /**
     * Values of zero or below are ignored, so padding cannot be set back to 0 once set.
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

    public void setItemPresenter(t0 itemPresenter) {
        this.itemPresenter = itemPresenter;
    }

    @Override
    protected void r(h1.b vh) {
        super.r(vh);
    }

    /**
     * The item must be a StatefulViewHolder. Its selected index sets the row count and its enabled
     * flag sets the focusability of the grid and the row.
     */
    @Override
    protected void w(h1.b vh, Object item) {
        super.w(vh, item);
        StatefulViewHolder holder = (StatefulViewHolder) item;
        int numRows = holder.getSelectedIndex();
        boolean enabled = holder.getEnabled();
        l0.d_2 gridViewHolder = (l0.d_2) vh;
        gridViewHolder.o().setNumRows(numRows);
        gridViewHolder.o().setFocusable(enabled);
        gridViewHolder.o().setFocusableInTouchMode(enabled);
        gridViewHolder.a_4.setFocusable(enabled);
        gridViewHolder.a_4.setFocusableInTouchMode(enabled);
        // Padding is applied only when top or bottom was set; the current left and right padding
        // are kept.
        if (paddingTop > 0 || paddingBottom > 0) {
            int leftPadding = gridViewHolder.o().getPaddingLeft();
            int rightPadding = gridViewHolder.o().getPaddingRight();
            gridViewHolder.o().setPadding(leftPadding, paddingTop, rightPadding, paddingBottom);
        }
        // Applied only when a presenter was set.
        if (itemPresenter != null) {
            vh.k(itemPresenter);
        }
        super.w(vh, item);
    }

}
