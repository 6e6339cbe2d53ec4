package com.rentatix.CE.helper.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.rentatix.CE.AppController;
import com.rentatix.CE.R;

/**
 * Dialogs shown from more than one screen.
 */
public class AlertDialogs {

    /**
     * Asks a driver to confirm who they are before a test or module starts, naming the user whose
     * full name was saved when the home screen loaded ("full_name"). Yes runs onConfirm; No runs
     * onDecline (the callers sign out). The dialog can only be closed through its buttons.
     */
    public static void showIdentityConfirmationDialog(Context context, Runnable onConfirm, Runnable onDecline) {
        String fullName = AppController.getAppComponent().getSharedPreferences().getString("full_name", "");
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomDialogTheme);
        builder.setMessage(context.getString(R.string.are_you) + " " + fullName + "?");
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.yes), (dialog, which) -> {
            dialog.dismiss();
            onConfirm.run();
        });
        builder.setNegativeButton(context.getString(R.string.no), (dialog, which) -> {
            dialog.dismiss();
            onDecline.run();
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.blu_cyne));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.blu_cyne));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
    }
}
