/*
 * Builds and shows dialogs: borderless custom-content dialogs sized to the screen, a blocking
 * message dialog, a single network-error dialog and a GPS prompt. The two createDialog overloads
 * differ only in taking a layout id or a view, and both size the window through buildWindowParams.
 * activeDialog is the only shared state; it keeps at most one network dialog on screen and is
 * cleared by that dialog's dismiss listener. Most helpers cast their Context to Activity, so they
 * expect an activity context.
 */
package com.rentebex.rateam.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.rentebex.rateam.R;
import com.rentebex.rateam.helpers.AppUtils;
import com.rentebex.rateam.views.activity.BaseActivity;

/**
 * Utility class to work with dialogs
 */
public class DialogUtils {

    /**
     * Set only by showNetworkErrorDialog and reset to null on dismiss, so a non-null, showing
     * value means a network dialog is up.
     */
    private static AlertDialog activeDialog;

    /**
     * Method for creating dialog window
     *
     * @param layout  layout of dialog content
     * @param context activity where dialog will be shown
     * @return created dialog
     */
    public static Dialog createDialog(int layout, Context context) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, because the platform rejects window features requested
        // after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            // A transparent window background means only the layout's own drawing is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        // Any failure while sizing or showing, such as a context that is not an Activity, returns
        // null instead of throwing, so callers must check for null.
        try {
            dialog.getWindow().setAttributes(buildWindowParams(context, dialog));
            dialog.show();
            return dialog;
        } catch (Exception e) {
            return null;
        }
    }

    public static Dialog createDialog(View view, Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        try {
            dialog.getWindow().setAttributes(buildWindowParams(context, dialog));
            dialog.show();
            return dialog;
        } catch (Exception e) {
            return null;
        }
    }

    private static WindowManager.LayoutParams buildWindowParams(Context context, Dialog dialog) {
        Activity activity = (Activity) context;
        // Takes the shorter screen side so the width is the same in portrait and landscape. For
        // example, 1080 by 1920 pixels gives 1080, and a 64 px dialog_margin leaves 1016.
        int width = (AppUtils.getDisplayMetrics(activity).widthPixels <= AppUtils.getDisplayMetrics(activity).heightPixels) ?
                AppUtils.getDisplayMetrics(activity).widthPixels : AppUtils.getDisplayMetrics(activity).heightPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null) {
            // Copies the dialog's current attributes so fields other than width and height keep
            // their values.
            params.copyFrom(dialog.getWindow().getAttributes());
        }
        params.width = width - context.getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    /**
     * Method to show informative message dialog with "OK" button
     *
     * @param title    dialog title
     * @param message  message
     * @param activity current activity
     */
    public static void showMessageDialog(String title, String message,
                                         final BaseActivity activity, final boolean finish) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(title);
        builder.setMessage(message);
        // The OK handler dismisses the dialog, then calls onCloseRequested, then finishes the
        // activity only when finish is true. It is the only way out, because back and outside taps
        // are disabled below.
        builder.setPositiveButton(activity.getResources().getString(R.string.ok),
                (dialog, which) -> {
                    dialog.dismiss();
                    activity.onCloseRequested();
                    if (finish)
                        activity.finish();
                });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        try {
            // Does not show the dialog on a finishing activity, and ignores any show failure, so
            // nothing is reported when the dialog cannot appear.
            if (!activity.isFinishing()) {
                dialog.show();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Method to show network error dialog with "OK" and settings buttons
     *
     * @param context current context
     */
    public static void showNetworkErrorDialog(Context context) {

        // Returns early while an earlier network dialog is still showing, so repeated errors never
        // stack dialogs.
        if (activeDialog != null && activeDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.network_error);
        builder.setMessage(R.string.network_error_description);
        builder.setPositiveButton(context.getResources().getString(R.string.ok),
                (dialog, which) -> dialog.dismiss());
        builder.setNeutralButton(context.getResources().getString(R.string.settings),
                (dialog, which) -> {
                    dialog.dismiss();
                    context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                });
        activeDialog = builder.create();
        activeDialog.setCancelable(true);
        activeDialog.setCanceledOnTouchOutside(true);
        // Clearing the field on dismiss lets the next error show a new dialog; both buttons, back
        // and outside taps all end in dismiss.
        activeDialog.setOnDismissListener(dialog -> activeDialog = null);

        try {
            // If the cast or the show fails, the exception is ignored and activeDialog stays set
            // but not showing, which the guard above treats as no dialog.
            if (!((Activity) context).isFinishing()) {
                activeDialog.show();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Back does not close this dialog: the positive button opens location settings and the
     * negative one cancels. The dialog is shown at once and returned so the caller can dismiss it
     * later.
     */
    public static Dialog showGpsDisabledDialog(final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.message_gps_is_disabled)
                .setCancelable(false)
                .setPositiveButton(R.string.goto_gps_settings,
                        (dialog, which) -> {
                            dialog.dismiss();
                            context.startActivity(new Intent(Settings
                                    .ACTION_LOCATION_SOURCE_SETTINGS));
                        });
        builder.setNegativeButton(R.string.cancel,
                (dialog, which) -> {
                    dialog.cancel();
                });

        final AlertDialog alert = builder.create();
        alert.show();

        return alert;
    }
}
