package com.view.activities;

import android.os.Bundle;

import com.elviren.tv.R;
import com.view.fragments.RegistrationFragment;

/**
 * Registration host. It starts on RegistrationFragment; the registration fragments move between
 * their steps through replaceFragment into registration_container.
 */
public class RegistrationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registration);

        // The first step is the root content of this screen and is not put on the back stack.
        if (savedInstanceState == null) {
            replaceFragment(R.id.registration_container, RegistrationFragment.newInstance(), RegistrationFragment.TAG2, false);
        }
    }
}
