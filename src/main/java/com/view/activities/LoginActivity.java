/*
 * Hosts the login screen. It reads an optional content asset and carousel element from the
 * launching intent, passes them to a LoginFragment when present, and shows that fragment without a
 * back stack entry. Back either skips login, when the fragment reports that auto-login is enabled,
 * or asks for confirmation to exit. Digit keys are consumed.
 */
package com.view.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lanrorio.ContentAsset;
import com.lanrorio.ContentElement;
import com.app.util.Dialogs;
import com.app.util.LocaleHelper;
import com.elviren.tv.R;
import com.view.fragments.LoginFragment;

public class LoginActivity extends BaseActivity {

    /**
     * Kept as a field so onBackPressed can query it; it is assigned in onCreate before any key
     * handling.
     */
    private LoginFragment loginFragment;
    private ContentAsset assetTitle;
    private ContentElement carouselElement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        LocaleHelper.applyLocale(getBaseContext(), "ES");


        // Extracting the Extras from the intent
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("asset_title_extra")) {
            assetTitle = (ContentAsset) extras.getSerializable("asset_title_extra");
            // The asset's details data is set to null before the asset is handed to the fragment.
            assetTitle.getDetails().setData(null);
            carouselElement = (ContentElement) extras.getSerializable("carousel_element_extra");
        }

        // When having extras we should send them over to the Login Fragment
        if (assetTitle != null) {
            // The carousel element can still be null here if the intent held the asset key but no
            // element.
            loginFragment = LoginFragment.newInstance(false, assetTitle, carouselElement);
        } else {
            loginFragment = LoginFragment.newInstance(false);
        }

        replaceFragment(R.id.login_container, loginFragment, "LoginFragment", false);
    }

    @Override
    public void onBackPressed() {
        if (loginFragment.isAutoLoginEnabled()) {
            loginFragment.onLoginSkipped();
        } else {
            Dialogs.showConfirmDialog(this, false,
                    R.string.dialog_exit_title, R.string.dialog_exit_message,
                    R.string.dialog_exit_button_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            System.exit(0);
                            finish();
                        }
                    },
                    R.string.dialog_exit_button_cancel, (dialog, which) -> {});
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // digit keys are swallowed on the login screen
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
            case KeyEvent.KEYCODE_0:
                // Returning true marks the digit as handled, so it never reaches the default key
                // handling.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
