/*
 * Wraps a single inner container so that focus entering it lands on the grandchild that last held
 * focus, while explicit target ids can steer focus out of it. requestChildFocus records the index
 * of the focused grandchild, and the saved-state methods carry that index across state restore.
 * requestFocus hands focus back to that grandchild. addFocusables offers the wrapper itself as one
 * target when focus arrives along its axis, so focus search ends in requestFocus here instead of
 * picking a grandchild by position. dispatchUnhandledMove sends moves that nothing inside handled
 * to the views named by the nextFocus ids.
 */
package com.obrora;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class CorrectedForcusWrapper extends FrameLayout {
    /**
     * Target view ids are looked up from the root view; -1 means no target, leaving the move to
     * the default handling.
     */
    private int nextFocusUp = -1;
    private int nextFocusDown = -1;
    private int nextFocusLeft = -1;
    private int nextFocusRight = -1;
    /**
     * Index, within the first child, of the grandchild that last contained focus; -1 when it is
     * not known.
     */
    private int focusedChildIndex = -1;

    //vertical or horizontal orientation
    private boolean vertical = true;

    public CorrectedForcusWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When vertical is set, up and down count as moves across the wrapper; otherwise left and
     * right do.
     */
    private boolean isExitDirection(int direction) {
        return (vertical && (direction == FOCUS_UP || direction == FOCUS_DOWN)) ||
                (!vertical && (direction == FOCUS_LEFT || direction == FOCUS_RIGHT));
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // The wrapper stands in for its descendants only while focus is outside and the inner
        // container has children. Once focus is inside, or the move runs along the other axis,
        // descendants are offered as usual so focus can move between grandchildren.
        if (!hasFocus() && getGrandChildCount() != 0 && isExitDirection(direction)) {
            views.add(this);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    /**
     * Override focus search in the focus group to honor
     * nextFocusDown/nextFocusUp values if necessary
     * */
    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        View nextFocus = null;
        // The four checks are exclusive by direction, so at most one lookup runs. Backward and
        // forward moves use the left and right ids.
        if (direction == View.FOCUS_UP && nextFocusUp != -1) {
            nextFocus = getRootView().findViewById(nextFocusUp);
        }

        if (direction == View.FOCUS_DOWN && nextFocusDown != -1)
            nextFocus = getRootView().findViewById(nextFocusDown);

        if ((direction == View.FOCUS_LEFT || direction == View.FOCUS_BACKWARD) && nextFocusLeft != -1)
            nextFocus = getRootView().findViewById(nextFocusLeft);

        if ((direction == View.FOCUS_RIGHT || direction == View.FOCUS_FORWARD) && nextFocusRight != -1)
            nextFocus = getRootView().findViewById(nextFocusRight);

        // An id not found under the root leaves nextFocus null, and the move falls through to the
        // default handling.
        if (nextFocus != null) {
            nextFocus.requestFocus();
            return true;
        }

        return super.dispatchUnhandledMove(focused, direction);
    }

    /**
     * Assumes the first child, when present, is a ViewGroup; with no child it reports 0.
     */
    int getGrandChildCount() {
        ViewGroup parent = (ViewGroup) getChildAt(0);
        return parent != null ? parent.getChildCount() : 0;
    }

    public int getNextFocusDown() {
        return nextFocusDown;
    }

    public int getNextFocusLeft() {
        return nextFocusLeft;
    }

    public int getNextFocusRight() {
        return nextFocusRight;
    }

    public int getNextFocusUp() {
        return nextFocusUp;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        // Only the index is restored here; focus itself moves later, when requestFocus is called.
        this.focusedChildIndex = ss.focusedIndex;

        super.onRestoreInstanceState(ss.getSuperState());
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.focusedIndex = focusedChildIndex;

        return ss;
    }

    /**
     * Parent in {@link View#requestChildFocus(View, View)} is not necessary
     * a direct child, so we unwrap view hierarchy to find direct parent
     * and map this view into child index spaze in parent
     * @param child
     *     the direct child of this ViewGroup containing
     *     <code>focused</code> or, if focused is a direct child
     *     of this group, focused
     *
     * @param focused
     *     the child of this ViewGroup that now has focus
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);

        // Walks up from focused until it reaches the view whose parent is child, which is a
        // grandchild of this wrapper. For example, wrapper > row > cell 2 > button gives index 2.
        // If focused is child itself, the walk climbs past the wrapper and ends at null, giving
        // -1.
        View view = focused;
        while (view != null && view.getParent() != child) {
            //proceed upstairs even if parent is not viewgroup (and so either null or not ViewGroup what should lead us to null in short time
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }

        if (view != null) {
            // view's parent is child, so the cast to ViewGroup holds.
            focusedChildIndex = ((ViewGroup) child).indexOfChild(view);
        } else {
            focusedChildIndex = -1;
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        ViewGroup parent = (ViewGroup) getChildAt(0);
        // The bounds check guards against an index saved for a container that now has fewer
        // children. If that grandchild refuses focus, the normal FrameLayout focus search runs
        // instead.
        if (parent != null && focusedChildIndex >= 0 && focusedChildIndex < getGrandChildCount()
                && parent.getChildAt(focusedChildIndex).requestFocus(direction, previouslyFocusedRect)) {
            return true;
        } else {
            return super.requestFocus(direction, previouslyFocusedRect);
        }
    }

    public void setNextFocusDown(int nextFocusDown) {
        this.nextFocusDown = nextFocusDown;
    }

    public void setNextFocusLeft(int nextFocusLeft) {
        this.nextFocusLeft = nextFocusLeft;
    }

    public void setNextFocusRight(int nextFocusRight) {
        this.nextFocusRight = nextFocusRight;
    }

    public void setNextFocusUp(int nextFocusUp) {
        this.nextFocusUp = nextFocusUp;
    }

    /**
     * Carries focusedChildIndex through the view's saved state, next to the superclass state.
     */
    static class SavedState extends View.BaseSavedState {

        int focusedIndex;

        SavedState(Parcel in) {
            super(in);
            this.focusedIndex = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The index is written after the superclass data, in the same order the Parcel
            // constructor reads it back; changing one order without the other corrupts restore.
            out.writeInt(this.focusedIndex);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Parcelable needs this creator so the framework can rebuild the state through the Parcel
         * constructor.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
