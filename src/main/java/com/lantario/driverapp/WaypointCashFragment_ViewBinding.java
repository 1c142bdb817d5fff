/*
 * ButterKnife binding for WaypointCashFragment that fills its two EditText fields and wires the
 * cancel and save buttons to onCancel and saveCash. The button views are kept in fields so that
 * unbind can detach their listeners.
 */
package com.lantario.driverapp;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WaypointCashFragment_ViewBinding implements Unbinder {
  public WaypointCashFragment target;

  public View cancelView;

  public View saveCashView;

  @UiThread
  public WaypointCashFragment_ViewBinding(final WaypointCashFragment target, View source) {
    this.target = target;

    target.mCashAmount = Utils.findRequiredViewAsType(source, R.id.cash_amount, "field 'mCashAmount'", EditText.class);
    target.mCashCheckNumber = Utils.findRequiredViewAsType(source, R.id.cash_check_number, "field 'mCashCheckNumber'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
    cancelView = view;
    // DebouncingOnClickListener drops taps that arrive while another debounced click is still
    // pending, so a quick double tap on save does not run saveCash twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_save_cash, "method 'saveCash'");
    saveCashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveCash();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WaypointCashFragment target = this.target;
    // Unbinding twice throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCashAmount = null;
    target.mCashCheckNumber = null;

    // Removing the listeners drops the views' references to the anonymous listener classes, which
    // hold the fragment.
    cancelView.setOnClickListener(null);
    cancelView = null;
    saveCashView.setOnClickListener(null);
    saveCashView = null;
  }
}
