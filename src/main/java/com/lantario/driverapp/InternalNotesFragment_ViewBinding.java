/*
 * Fills InternalNotesFragment's text box, follow-up container and date label from the given view.
 * It also wires the cancel and save buttons to onCancel and saveNotes through debouncing listeners
 * that filter out rapid repeated taps. The two button views are kept in fields only so that unbind
 * can remove their listeners. unbind clears everything and may run only once; a second call throws
 * IllegalStateException.
 */
package com.lantario.driverapp;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class InternalNotesFragment_ViewBinding implements Unbinder {
  public InternalNotesFragment target;

  public View view7f090080;

  public View view7f09008b;

  @UiThread
  public InternalNotesFragment_ViewBinding(final InternalNotesFragment target, View source) {
    this.target = target;

    View view;
    target.mOrderNotes = Utils.findRequiredViewAsType(source, R.id.order_notes, "field 'mOrderNotes'", EditText.class);
    target.followUpContent = Utils.findRequiredViewAsType(source, R.id.follow_up_content, "field 'followUpContent'", LinearLayout.class);
    target.tvFollowUpDate = Utils.findRequiredViewAsType(source, R.id.tv_follow_up_date, "field 'tvFollowUpDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
    view7f090080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    // This button is one of two ways into saveNotes; the fragment also calls it from the
    // keyboard's Done action.
    view = Utils.findRequiredView(source, R.id.button_save_notes, "method 'saveNotes'");
    view7f09008b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveNotes();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InternalNotesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOrderNotes = null;
    target.followUpContent = null;
    target.tvFollowUpDate = null;

    view7f090080.setOnClickListener(null);
    view7f090080 = null;
    view7f09008b.setOnClickListener(null);
    view7f09008b = null;
  }
}
