package com.lantario.util;

import android.app.Activity;
import android.app.ProgressDialog;

import androidx.appcompat.app.AlertDialog;

public class UIHelper {

    public Activity activity;
    public ProgressDialog loadingDialog;

    public UIHelper(Activity activity) {
        this.activity = activity;
    }

    public void showLoadingDialog(final String message) {
        // With no activity, showing and dismissing are silent no-ops.
        if (this.activity != null) {
            this.activity.runOnUiThread(() -> {
                // Indeterminate and not cancelable, so only dismissLoadingDialog or the error
                // dialog closes it. One shown before is closed first, so at most one is open.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                loadingDialog = ProgressDialog.show(activity, "", message, true, false);
            });
        }
    }

    public void dismissLoadingDialog() {
        // Runs on the UI thread after any show asked for before it, so it closes that dialog.
        if (this.activity != null) {
            this.activity.runOnUiThread(() -> {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            });
        }
    }

    public void showErrorDialogOnGuiThread(final String message) {
        if (this.activity != null) {
            this.activity.runOnUiThread(() -> {
                new AlertDialog.Builder(activity).setMessage(message).setTitle("Error")
                        .setPositiveButton("OK", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                            // Confirming an error also closes any loading dialog still open.
                            dismissLoadingDialog();
                        })
                        .create()
                        .show();
            });
        }
    }
}
