/*
 * Binds AddProductFragment for ButterKnife. The constructor finds the amount field and the yes and
 * cancel buttons in the inflated view, and routes the button clicks to addProduct and cancel. It
 * keeps both button views so that unbind can detach their listeners and clear every reference.
 */
package com.lantario.driverapp;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lantario.driverapp.components.ProductAmount;

public class AddProductFragment_ViewBinding implements Unbinder {
  public AddProductFragment target;

  public View view7f090086;

  public View view7f090080;

  @UiThread
  public AddProductFragment_ViewBinding(final AddProductFragment target, View source) {
    this.target = target;

    View view;
    target.mAmount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'mAmount'", ProductAmount.class);
    view = Utils.findRequiredView(source, R.id.btn_yes, "method 'addProduct'");
    view7f090086 = view;
    // DebouncingOnClickListener drops clicks that arrive in rapid succession, so quick repeated
    // taps on yes do not each call addProduct.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addProduct();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'cancel'");
    view7f090080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddProductFragment target = this.target;
    // Calling unbind twice throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAmount = null;

    view7f090086.setOnClickListener(null);
    view7f090086 = null;
    view7f090080.setOnClickListener(null);
    view7f090080 = null;
  }
}
