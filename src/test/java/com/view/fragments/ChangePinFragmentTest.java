/*
 * Tests ChangePinFragment through its old, new and repeat PIN fields. submit fills all three
 * fields, fires the done action on the repeat field, and runs the host for 500 ms so that replies
 * and dialogs can arrive. error reads an error layout's message only while that layout is shown.
 * The cases are a wrong old PIN refused by the backend, local length and repeat checks that send
 * nothing, and removing the PIN, after which the protected channels editor opens with no PIN step.
 */
package com.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.leanback.app.BrowseSupportFragment;

import com.elviren.tv.AppHost;
import com.elviren.tv.R;
import com.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.elviren.tv.FavoriteChannelListsTest.fragment;
import static com.elviren.tv.ParentalPinTest.closeMessage;
import static com.elviren.tv.ParentalPinTest.openChangePin;

/** ChangePinFragment's checks: the backend's old-PIN check, the length and repeat rules, removal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ChangePinFragmentTest {

    @Test
    public void aWrongOldPinShowsTheWrongPinMessage() throws Exception {
        AppHost.prepare();
        MainActivity main = openChangePin();
        // The old PIN 11111111 differs from 12345678, which the removal test accepts as correct.
        // The new PIN and its repeat are equal eight-digit values, so only the old-PIN check can
        // refuse this submission.
        submit(main, "11111111", "24682468", "24682468");

        assertEquals(main.getString(R.string.fragment_login_wrong_pin), closeMessage());
        // After the refusal the user stays on the PIN screen.
        assertTrue(AppHost.visibleFragments(main).contains("ChangePinFragment"));
    }

    @Test
    public void aShortPinOrAnotherRepeatShowsItsErrorAndSendsNothing() throws Exception {
        AppHost.prepare();
        MainActivity main = openChangePin();
        // A four-digit PIN is expected to fail the length rule locally.
        View screen = submit(main, "12345678", "2468", "2468");
        assertEquals(main.getString(R.string.fragment_login_error_pin_invalid), error(screen, R.id.pin_error_layout));

        // The same screen is filled again; the repeat differs from the new PIN only in its last
        // digit.
        submit(main, "12345678", "24682468", "24682469");
        assertEquals(main.getString(R.string.fragment_login_error_repeat_pin_invalid), error(screen, R.id.repeat_pin_error_layout));
        // An empty latest-dialog slot shows that neither local refusal led to a reply dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void removingThePinAfterConfirmingOpensTheLockedChannelsWithoutAsking() throws Exception {
        AppHost.prepare();
        MainActivity main = openChangePin();
        View screen = fragment(main, "ChangePinFragment").getView();
        ((EditText) screen.findViewById(R.id.oldPin)).setText("12345678");
        screen.findViewById(R.id.custom_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.fragment_deleted_pin_success_message), closeMessage());

        // The menu and row clicks that follow act on the activity returned by AppHost.follow.
        main = (MainActivity) AppHost.follow(main);
        AppHost.openMenuEntry(main, main.getString(R.string.navigation_drawer_settings));
        // Row 2, item 3 of the settings must open the protected channels editor directly, now that
        // no PIN is set.
        AppHost.clickRowItem((BrowseSupportFragment) fragment(main, "SettingsFragment"), 2, 3);
        assertTrue(AppHost.visibleFragments(main).contains("UpdateProtectedChannelsBrowseFragment"));
    }

    private static View submit(MainActivity main, String oldPin, String pin, String repeat) {
        View screen = fragment(main, "ChangePinFragment").getView();
        ((EditText) screen.findViewById(R.id.oldPin)).setText(oldPin);
        ((EditText) screen.findViewById(R.id.pin)).setText(pin);
        EditText repeatField = screen.findViewById(R.id.repeatePin);
        repeatField.setText(repeat);
        // Submitting is done through the keyboard's done action on the repeat field, not through a
        // button.
        repeatField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Waits 500 ms so that queued work and any backend reply finish before the caller reads
        // errors or dialogs.
        AppHost.run(500);
        return screen;
    }

    private static String error(View screen, int layout) {
        View errorLayout = screen.findViewById(layout);
        // Gives null for a hidden layout, so an assertEquals against a message fails instead of
        // matching stale text.
        return errorLayout.isShown() ? ((TextView) errorLayout.findViewById(R.id.error_message)).getText().toString() : null;
    }
}
