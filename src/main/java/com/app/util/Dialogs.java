/*
 * Builds and shows AlertDialogs from an Activity: one-button notices, a two-button confirmation, a
 * single-choice list and a live countdown to a content asset's start. showDialog and
 * showInfoDialog pass resource IDs to showCancelableDialog, which applies a custom style, while
 * showTextDialog passes strings to showCancelableTextDialog, which uses the default style. Each
 * method shows its dialog at once and returns nothing, so callers react only through the listeners
 * they pass. The countdown dialog owns a CountDownTimer that is cancelled when the content has
 * already started or when the dialog is dismissed.
 */
package com.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.widget.ArrayAdapter;

import com.lanrorio.ContentAsset;
import com.elviren.tv.R;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Dialogs {
    /**
     * Always cancelable, so a back press or outside tap closes the dialog without calling the
     * button listener.
     */
    public static void showDialog(Activity activity, int title, int message, int buttonText, DialogInterface.OnClickListener onClickListener) {
        showCancelableDialog(activity, true, title, message, buttonText, onClickListener);
    }

    /**
     * Has no title and cannot be cancelled, so the user can leave only through the neutral button.
     */
    public static void showMessageDialog(Activity activity, int message, int buttonText, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setNeutralButton(buttonText, onClickListener);
        builder.setCancelable(false);
        builder.show();
    }

    public static void showTextDialog(Activity activity, String title, String message, String buttonText, DialogInterface.OnClickListener onClickListener) {
        showCancelableTextDialog(activity, true, title, message, buttonText, onClickListener);
    }

    public static void showInfoDialog(Activity activity, boolean isCancelable, int title, int message, int buttonText, DialogInterface.OnClickListener onClickListener) {
        showCancelableDialog(activity, isCancelable, title, message, buttonText, onClickListener);
    }

    public static void showCancelableDialog(Activity activity, boolean isCancelable, int title, int message, int buttonText, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DatePickerDialogTheme);
        builder.setCancelable(isCancelable);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton(buttonText, onClickListener);
        builder.show();
    }

    /**
     * The OK listener is bound to the positive button and the cancel listener to the negative one;
     * when cancelable is true, cancelling runs neither.
     */
    public static void showConfirmDialog(Activity activity, boolean cancelable, int title, int message, int buttonOkText,
                                         DialogInterface.OnClickListener onClickListenerOk, int buttonCancelText, DialogInterface.OnClickListener onClickListenerCancel) {
        AlertDialog builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setCancelable(cancelable)
                .setMessage(message)
                .setPositiveButton(buttonOkText, onClickListenerOk)
                .setNegativeButton(buttonCancelText, onClickListenerCancel)
                .show();
    }

    public static void showCancelableTextDialog(Activity activity, boolean isCancelable, String title, String message, String buttonText, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(isCancelable);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton(buttonText, onClickListener);
        builder.show();
    }

    public static void showPremiumCountdownDialog(final Activity activity, final ContentAsset contentAsset) {
        org.joda.time.base.BaseDateTime now = new org.joda.time.DateTime();
        long leftTillVideoStart;
        long startDate;
        long nowDate;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_premium_content_title);
        // An empty message is set so the shown dialog has a message view that the timer's later
        // setMessage calls can fill.
        builder.setMessage("");
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        final AlertDialog dialog = builder.show();

        // The asset's own start date is preferred; otherwise the title's start time text is parsed
        // by Joda as an ISO instant, which throws on text it cannot parse.
        if (contentAsset.getStartDate() != null) {
            startDate = contentAsset.getStartDate().getMillis();
            nowDate = now.getMillis();
        } else {
            startDate = org.joda.time.Instant.parse(contentAsset.getTitle().getStartTime()).getMillis();
            nowDate = now.getMillis();
        }
        // Example: a start of 20:00:00 and a current time of 19:58:30 give 90,000 ms, so the first
        // tick shows about 00:01:30.
        long leftTimeStamp = startDate - nowDate;

        leftTillVideoStart = leftTimeStamp;

        // Ticks every 1000 ms; onFinish is empty, so the text from the last tick stays when the
        // countdown ends.
        final CountDownTimer newtimer = new CountDownTimer(leftTillVideoStart,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String hms ;
                // Hours come from the total and are not wrapped at 24. Minutes and seconds are
                // taken from the total duration, independent of the time zone. For example,
                // 3,725,000 ms shows 01:02:05.
                hms = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                String timer = activity.getString(R.string.fragment_open_video_live_starts_in, hms);
                dialog.setMessage(timer);
            }

            @Override
            public void onFinish() {

            }
        };

        // The timer starts before the sign check below, which cancels it straight away when the
        // start time is now or already past.
        newtimer.start();

        // Content already started: show the premium message instead of a countdown.
        if (leftTimeStamp <= 0) {
            dialog.setMessage(activity.getResources().getString(R.string.dialog_premium_content_subtitle));
            newtimer.cancel();
        }

        // Cancelling on dismiss stops ticks from updating a dialog that is gone, whether it closed
        // through OK or another dismissal.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                newtimer.cancel();
            }
        });
    }


    /**
     * selectedItem is the index checked at first; the listener gets the clicked index, and the
     * dialog stays open after a choice unless the listener dismisses it.
     */
    public static void showSingleChoiceDialog(Activity activity, List<String> items, int selectedItem, DialogInterface.OnClickListener onClickListener) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.select_dialog_singlechoice, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setSingleChoiceItems(adapter, selectedItem, onClickListener);
        builder.show();
    }

}
