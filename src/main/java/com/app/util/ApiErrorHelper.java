/*
 * Maps failed Retrofit responses to error dialogs shown through Dialogs, choosing the message by
 * HTTP status code. Every method that takes a response falls back to the generic communication
 * error when that response is null. For a registration conflict (409), the statusCode field of the
 * JSON error body picks one of three dialogs: a phone-number message, an already-exists message
 * whose button opens LoginActivity, or the server error. The timeout and wrong-OTP methods show a
 * dialog only for the codes they list and show nothing for any other code.
 */
package com.app.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.elviren.tv.R;
import com.view.activities.LoginActivity;

import java.io.IOException;

import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiErrorHelper {

	/**
	 * Returns the "statusCode" string from the JSON error body. It returns "" when there is no
	 * body, the body is not JSON, the field is missing or reading fails, so callers can call
	 * equalsIgnoreCase without a null check.
	 */
	private static String extractStatusCode(Response response) {
		if (response.errorBody() != null) {
			try {
				JSONObject responseObject = new JSONObject(response.errorBody().string());
				return responseObject.getString("statusCode");
			} catch (JSONException | IOException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Shows generic communication error to the user
	 */
	public static void showCommunicationError(Activity context) {
		Dialogs.showDialog(context, R.string.error, R.string.communication_error, R.string.ok, null);
	}

	/**
	 * Shows generic error to the user
	 */
	public static void showError(Activity context) {
		// Delegates to the communication error, so the generic error and the communication error
		// are the same dialog.
		showCommunicationError(context);
	}

	/**
	 * Shows server error for a 500 answer, generic communication error for any other
	 */
	public static void showError(Activity context, Response error, DialogInterface.OnClickListener listener) {
		// Only 500 maps to server_error. Codes such as 404 or 503, and a null response, show
		// communication_error, and the listener is attached in both branches.
		if (error != null && error.code() == 500) {
			Dialogs.showDialog(context, R.string.error, R.string.server_error, R.string.ok, listener);
		} else {
			Dialogs.showDialog(context, R.string.error, R.string.communication_error, R.string.ok, listener);
		}
	}

	/**
	 * Picks the message by status: 404 shows not-found with a try-again-later button, 409 depends
	 * on the body's statusCode, 500 shows the server error, and 424 or any unlisted code shows the
	 * communication error.
	 */
	public static void showRegistrationError(Activity context, Response error, String msisdn) {
		if (error != null) {
			switch (error.code()) {
				case 404:
					Dialogs.showDialog(context, R.string.error, R.string.error_not_found, R.string.try_again_later, null);
					break;
				case 409:
					// For example, a body {"statusCode":"already_exists"} still matches the second
					// branch, because the comparison ignores case; an unreadable body gives "" and
					// lands on the server error.
					String statusCode = extractStatusCode(error);
					if (statusCode.equalsIgnoreCase("NOT_RECOGNIZED")) {
						// The entered msisdn is formatted into the message string, so the user
						// sees the number that was rejected.
						Dialogs.showTextDialog(context, context.getString(R.string.error),
								context.getString(R.string.fragment_partner_registration_error_msisdn, msisdn), context.getString(R.string.ok), null);
					} else if (statusCode.equalsIgnoreCase("ALREADY_EXISTS")) {
						Dialogs.showDialog(context, R.string.error, R.string.fragment_partner_registration_error_msisdn_already_exist,
								R.string.fragment_login_button_label_log_in, (dialog, which) -> {
									context.startActivity(new Intent(context, LoginActivity.class));
								});
					} else {
						Dialogs.showDialog(context, R.string.error, R.string.server_error, R.string.ok, null);
					}
					break;
				case 424:
					Dialogs.showDialog(context, R.string.error, R.string.communication_error, R.string.ok, null);
					break;
				case 500:
					Dialogs.showDialog(context, R.string.error, R.string.server_error, R.string.ok, null);
					break;
				default:
					Dialogs.showDialog(context, R.string.error, R.string.communication_error, R.string.ok, null);
					break;
			}
		} else {
			showCommunicationError(context);
		}
	}

	/**
	 * Shows communication timeout error to the user
	 */
	public static void showTimeoutError(Activity context, Response error, DialogInterface.OnClickListener resendListener) {
		if (error != null) {
			switch (error.code()) {
				// Only 408 offers a resend button wired to resendListener; the second button has
				// no listener and only closes the dialog.
				case 408:
					Dialogs.showConfirmDialog(context, false, R.string.error, R.string.time_out_error, R.string.fragment_send_code_resend_the_code,
							resendListener, R.string.ok, null);
					break;
				case 409:
					Dialogs.showDialog(context, R.string.error, R.string.time_out_error, R.string.ok, null);
					break;
				// Any code other than 408 and 409 shows no dialog at all.
				default:
					break;
			}
		} else {
			showCommunicationError(context);
		}
	}

	/**
	 * Shows wrong OTP error to the user
	 */
	public static void showWrongOtpError(Activity context, Response error, DialogInterface.OnClickListener resendListener) {
		if (error != null) {
			switch (error.code()) {
				// The three codes fall through to one branch and all show the same wrong-OTP
				// message.
				case 408:
				case 409:
				case 412:
					Dialogs.showDialog(context, R.string.error, R.string.wrong_otp_error, R.string.ok, null);
					break;

				default:
					break;
			}
		} else {
			showCommunicationError(context);
		}
	}
}
