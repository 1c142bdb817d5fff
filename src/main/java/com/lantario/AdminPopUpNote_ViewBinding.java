/*
 * Binds AdminPopUpNote's views for ButterKnife: the constructor finds both required text views by
 * id in the inflated view and assigns them to the fragment, and unbind clears them again.
 */
package com.lantario;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lantario.driverapp.R;

public class AdminPopUpNote_ViewBinding implements Unbinder {
  public AdminPopUpNote target;

  @UiThread
  public AdminPopUpNote_ViewBinding(AdminPopUpNote target, View source) {
    this.target = target;

    target.tvClose = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'tvClose'", TextView.class);
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tvNote'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdminPopUpNote target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvClose = null;
    target.tvNote = null;
  }
}
