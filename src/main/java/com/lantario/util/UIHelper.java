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
                // dialog closes it.
                loadingDialog = ProgressDialog.show(activity, "", message, true, false);
            });
        }
    }

    public void dismissLoadingDialog() {
        if (this.activity != null && this.loadingDialog != null) {
            this.loadingDialog.dismiss();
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
