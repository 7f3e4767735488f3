/*
 * Shows the password change screen by placing an AddNewPasswordFragment in the layout's container,
 * without a back stack entry, as soon as the activity is created.
 */
package com.view.activities;

import android.os.Bundle;

import com.elviren.tv.R;
import com.view.fragments.AddNewPasswordFragment;

public class ShouldChangePasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_should_change_password);

        // Show a fragment to change password
        replaceFragment(R.id.container, AddNewPasswordFragment.newInstance(), "AddNewPasswordFragment", false);
    }
}
