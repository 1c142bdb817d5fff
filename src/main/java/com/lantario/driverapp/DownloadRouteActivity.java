/*
 * Shows a pull-to-refresh list of routes and downloads the route the driver picks; the list's
 * adapter comes from the presenter. The Mosby LCE base class switches between the loading, content
 * and error views, and the overrides here keep the SwipeRefreshLayout spinner in step with those
 * states. A swipe or a tap on the error view calls loadData, which asks the presenter for routes.
 * Choosing a route hides the list, shows the loading view and starts the download, and
 * onRouteDownloaded closes the activity. The activity is registered on the app bus only between
 * onStart and onStop.
 */
package com.lantario.driverapp;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lantario.driverapp.decoration.DividerItemDecoration;
import com.lantario.driverapp.presenter.DownloadRoutePresenter;
import com.lantario.driverapp.view.DownloadRouteView;
import com.hannesdorfmann.mosby3.mvp.viewstate.lce.LceViewState;
import com.hannesdorfmann.mosby3.mvp.viewstate.lce.MvpLceViewStateActivity;
import com.hannesdorfmann.mosby3.mvp.viewstate.lce.data.RetainingLceViewState;

public class DownloadRouteActivity extends MvpLceViewStateActivity<SwipeRefreshLayout, Void, DownloadRouteView, DownloadRoutePresenter>
  implements SwipeRefreshLayout.OnRefreshListener, DownloadRouteView {

  private static final String TAG = "DownloadRouteActivity";

  @BindView(R.id.recyclerView) public RecyclerView mRecyclerView;
  @BindView(R.id.errorView) public TextView mErrorView;
  @BindView(R.id.contentView) public SwipeRefreshLayout mSwipeLayout;


  private RecyclerView.LayoutManager mLayoutManager;

  /**
   * The view holds no data of its own (type Void), so the retained view state stores nothing and
   * setData ignores its argument; the list contents live in the presenter's adapter.
   */
  @Override
  public Void getData() {
    return null;
  }

  @Override
  public void setData(Void data) {
  }

  @NonNull
  @Override
  public DownloadRoutePresenter createPresenter() {
    return new DownloadRoutePresenter();
  }

  @NonNull
  @Override
  public LceViewState<Void, DownloadRouteView> createViewState() {
    return new RetainingLceViewState<>();
  }

  @Override
  public void onStart() {
    super.onStart();
    MyApp.getBus().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    MyApp.getBus().unregister(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Phones are locked to portrait, while tablets keep free rotation.
    if (!getResources().getBoolean(R.bool.is_tablet))
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    setContentView(R.layout.activity_download_route);
    ButterKnife.bind(this);

    mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    mLayoutManager = new LinearLayoutManager(this);
    mRecyclerView.setLayoutManager(mLayoutManager);
    // The presenter owns the adapter, so routes reach the list through it and not through setData.
    mRecyclerView.setAdapter(getPresenter().getAdapter());

    mSwipeLayout.setOnRefreshListener(this);

    mErrorView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cloud_off, 0, 0);

  }

  @Override
  public void showError(Throwable e, boolean pullToRefresh) {
    super.showError(e, pullToRefresh);
    // contentView is the SwipeRefreshLayout, the first type parameter of the base class; its
    // spinner is stopped here so a failed pull-to-refresh does not keep spinning.
    contentView.setRefreshing(false);
  }

  @Override
  public void showContent() {
    super.showContent();
    contentView.setRefreshing(false);
  }

  @Override
  public void showLoading(boolean pullToRefresh) {
    super.showLoading(pullToRefresh);
    // Only a pull-to-refresh load shows the swipe spinner; a full load (false) relies on the base
    // class's loading view.
    contentView.setRefreshing(pullToRefresh);
  }

  @Override
  public String getErrorMessage(Throwable e, boolean pullToRefresh) {
    return e.getMessage();
  }

  @Override
  public void loadData(boolean pullToRefresh) {
    presenter.loadRoutes(pullToRefresh);
  }

  @Override
  public void onRefresh() {
    loadData(true);
  }

  public void onRouteSelected(int routeId, String routeName, int deliveryDate) {

    // The list is hidden before showLoading(false) so that only the loading view shows while the
    // route downloads.
    contentView.setVisibility(View.GONE);

    showLoading(false);

    presenter.downloadRoute(routeId, routeName, deliveryDate);

    Toast.makeText(this, "Downloading " + routeName, Toast.LENGTH_SHORT).show();
  }

  public void onRouteDownloaded() {
    finish();
  }

  @OnClick(R.id.errorView)
  public void onClickErrorView() {
    // The content view is shown first so that the refresh spinner set by showLoading(true) is
    // visible during the reload.
    showContent();
    loadData(true);
  }
}
