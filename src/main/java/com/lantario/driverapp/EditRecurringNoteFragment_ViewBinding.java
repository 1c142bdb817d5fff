/*
 * Looks up the note text box and the save and cancel buttons in the given view and stores them in
 * EditRecurringNoteFragment's fields. unbind clears those fields and throws IllegalStateException
 * if it has already run.
 */
package com.lantario.driverapp;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EditRecurringNoteFragment_ViewBinding implements Unbinder {
  public EditRecurringNoteFragment target;

  @UiThread
  public EditRecurringNoteFragment_ViewBinding(EditRecurringNoteFragment target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has the wrong type.
    target.etOrderNotes = Utils.findRequiredViewAsType(source, R.id.order_notes, "field 'etOrderNotes'", EditText.class);
    target.btnSaveNotes = Utils.findRequiredViewAsType(source, R.id.button_save_notes, "field 'btnSaveNotes'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditRecurringNoteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etOrderNotes = null;
    target.btnSaveNotes = null;
    target.btnCancel = null;
  }
}
