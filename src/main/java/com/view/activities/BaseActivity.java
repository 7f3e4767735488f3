/*
 * Supplies a shared base for the app's screens. It wraps the base context with the interface
 * language from Preferences, logs at creation whether the device reports TV UI mode, and acts as
 * the focus listener for child views. Call setOnFocusChangedListenerForChildren on a container to
 * register this activity on each child and to wire ListView row selection into onFocusChange.
 * onFocusChange sends each view to a type-specific highlight or skips it; otherwise it swaps in a
 * tinted background at half alpha and stores the old background in savedBackgrounds so that losing
 * focus can restore it.
 */
package com.view.activities;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrorio.ContentAsset;
import com.zennoza.FocusHighlighter;
import com.app.util.LocaleHelper;
import com.app.util.Preferences;
import com.app.util.ViewUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.syvitra.epg.EPG;
import com.elviren.tv.R;
import com.view.fragments.BaseFragment;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * Base class Activity that is used to construct others
 */
public abstract class BaseActivity extends FragmentBaseActivity implements BaseFragment.OnFragmentInteractionListener, View.OnFocusChangeListener {

    /**
     * Row view most recently passed to onFocusChange by a ListView item selection. It is
     * unhighlighted and replaced when another row is selected, and cleared when nothing is
     * selected.
     */
    View lastFocusedView = null;
    /**
     * Maps a view to the background it had when it gained focus. Hashtable rejects null values, so
     * views without a background are never stored, and this class never removes entries.
     */
    private Dictionary<View, Drawable> savedBackgrounds = new Hashtable<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources are resolved through the base context, so the language from Preferences must
        // be applied here, before onCreate inflates anything.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase, Preferences.getInterfaceLanguage()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The UI mode check only writes a log line; nothing else depends on its result.
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            Log.d("DeviceTypeRuntimeCheck", "Running on a TV Device");
        } else {
            Log.d("DeviceTypeRuntimeCheck", "Running on a non-TV Device");
        }
    }

    /**
     * Overriding on focus change for all child views:
     * highlights the focused view and restores it when focus is lost
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // The order of these early returns matters: any view caught here skips the generic
        // background swap and alpha change at the end.
        if (view instanceof NestedScrollView) return;
        // Views tagged "banner" are cast to LinearLayout, so any view carrying that tag must be a
        // LinearLayout or the cast throws.
        if (view.getTag() != null && view.getTag().equals("banner")) {
            new FocusHighlighter(this).animateCarouselFocus(hasFocus, (LinearLayout) view);
            return;
        }

        // Login screen containers and the rounded banner image keep their look on focus changes.
        if (view.getId() != 0 && (view.getId() == R.id.login_screen || view.getId() == R.id.login_form)) {
            return;
        }

        if (view.getId() != 0 && (view.getId() == R.id.banner_rounded_image_view)) {
            return;
        }

        if (view instanceof RecyclerView) return;

        if (view.getTag() != null && view.getTag().equals("navigation_drawer")) return;

        // Views whose tag is a ContentAsset get the asset highlight without the hasFocus flag
        // being passed, so the same call runs on both gain and loss.
        if (view.getTag() != null && view.getTag() instanceof ContentAsset) {
            ViewUtils.highlightAssetView(view);
            return;
        }

        // Image and card views are marked selected and focusable on both gain and loss. They then
        // fall through to the generic tint unless a later check returns first.
        if (view instanceof AppCompatImageView || view instanceof CardView) {
            view.setSelected(true);
            view.setFocusable(true);
        }

        if (view instanceof EPG) return;

        // Setting the adapter to itself makes the list rebuild its rows. On focus gain the
        // selection is restored from the tag, which the item-selected listener keeps at the last
        // position; with no tag it goes to row 0. For example, if row 3 was selected when focus
        // left, the tag is 3 and setSelection(3) returns to it. A tag that is not an Integer
        // leaves the selection unchanged.
        if (view instanceof ListView) {
            ListView listView = (ListView) view;
            listView.setAdapter(listView.getAdapter());
            if (hasFocus) {
                Object tag = listView.getTag();
                if (tag == null) {
                    listView.setSelection(0);
                } else {
                    if (tag instanceof Integer) {
                        listView.setSelection((Integer) tag);
                    }
                }
            }

            return;
        }

        if (view.getId() == R.id.carousel_see_more || view.getId() == R.id.remove) {
            new FocusHighlighter(this).animateFocus(hasFocus, view);
            return;
        }

        // When view has focus
        if (hasFocus) {

            // for a TextInputLayout the accepted child view to have focus is the EditText
            if (view instanceof TextInputLayout) {
                // Focus is handed to the first TextInputEditText child and the method returns, so
                // the wrapper layout is not tinted. If there is no such child, the layout falls
                // through and is tinted like any other view.
                for (View textInputChildView : ViewUtils.getChildViews((TextInputLayout) view)) {
                    if (textInputChildView instanceof TextInputEditText) {
                        textInputChildView.requestFocus();
                        return;
                    }
                }
            }

            ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.red_1_blend));
            Drawable background = view.getBackground();

            //save background for later restoration
            if (background != null) {
                // The background is read before setBackground replaces it; otherwise the tint
                // itself would be what gets restored.
                savedBackgrounds.put(view, background);
            }

            view.setBackground(colorDrawable);
            view.setAlpha(0.5F);
        } else {

            //restore background saved earlier
            Drawable background = savedBackgrounds.get(view);
            // A view that had no background when it gained focus gets a transparent ColorDrawable
            // on loss instead of keeping the tint.
            if (background != null) {
                view.setBackground(background);
            } else {
                view.setBackground(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            }
            view.setAlpha(1.0F);
        }
    }

    /**
     * Registers this activity as the focus listener for each view returned by
     * ViewUtils.getChildViews. ListViews also get a selection listener that moves the highlight
     * from row to row. Views added after this call are not covered.
     */
    public void setOnFocusChangedListenerForChildren(View view) {

        for (View child : ViewUtils.getChildViews(view)) {
            if (child instanceof ListView) {


                final ListView listView = (ListView) child;

                listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
                        // The previous row is unhighlighted first, so at most one row carries the
                        // focused look.
                        if (lastFocusedView != null) {
                            onFocusChange(lastFocusedView, false);
                        }
                        lastFocusedView = view;
                        // A row is tinted and its position stored only while the list itself holds
                        // focus. When the list lacks focus, lastFocusedView is still updated but
                        // the row stays plain.
                        if (listView.isFocused()) {
                            onFocusChange(view, true);
                            listView.setTag(position);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        if (lastFocusedView != null) {
                            onFocusChange(lastFocusedView, false);
                        }
                        lastFocusedView = null;
                        // Tag 0 makes the next focus gain on the list select the first row.
                        listView.setTag(0);
                    }
                });
                listView.setAdapter(listView.getAdapter());
            }

            if (child != null) {
                // The ListView receives the focus listener too, which is what triggers the
                // position restore in onFocusChange.
                child.setOnFocusChangeListener(this);
            }
        }
    }

    /**
     * Same as replaceFragment, but always adds the transaction to the back stack.
     */
    public void addFragment(int fragT, Fragment f, String fTag) {
        replaceFragment(fragT, f, fTag, true);
    }

    public void replaceFragment(int fragT, Fragment f, String fTag, boolean shouldAddToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // popBackStack only queues a pop, so the count stays fixed during the loop and one pop is
        // requested for each existing entry. The stack is emptied before the replace.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(fragT, f, fTag);

        // Without a back stack entry, Back does not return to the replaced fragment.
        if (shouldAddToBackStack) {
            transaction.addToBackStack(null);
        }

        // Commit the transaction
        transaction.commit();
    }

}
