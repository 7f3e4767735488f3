package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;

import com.melrora.BaseViewHolder;
import com.view.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Every view below the given one, depth first; empty for a view that is no ViewGroup.
     */
    public static List<View> getChildViews(View view) {
        List<View> children = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                children.add(child);
                children.addAll(getChildViews(child));
            }
        }
        return children;
    }

    /**
     * An asset card grows while it has focus and goes back to its size when it loses it.
     */
    public static void highlightAssetView(View view) {
        float scale = view.hasFocus() ? 1.1f : 1.0f;
        view.setSelected(view.hasFocus());
        view.animate().scaleX(scale).scaleY(scale).setDuration(150).start();
    }

    /**
     * Lets the hosting activity's focus highlight follow the views below the given one.
     */
    public static void prepareView(Context context, View view) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).setOnFocusChangedListenerForChildren(view);
        }
    }

    /**
     * Makes a card focusable and lets the hosting activity's focus highlight follow it.
     */
    public static void setupViewHolder(BaseViewHolder viewHolder) {
        View rootView = viewHolder.rootView;
        rootView.setFocusable(true);
        // A card in a dialog has the dialog's themed wrapper of the activity as its context.
        Context context = rootView.getContext();
        while (!(context instanceof BaseActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof BaseActivity) {
            rootView.setOnFocusChangeListener((BaseActivity) context);
        }
    }

    /**
     * Lets the view grow and shrink slightly, over and over, to draw the eye.
     */
    public static void startPulse(View view) {
        ScaleAnimation pulse = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(600);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        view.startAnimation(pulse);
    }

    public static void requestFocusSafely(View view) {
        if (view != null) {
            view.requestFocus();
        }
    }

    public static void setAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            view.setPadding(left, top, right, bottom);
        }
    }
}
