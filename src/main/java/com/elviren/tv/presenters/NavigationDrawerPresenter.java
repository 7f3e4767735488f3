/*
 * Shows ImageItem drawer rows, each with a title, two copies of its image and a sliding selection
 * effect. When a row gains focus, its SelectionAnimator slides its layers in. The row held in
 * selectedView slides out, and the direction comes from comparing the new position with
 * selectedPosition. The focus listener reads and writes selectedView and selectedPosition, and
 * clearSelection also changes selectedView. viewsByPosition keeps the most recently bound view for
 * each position so that restoreFocus can focus the row at MainActivity's selected menu index. A
 * click on any row calls handleMenuBack on the context, which must be a MainActivity.
 */
package com.elviren.tv.presenters;

import android.animation.TimeAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.AppConfig;
import com.lanrorio.ImageItem;
import com.elviren.tv.R;
import com.app.util.ImageLoader;
import com.view.activities.MainActivity;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;

public class NavigationDrawerPresenter extends Presenter {

    /**
     * The row currently slid into its selected state. It is null before the first focus and after
     * clearSelection.
     */
    private ViewGroup selectedView = null;

    /**
     * The index in items of the last focused row. It starts at 0 and clearSelection does not reset
     * it.
     */
    private int selectedPosition;

    // Row views by position, used to restore the focus
    private Dictionary<Integer, View> viewsByPosition = new Hashtable<Integer, View>();

    private Context context;

    /**
     * Used only to find a bound item's position with indexOf. Duplicate items resolve to the first
     * index, and an item not in the list gives -1.
     */
    private final ArrayList<ImageItem> items;


    public NavigationDrawerPresenter(Context context, ArrayList<ImageItem> items) {
        this.context = context;

        this.items = items;
    }

    /**
     * Creates at most one animator per row view and caches it in the view's tag. Later slides on
     * the same view reuse it, so slideTo's cancel stops the animation already running on that
     * view.
     */
    private SelectionAnimator getAnimator(ViewGroup view) {
        SelectionAnimator animator = (SelectionAnimator) view.getTag(R.id.custom_focus_animator);
        if (animator == null) {
            animator = new SelectionAnimator(view, SELECTION_ANIMATION_DURATION);
            view.setTag(R.id.custom_focus_animator, animator);
        }
        return animator;
    }

    // Slides the selected and unselected layers of a drawer row horizontally
    static class SelectionAnimator implements TimeAnimator.TimeListener {

        private final ViewGroup container;
        private final int durationMs;
        private final TimeAnimator animator = new TimeAnimator();
        private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        /**
         * 140dp converted to pixels, worked out again on each slideTo call.
         */
        private float width;
        private boolean movingRight = false;

        /**
         * Taken from slideTo's rightToleft. When true, the offset runs from width down to 0; when
         * false, it runs from 0 up to width.
         */
        private boolean reversed = false;

        private float startOffset;
        private float offsetDelta;
        private float currentOffset = 0;

        SelectionAnimator(ViewGroup container, int durationMs) {
            this.container = container;
            this.durationMs = durationMs;
            animator.setTimeListener(this);
        }

        /**
         * In all four cases, selectedLayout and selectedContainer get equal and opposite margins,
         * so the two layers always move in opposite directions by currentOffset. movingRight and
         * reversed only decide which side each layer moves toward.
         */
        private void applyMargins() {
            RelativeLayout.LayoutParams params_selected = (RelativeLayout.LayoutParams) container.findViewById(R.id.selectedLayout).getLayoutParams();
            RelativeLayout.LayoutParams params_not_selected = (RelativeLayout.LayoutParams) container.findViewById(R.id.selectedContainer).getLayoutParams();

            if (reversed) {
                if (movingRight) {
                    params_selected.rightMargin = (int) currentOffset;
                    params_selected.leftMargin = (int) -currentOffset;
                } else {
                    params_selected.leftMargin = (int) currentOffset;
                    params_selected.rightMargin = (int) -currentOffset;
                }
            } else {
                if (movingRight) {
                    params_selected.leftMargin = (int) currentOffset;
                    params_selected.rightMargin = (int) -currentOffset;
                } else {
                    params_selected.rightMargin = (int) currentOffset;
                    params_selected.leftMargin = (int) -currentOffset;
                }
            }

            if (reversed) {
                if (!movingRight) {
                    params_not_selected.rightMargin = (int) currentOffset;
                    params_not_selected.leftMargin = (int) -currentOffset;
                } else {
                    params_not_selected.leftMargin = (int) currentOffset;
                    params_not_selected.rightMargin = (int) -currentOffset;
                }
            } else {
                if (!movingRight) {
                    params_not_selected.leftMargin = (int) currentOffset;
                    params_not_selected.rightMargin = (int) -currentOffset;
                } else {
                    params_not_selected.rightMargin = (int) currentOffset;
                    params_not_selected.leftMargin = (int) -currentOffset;
                }
            }

            // Both layers are fixed to the same width as the slide distance.
            params_selected.width = (int) width;
            params_not_selected.width = (int) width;

            container.findViewById(R.id.selectedLayout).setLayoutParams(params_selected);
            container.findViewById(R.id.selectedContainer).setLayoutParams(params_not_selected);

            container.requestLayout();
        }

        void slide(boolean rightToleft, boolean movingRight) {
           slideTo(rightToleft, movingRight, true);
        }

        void slideTo(boolean rightToleft, boolean movingRight, boolean animate) {
            // Ends any animation running on this row before its direction and offsets are
            // replaced.
            cancel();


            this.movingRight = movingRight;
            this.reversed = rightToleft;

            // Only RelativeLayout containers are animated. Others keep the new flags but get no
            // margins, because applyMargins casts to RelativeLayout params.
            if (!(container instanceof RelativeLayout)) {
                return;
            }

            // Converts to pixels and truncates. For example, at density 2.0 this is 280px.
            width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, container.getContext().getResources().getDisplayMetrics());


                // With rightToleft true, the start is 280 and the delta below is -280, so the
                // offset ends at 0. With rightToleft false, it goes from 0 to 280.
                currentOffset = startOffset = (rightToleft ? width : 0);;


            offsetDelta =(rightToleft ? -width : width);

            if (animate) {
                // The start offset is applied at once, so the first frame does not show margins
                // left over from the last slide.
                applyMargins();
                animator.start();
            }
            else {
                // Jumps straight to the end, for example 280 + (-280) = 0 for a row sliding in.
                currentOffset = startOffset + offsetDelta;
                applyMargins();
            }

        }

        void cancel() {
            animator.end();
        }

        @Override
        public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
            float fraction;
            // Progress is capped at 1 and the animator ends once the duration has passed. With 150
            // ms and totalTime 75, the fraction is 0.5. The accelerate-decelerate curve maps 0.5
            // to 0.5, so the offset is 280 - 280 * 0.5 = 140.
            if (totalTime >= durationMs) {
                fraction = 1f;
                animator.end();
            } else {
                fraction = (float) ((double) totalTime / durationMs);
            }
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }


                currentOffset = startOffset + offsetDelta * fraction;


            applyMargins();
        }


    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        final ViewHolder viewHolder = holder;
        ImageItem operatorSetting = ((ImageItem) item);
        // The position comes from the list, not from the adapter.
        final int position = items.indexOf(operatorSetting);

        viewHolder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setSelected(true);


                    if (viewHolder.view instanceof ViewGroup) {
                        if (selectedView != null) {
                          // movingRight is true when the new row comes before the previous one.
                          // For example, selectedPosition 3 and a newly focused row at 1 give
                          // true. This check must run before setSelectedPosition below, because it
                          // compares against the previous row.
                          getAnimator((ViewGroup)viewHolder.view).slide(true, getSelectedPosition() > position);
                          getAnimator(selectedView).slide(false, getSelectedPosition() > position);


                        } else {
                            // The first focus with nothing selected places the row in its final
                            // slid-in state without animating.
                            getAnimator((ViewGroup)viewHolder.view).slideTo(true, getSelectedPosition() > position, false);

                        }
                        // Only ViewGroup rows become selectedView, but the position below is
                        // recorded for every row.
                        selectedView = (ViewGroup) viewHolder.view;
                    }

                    setSelectedPosition(position);
                }
            }
        });

        if (operatorSetting.getTitle().equalsIgnoreCase(this.context.getResources().getString(R.string.navigation_drawer_sports)) ||
            operatorSetting.getTitle().equalsIgnoreCase(this.context.getResources().getString(R.string.navigation_drawer_exit)) ||
            operatorSetting.getTitle().equalsIgnoreCase(this.context.getResources().getString(R.string.toolbar_search_hint))
        ) {
            viewHolder.view.findViewById(R.id.seeMoreImageViewSelected).setVisibility(View.INVISIBLE);
         } else {
            viewHolder.view.findViewById(R.id.seeMoreImageViewSelected).setVisibility(View.VISIBLE);
        }

        // Titles are compared, ignoring case, with localized strings. Matching rows make the
        // see-more image INVISIBLE, which keeps its space in the layout, and all other rows show
        // it.
        if (operatorSetting.getTitle().equalsIgnoreCase(this.context.getResources().getString(R.string.navigation_drawer_exit)) ||
            operatorSetting.getTitle().equalsIgnoreCase(this.context.getResources().getString(R.string.navigation_drawer_my_watchlist)) ||
            operatorSetting.getTitle().equalsIgnoreCase(this.context.getResources().getString(R.string.navigation_drawer_settings)) ||
            operatorSetting.getTitle().equalsIgnoreCase(this.context.getResources().getString(R.string.toolbar_search_hint))
        ) {
            viewHolder.view.findViewById(R.id.seeMoreImageViewSelected).setVisibility(View.INVISIBLE);
         } else {
            viewHolder.view.findViewById(R.id.seeMoreImageViewSelected).setVisibility(View.VISIBLE);
        }



        // Overwrites any earlier view for this position. Entries are never removed, so a recycled
        // view can stay listed under older positions.
        viewsByPosition.put(position, viewHolder.view);
        viewHolder.view.setTag(viewHolder);
        ((TextView) viewHolder.view.findViewById(R.id.item_text_selected)).setText(operatorSetting.getTitle());
        ImageView imgView = viewHolder.view.findViewById(R.id.item_image);
        if (operatorSetting.getImageUrl() != null && !operatorSetting.getImageUrl().isEmpty()) {
            // String.replace changes every "sb" in the path. For example, "/sb/img.png" becomes
            // "/sb/public/img.png".
            String url = AppConfig.BASE_URL + operatorSetting.getImageUrl().replace("sb", "sb/public");
            ImageLoader.loadImageTopCropped(url, 400, 225).into(imgView);
        } else {
            // Items without an image URL use a local drawable resource instead.
            imgView.setImageResource(operatorSetting.getImageRes());
        }

        // The selected layer shows the same image as the normal layer, loaded the same way.
        ImageView imgViewSelected = viewHolder.view.findViewById(R.id.item_image_selected);
        if (operatorSetting.getImageUrl() != null && !operatorSetting.getImageUrl().isEmpty()) {
            String url = AppConfig.BASE_URL + operatorSetting.getImageUrl().replace("sb", "sb/public");
            ImageLoader.loadImageTopCropped(url, 400, 225).into(imgViewSelected);
        } else {
            imgViewSelected.setImageResource(operatorSetting.getImageRes());
        }
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).handleMenuBack();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Unlike the other rows here, the drawer row is not wrapped in a card view.
        View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_navigation_drawer_new, viewGroup, false);

        // Make the row focusable
        rowView.setFocusable(true);
        rowView.setFocusableInTouchMode(true);

        return new ViewHolder(rowView);
    }

    /**
     * Length in milliseconds of each slide, used by every SelectionAnimator this presenter
     * creates.
     */
    private static final int SELECTION_ANIMATION_DURATION = 150;

    public void clearSelection() {
        if (selectedView == null) return;

        // Slides the selected row out as a non-reversed, rightward slide, then forgets it.
        // selectedPosition stays unchanged.
        getAnimator(selectedView).slide(false, true);

        selectedView = null;
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Does nothing when the context is not a MainActivity or when no view has been bound for that
     * index.
     */
    public void restoreFocus() {
        if (context instanceof MainActivity) {
            int index = ((MainActivity) context).getSelectedMenuIndex();
            if (viewsByPosition.get(index) != null) {
                viewsByPosition.get(index).requestFocus();
            }
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}
