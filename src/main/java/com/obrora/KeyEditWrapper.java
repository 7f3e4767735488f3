/*
 * FrameLayout with an edit-text background that redirects focus to a keyboard view named by an id.
 * The id comes from its attributes or from setKeyboardId. requestFocus looks that view up under
 * the root on every call and lets it take focus. When no id is set, the view is not found, or it
 * refuses focus, the wrapper focuses itself instead.
 */
package com.obrora;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.StyleableAttrs;
import com.elviren.tv.R;

public class KeyEditWrapper extends FrameLayout {

    private int keyboardId = NO_ID;
    private Keyboard keyboard;
    private Context context;

    public KeyEditWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The background is set first; readAttributes then fills keyboardId, which stays NO_ID
        // when the attribute is absent.
        setupBackground(context);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.KeyEditWrapper);
        for (int i = 0; i < a.getIndexCount(); ++i) {
            int attr = a.getIndex(i);
            // first attribute of KeyEditWrapper holds the keyboard id
            if (attr == 0) {
                keyboardId = a.getResourceId(attr, NO_ID);
            }
        }
        a.recycle();
    }

    private void setupBackground(Context context) {
        this.context = context;
        setBackground(context.getDrawable(R.drawable.edittext_background));
    }

    public int getKeyboardId() {
        return keyboardId;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        boolean result = false;
        if (keyboardId != NO_ID) {
            View rootView = getRootView();
            if (rootView != null) {
                // The lookup repeats on each request, so a keyboard added or replaced after
                // inflation is still found.
                keyboard = rootView.findViewById(keyboardId);
            }
            if (keyboard != null) {
                result = keyboard.requestFocus();
            }
        }
        // result is true only if the keyboard took focus; otherwise the ordinary FrameLayout focus
        // path decides.
        return !result ? super.requestFocus(direction, previouslyFocusedRect) : result;
    }

    public void setKeyboardId(int keyboardId) {
        this.keyboardId = keyboardId;
    }
}
