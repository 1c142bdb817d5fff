/*
 * Connects DownloadRouteActivity's annotated fields to the views under a root view and sends taps
 * on the error view to onClickErrorView. The one-argument constructor uses the window's decor view
 * as that root. unbind reverses the work by clearing the fields and the click listener. It may run
 * only once and throws IllegalStateException if called again.
 */
package com.lantario.driverapp;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DownloadRouteActivity_ViewBinding implements Unbinder {
  public DownloadRouteActivity target;

  /**
   * Kept only so that unbind can remove the click listener from the error view.
   */
  public View view7f0900fc;

  @UiThread
  public DownloadRouteActivity_ViewBinding(DownloadRouteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadRouteActivity_ViewBinding(final DownloadRouteActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // The error view is looked up once and used both for the field and for the click listener; the
    // debouncing listener filters out rapid repeated taps.
    view = Utils.findRequiredView(source, R.id.errorView, "field 'mErrorView' and method 'onClickErrorView'");
    target.mErrorView = Utils.castView(view, R.id.errorView, "field 'mErrorView'", TextView.class);
    view7f0900fc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickErrorView();
      }
    });
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.contentView, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadRouteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mErrorView = null;
    target.mSwipeLayout = null;

    view7f0900fc.setOnClickListener(null);
    view7f0900fc = null;
  }
}
