/*
 * Checks text from form fields and shows or hides an error panel to match. Each validate method
 * reads an EditText and runs one predicate. On success it makes the layout invisible. On failure
 * it makes the layout visible and writes a message into its child with id error_message. Either
 * way it returns the predicate's result, so the layout passed in must contain that child. The
 * string predicates for length and phone checks can also be called on their own.
 */
package com.app.util;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.elviren.tv.R;

public class InputValidator {

    /**
     * Passes for any non-empty text, even a single space; failure reuses the invalid-password
     * message.
     */
    public static boolean validatePasswordPresent(EditText editText, RelativeLayout errorLayout) {
        if (isNotEmpty(editText.getText().toString())) {
            // INVISIBLE rather than GONE keeps the panel's space, so the form does not shift when
            // the error appears or clears.
            errorLayout.setVisibility(RelativeLayout.INVISIBLE);
            return true;
        } else {
            errorLayout.setVisibility(RelativeLayout.VISIBLE);
            TextView errorMessage = errorLayout.findViewById(R.id.error_message);
            errorMessage.setText(R.string.fragment_login_error_password_invalid);
            return false;
        }
    }

    /**
     * Requires a non-null string; only the length is checked.
     */
    public static boolean isNotEmpty(final String value) {
        return value.length() > 0;
    }

    public static boolean validatePassword(EditText editText, RelativeLayout errorLayout) {
        if (isValidPassword(editText.getText().toString())) {
            errorLayout.setVisibility(RelativeLayout.INVISIBLE);
            return true;
        } else {
            errorLayout.setVisibility(RelativeLayout.VISIBLE);
            TextView errorMessage = errorLayout.findViewById(R.id.error_message);
            errorMessage.setText(R.string.fragment_login_error_password_invalid);
            return false;
        }
    }

    /**
     * Needs at least 8 characters: 'abcdefg' (7) fails and 'abcdefgh' (8) passes. What the
     * characters are is not checked.
     */
    public static boolean isValidPassword(final String value) {
        return value.length() > 7;
    }

    /**
     * Patterns.PHONE must match the whole string and its length must be exactly 8. Spaces, dots or
     * dashes that the pattern accepts count toward that length, so '1234 567' has 8 characters.
     */
    public static boolean isEightDigitPhone(String phone) {
        return (!TextUtils.isEmpty(phone) && Patterns.PHONE.matcher(phone).matches() && phone.length() == 8);
    }

    public static boolean isElevenDigitPhone(String phone) {
        return (!TextUtils.isEmpty(phone) && Patterns.PHONE.matcher(phone).matches() && phone.length() == 11);
    }

    /**
     * Reuses the password rule, so a PIN also needs at least 8 characters; only the error message
     * differs.
     */
    public static boolean validatePin(EditText editText, RelativeLayout errorLayout) {
        if (isValidPassword(editText.getText().toString())) {
            errorLayout.setVisibility(RelativeLayout.INVISIBLE);
            return true;
        } else {
            errorLayout.setVisibility(RelativeLayout.VISIBLE);
            TextView errorMessage = errorLayout.findViewById(R.id.error_message);
            errorMessage.setText(R.string.fragment_login_error_pin_invalid);
            return false;
        }
    }

    /**
     * Both phone validators show the same message; this one wants 8 characters and
     * validateLongPhone wants 11.
     */
    public static boolean validateShortPhone(TextInputEditText editText, RelativeLayout errorLayout) {
        if (isEightDigitPhone(editText.getText().toString())) {
            errorLayout.setVisibility(RelativeLayout.INVISIBLE);
            return true;
        } else {
            errorLayout.setVisibility(RelativeLayout.VISIBLE);
            TextView errorMessage = errorLayout.findViewById(R.id.error_message);
            errorMessage.setText(R.string.fragment_forgot_password_error_phone);
            return false;
        }
    }

    public static boolean validateLongPhone(TextInputEditText editText, RelativeLayout errorLayout) {
        if (isElevenDigitPhone(editText.getText().toString())) {
            errorLayout.setVisibility(RelativeLayout.INVISIBLE);
            return true;
        } else {
            errorLayout.setVisibility(RelativeLayout.VISIBLE);
            TextView errorMessage = errorLayout.findViewById(R.id.error_message);
            errorMessage.setText(R.string.fragment_forgot_password_error_phone);
            return false;
        }
    }

    /**
     * Fails when either field is empty or when the repeat differs from the first. Matching is
     * exact and case-sensitive, so 'Secret12' against 'secret12' fails, and no length rule is
     * applied here.
     */
    public static boolean validateRepeatPassword(EditText editText, EditText editTextRepeat, RelativeLayout errorLayout) {
        boolean valid = true;

        // String.valueOf turns a null Editable into the text 'null' rather than throwing.
        String password = String.valueOf(editText.getText());
        String passwordRepeat = String.valueOf(editTextRepeat.getText());

        if (password.isEmpty() || passwordRepeat.isEmpty()) {
            valid = false;
        }

        if (!password.isEmpty() && !passwordRepeat.equals(password)) {
            valid = false;
        }

        if (valid) {
            errorLayout.setVisibility(RelativeLayout.INVISIBLE);
            return true;
        } else {

            errorLayout.setVisibility(RelativeLayout.VISIBLE);
            TextView errorMessage = errorLayout.findViewById(R.id.error_message);
            errorMessage.setText(R.string.fragment_login_error_repeat_password_invalid);
            return false;
        }
    }

    /**
     * Same logic as validateRepeatPassword, with the PIN mismatch message.
     */
    public static boolean validateRepeatPin(EditText editText, EditText editTextRepeat, RelativeLayout errorLayout) {
        boolean valid = true;

        String pin = String.valueOf(editText.getText());
        String pinRepeat = String.valueOf(editTextRepeat.getText());

        if (pin.isEmpty() || pinRepeat.isEmpty()) {
            valid = false;
        }

        if (!pin.isEmpty() && !pinRepeat.equals(pin)) {
            valid = false;
        }
        if (valid) {
            errorLayout.setVisibility(RelativeLayout.INVISIBLE);
            return true;
        } else {
            errorLayout.setVisibility(RelativeLayout.VISIBLE);
            TextView errorMessage = errorLayout.findViewById(R.id.error_message);
            errorMessage.setText(R.string.fragment_login_error_repeat_pin_invalid);
            return false;
        }
    }

}
