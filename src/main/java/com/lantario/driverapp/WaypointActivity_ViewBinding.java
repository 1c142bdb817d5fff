/*
 * ButterKnife binding that fills WaypointActivity's progress overlay, pager and navigation view
 * fields from its layout, and clears them again in unbind.
 */
package com.lantario.driverapp;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lantario.driverapp.components.FlexViewPager;
import com.google.android.material.navigation.NavigationView;

public class WaypointActivity_ViewBinding implements Unbinder {
  public WaypointActivity target;

  @UiThread
  public WaypointActivity_ViewBinding(WaypointActivity target) {
    // When no root view is given, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WaypointActivity_ViewBinding(WaypointActivity target, View source) {
    this.target = target;

    // The findRequired calls throw when the id is missing from the layout, naming the quoted
    // field. A layout change therefore fails at bind time rather than later.
    target.mProgressOverlay = Utils.findRequiredView(source, R.id.progress_overlay, "field 'mProgressOverlay'");
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", FlexViewPager.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaypointActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressOverlay = null;
    target.mPager = null;
    target.mNavigationView = null;
  }
}
