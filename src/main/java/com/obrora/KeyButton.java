/*
 * Button that reads a type text from its attributes, records its own id in the shared Keyboard.ids
 * collection, and forwards key events to the listener of its keyboard field once that field is
 * assigned.
 */
package com.obrora;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.StyleableAttrs;

public class KeyButton extends AppCompatButton {

    public Keyboard keyboard;
    private String typeText;

    public KeyButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public String getTypeText() {
        return typeText;
    }

    public KeyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.KeyButton);
        for (int i = 0; i < a.getIndexCount(); ++i) {
            int attr = a.getIndex(i);
            // first attribute of KeyButton holds the type text
            if (attr == 0) {
                typeText = a.getString(attr);
            }
        }
        a.recycle();
        // Each id is added only once, and views without an id are skipped.
        if (getId() != 0 && getId() != NO_ID && !Keyboard.ids.contains(getId())) {
            Keyboard.ids.add(getId());
        }
        setOnKeyListener((v, keyCode, event) -> {
            // While keyboard is unassigned, returning false leaves the key to the button's default
            // handling.
            if (keyboard != null) {
                return keyboard.getOnKeyListener().onKey(v, keyCode, event);
            } else {
                return false;
            }
        });
    }
}
