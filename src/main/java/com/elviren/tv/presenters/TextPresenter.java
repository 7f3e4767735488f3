/*
 * Shows String items as bold, focusable text views. A text view turns colorAccent while selected
 * and white_1 otherwise, through a setSelected override on the view itself. Null or non-String
 * items leave any text from an earlier bind in place.
 */
package com.elviren.tv.presenters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.leanback.widget.Presenter;

import com.elviren.tv.R;

public class TextPresenter extends Presenter {

    private final Context context;

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // The holder's view is always the AppCompatTextView made in onCreateViewHolder, so the
        // cast holds.
        TextView header = ((TextView) viewHolder.view);

        if (item != null && item instanceof String) {
            header.setText((String)item);
        }
    }



    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {

        AppCompatTextView textView = new AppCompatTextView(context) {
            @Override
            public void setSelected(boolean selected) {
                // The color follows the selection state each time leanback changes it, before the
                // normal selection handling runs.
                if (selected) {
                    setTextColor(context.getResources().getColor(R.color.colorAccent));
                }
                else {
                    setTextColor(context.getResources().getColor(R.color.white_1));
                }
                super.setSelected(selected);
            }
        };
        // Starts with the unselected color, because setSelected may not be called before the first
        // draw.
        textView.setTextColor(context.getResources().getColor(R.color.white_1));
        // Set the text to bold
        textView.setTypeface(null, Typeface.BOLD);
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);

        return new TextViewHolder(textView);
    }

    public TextPresenter(Context context) {
        this.context = context;
    }

    /**
     * A plain holder, since all the state lives in the text view itself.
     */
    public class TextViewHolder extends ViewHolder {
        public TextViewHolder(View view) {
            super(view);
        }
    }
}
