package com.lantario.driverapp.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public abstract class FocusHelper {

    /**
     * Takes the focus from whatever field in the view's window holds it, so that field saves its
     * entry, and closes the keyboard.
     */
    public static void releaseFocus(View view) {
        View focused = view.getRootView().findFocus();
        if (focused != null) {
            focused.clearFocus();
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
