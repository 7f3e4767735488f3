/*
 * A Robolectric test of the parental PIN: the PIN is changed in Settings, a channel is locked with
 * the new PIN, and in live TV that channel's overlay opens only with the new PIN. The public
 * static helpers openChangePin, closeMessage and enterPin can be used by other tests. closeMessage
 * and enterPin poll ShadowAlertDialog's latest dialog until it shows the expected button or input,
 * and only then act on it. Fragments and the guide controller are looked up through
 * FavoriteChannelListsTest helpers.
 */
package com.elviren.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.leanback.app.BrowseSupportFragment;

import com.syvitra.epg.ProgramGuideController;
import com.view.activities.MainActivity;
import com.viewmodel.PinViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

/** J16: a new parental PIN set in Settings, a channel locked with it and unlocked in live TV. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ParentalPinTest {

    @Test
    public void aChannelLockedBehindANewPinOpensOnlyWithThatPin() throws Exception {
        AppHost.prepare();
        MainActivity main = openChangePin();
        // The screen's fields are the old PIN, the new PIN and its repeat.
        View pinScreen = FavoriteChannelListsTest.fragment(main, "ChangePinFragment").getView();
        ((EditText) pinScreen.findViewById(R.id.oldPin)).setText("12345678");
        ((EditText) pinScreen.findViewById(R.id.pin)).setText("24682468");
        EditText repeat = pinScreen.findViewById(R.id.repeatePin);
        repeat.setText("24682468");
        // The Done action on the repeat field submits the change; no button is clicked.
        repeat.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(main.getString(R.string.fragment_change_pin_success_message), closeMessage());
        // main is replaced by whatever activity AppHost.follow reports, and the later steps use
        // that one.
        main = (MainActivity) AppHost.follow(main);

        AppHost.openMenuEntry(main, main.getString(R.string.navigation_drawer_settings));
        // Row 2, item 3 of Settings opens the protected-channels editor, which first asks for the
        // new PIN.
        AppHost.clickRowItem((BrowseSupportFragment) FavoriteChannelListsTest.fragment(main, "SettingsFragment"), 2, 3);
        enterPin("24682468");
        BrowseSupportFragment editor = (BrowseSupportFragment) FavoriteChannelListsTest.fragment(main, "UpdateProtectedChannelsBrowseFragment");
        AppHost.runUntil(() -> AppHost.visibleTexts(editor.getView()).contains("Canal Uno"), 5000);
        // Item 0 of row 2 is the channel the test later expects to be "Canal Uno". Item 0 of row 0
        // then closes the editor back to Settings, as the next assertion checks.
        AppHost.clickRowItem(editor, 2, 0);
        AppHost.clickRowItem(editor, 0, 0);
        assertTrue(AppHost.visibleFragments(main).contains("SettingsFragment"));
        // A fresh PinViewModel reads the saved lock list, which must hold channel id 1 only.
        assertEquals(Collections.singletonList(1),
                new PinViewModel(RuntimeEnvironment.getApplication()).getLockedChannels(main).getChannelIds());

        AppHost.openMenuEntry(main, "TV en directo");
        // live is a copy that never changes, because main is reassigned above and so the lambda
        // below cannot capture it.
        MainActivity live = main;
        ProgramGuideController guide = FavoriteChannelListsTest.controller(live);
        // Waits until channels are loaded, one is playing and the PIN overlay is shown.
        AppHost.runUntil(() -> guide.getChannels().size() > 0 && guide.getPlayingChannel() != null
                && live.findViewById(R.id.enter_pin_view) != null && live.findViewById(R.id.enter_pin_view).isShown(), 5000);
        View overlay = main.findViewById(R.id.enter_pin_view);
        assertTrue(overlay.isShown());
        // DPAD_CENTER on the overlay opens the PIN dialog. The old PIN gives the wrong-PIN message
        // and leaves the overlay in place.
        AppHost.pressKey(main, KeyEvent.KEYCODE_DPAD_CENTER);
        enterPin("12345678");
        assertEquals(main.getString(R.string.fragment_login_wrong_pin), closeMessage());
        assertTrue(overlay.isShown());
        AppHost.pressKey(main, KeyEvent.KEYCODE_DPAD_CENTER);
        enterPin("24682468");
        // The new PIN hides the overlay and the locked channel plays.
        assertFalse(overlay.isShown());
        assertEquals("Canal Uno", FavoriteChannelListsTest.controller(main).getPlayingChannel().getTitle());
    }

    /** Signs in as the demo user and opens Settings, then its profile row's PIN item. */
    public static MainActivity openChangePin() throws Exception {
        MainActivity main = (MainActivity) AppHost.startSignedIn();
        AppHost.openMenuEntry(main, main.getString(R.string.navigation_drawer_settings));
        // Row 2, item 2 of Settings opens the change-PIN screen.
        AppHost.clickRowItem((BrowseSupportFragment) FavoriteChannelListsTest.fragment(main, "SettingsFragment"), 2, 2);
        return main;
    }

    /** Waits for a message dialog, returns its message and closes it with its OK button. */
    public static String closeMessage() {
        // Waits up to 5000 for a showing dialog whose neutral button is visible, so a PIN-entry
        // dialog is not mistaken for a message.
        AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).isShown(), 5000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is read before the click closes the dialog. String.valueOf turns a null
        // message into "null" instead of throwing.
        String message = String.valueOf(shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppHost.run(300);
        return message;
    }

    /** Types the PIN into the shown PIN dialog and presses its OK button. */
    public static void enterPin(String pin) {
        // Requiring the R.id.input view tells a PIN dialog apart from a message dialog.
        AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.input) != null, 3000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close, then runs 500 more so the result of the PIN check can
        // take effect.
        AppHost.runUntil(() -> !dialog.isShowing(), 5000);
        AppHost.run(500);
    }
}
