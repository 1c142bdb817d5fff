/*
 * Main screen built on Mosby MVP, where DownloadedRoutesPresenter supplies the routes adapter and
 * this activity acts as its DownloadedRoutesView. changeFormsVisibility picks the visible panel
 * (sign-up form, driver picker, route list or no-routes view) from MyApp's link and driver state.
 * It runs after login, after a driver change, after a route download and when the list becomes
 * empty. The activity receives driver-list and driver-selection events over the Otto bus and is
 * subscribed only between onStart and onStop. The navigation drawer is either pinned open or
 * toggled from the action bar; mDrawerToggle exists only in the toggled case, so every use is
 * guarded by isDrawerLocked.
 */
package com.lantario.driverapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lantario.driverapp.adapter.DownloadedRoutesListAdapter;
import com.lantario.driverapp.decoration.DividerItemDecoration;
import com.lantario.driverapp.events.DownloadedRouteSelectedEvent;
import com.lantario.driverapp.events.DriverSelectedEvent;
import com.lantario.driverapp.events.DriversListEvent;
import com.lantario.driverapp.model.DownloadedRoute;
import com.lantario.driverapp.model.Driver;
import com.lantario.driverapp.presenter.DownloadedRoutesPresenter;
import com.lantario.driverapp.utils.Manager;
import com.lantario.driverapp.view.CustomDrawer;
import com.lantario.driverapp.view.DownloadedRoutesView;
import com.lantario.util.RecyclerViewEmptySupport;
import com.google.android.material.navigation.NavigationView;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.squareup.otto.Subscribe;

public class MainActivity extends MvpActivity<DownloadedRoutesView, DownloadedRoutesPresenter> implements DownloadedRoutesView {
	// UI references
	public boolean                     isDrawerLocked;
	/**
	 * Obtained from the presenter and replaced whenever the current driver changes, so it always
	 * reflects the presenter's current route list.
	 */
	public DownloadedRoutesListAdapter adapter;
	@BindView(R.id.contentView)
	public View                        contentView;
	@BindView(R.id.recycler_view)
	public RecyclerView                mRecyclerView;
	@BindView(R.id.main_signup_form)
	public View                        mSignupForm;
	@BindView(R.id.nav_view)
	public NavigationView              mNavigationView;
	@BindView(R.id.home_view)
	public View                        mHomeView;
	public ActionBarDrawerToggle       mDrawerToggle;
	public CustomDrawer                mDrawerLayout;
	@BindView(R.id.driver_view)
	public View                        mDriverView;
	@BindView(R.id.no_drivers_view)
	public View                        mNoDriversView;
	@BindView(R.id.driver_list)
	public RecyclerViewEmptySupport mDriverList;
	@BindView(R.id.no_routes_view)
	public View                        mNoRoutesView;
	/**
	 * Cached copies of MyApp state, refreshed only by changeFormsVisibility; onCreateOptionsMenu
	 * reads mIsLoggedIn.
	 */
	public boolean mIsLoggedIn         = false;
	public boolean mIsDriverLoggedIn   = false;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult acts only on
	 * DOWNLOAD_ROUTE_REQUEST.
	 */
	public final int              LOGIN_REQUEST = 0;
	public final int DOWNLOAD_ROUTE_REQUEST = 1;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The toggle is never created when the drawer is locked, hence the null check.
		if (mDrawerToggle != null) {
			mDrawerLayout.removeDrawerListener(mDrawerToggle);
		}
	}

	@Override
	public DownloadedRoutesPresenter createPresenter() {
		return new DownloadedRoutesPresenter();
	}

	public final View getNavigationHeader() {
		return mNavigationView.getHeaderView(0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!getResources().getBoolean(R.bool.is_tablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);
		setupNavDrawer();
		LinearLayoutManager manager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(manager);
		// The adapter must be attached before anything counts its items, because
		// changeFormsVisibility reads adapter.getItemCount().
		adapter = getPresenter().getAdapter();
		mRecyclerView.setAdapter(adapter);
		Manager.touch();
		// Coming straight from LoginActivity, the driver list is loaded and the menu rebuilt so
		// the logged-in menu appears without restarting.
		if (getIntent().getBooleanExtra("fromLogin", false)) {
			MyApp.getInstance().loadDrivers();
			changeFormsVisibility();
			invalidateOptionsMenu();
		}
	}

	public final void setupNavDrawer() {
		mDrawerLayout = (CustomDrawer) findViewById(R.id.drawer);
		NavigationView mNavigationView = (NavigationView) findViewById(R.id.nav_view);
		final int drawerWidth = (int) getResources().getDimension(R.dimen.waypoint_content_padding_left);
		// A zero value for this dimension selects a swipeable drawer; any non-zero value pins the
		// drawer open with no scrim and disables swiping.
		if (0 == drawerWidth) {
			isDrawerLocked = false;
			mDrawerLayout.enableSwipe();
		} else {
			isDrawerLocked = true;
			mDrawerLayout.disableSwipe();
			mDrawerLayout.openDrawer(Gravity.START);
			mDrawerLayout.setScrimColor(Color.TRANSPARENT);
		}
		if ( ! isDrawerLocked) {
			// Enable ActionBar app icon to behave as action to toggle nav drawer
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			// Created only for the unlocked drawer, which gives the action-bar home icon its
			// open/close behaviour.
			mDrawerToggle = new ActionBarDrawerToggle(this /* host Activity */,
					mDrawerLayout /* DrawerLayout object */, R.string.drawer_open, R.string.drawer_close) {
				@Override
				public void onDrawerOpened(View drawerView) {
					super.onDrawerOpened(drawerView);
				}

				@Override
				public void onDrawerClosed(View drawerView) {
					super.onDrawerClosed(drawerView);
				}
			};
			mDrawerLayout.addDrawerListener(mDrawerToggle);
			mDrawerToggle.setDrawerIndicatorEnabled(true);
		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if ( ! isDrawerLocked) {
			// syncState runs before and after closing so the home indicator matches the closed
			// drawer once the restored state is applied.
			mDrawerToggle.syncState();
			closeDrawer();
			mDrawerToggle.syncState();
		}
	}

	public final void closeDrawer() {
		if ( ! isDrawerLocked) {
			mDrawerLayout.closeDrawer(Gravity.START);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if ( ! isDrawerLocked) {
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
	}

	@Subscribe
	public void onDriverSelected(DriverSelectedEvent event) {
		final Driver driver = event.getDriver();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.txt_access_token);
		// Inflated with mDriverView as parent for layout params only; attachToRoot is false
		// because the dialog owns the view.
		View view = LayoutInflater.from(this).inflate(R.layout.dlg_input_driver_token, (ViewGroup) mDriverView, false);
		final EditText input = (EditText) view.findViewById(R.id.input);
		builder.setView(view);
		builder.setNegativeButton(android.R.string.cancel,
				(dialog, which) -> dialog.cancel());
		builder.setPositiveButton(android.R.string.ok,
				(dialog, which) -> {
				});
		final AlertDialog dialog = builder.create();
		dialog.show();
		// Override the positive button so the dialog stays open on an invalid token
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// changeDriver returns whether the token was accepted. On success the presenter's
				// adapter is re-read for the new driver; on failure a toast appears and the dialog
				// stays open for another try.
				if (MyApp.getInstance().changeDriver(driver.getId(), input.getText().toString())) {
					dialog.dismiss();
					adapter = getPresenter().getAdapter();
					mRecyclerView.setAdapter(adapter);
					changeFormsVisibility();
				} else {
					Toast.makeText(MyApp.getInstance().getApplicationContext(), R.string.err_invalid_access_token, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public final void showDriverName() {
		TextView currentDriverText = (TextView) getNavigationHeader().findViewById(R.id.current_driver);
		Driver driver = MyApp.getInstance().getCurrentDriver();
		if (null == driver) {
			currentDriverText.setText("");
		} else {
			currentDriverText.setText(driver.getName());
		}
	}

	@Subscribe
	public void setupDriverInformation(DriversListEvent event) {
		// Re-wired on every drivers-list event; the exit button calls changeDriver with id 0 and
		// an empty token, then recomputes the panels from the resulting state.
		ImageButton exit_btn = (ImageButton) getNavigationHeader().findViewById(R.id.btn_driver_exit);
		exit_btn.setOnClickListener(view -> {
			MyApp.getInstance().changeDriver(0, "");
			changeFormsVisibility();
		});
		RecyclerView.Adapter adapter = event.getAdapter();
		mDriverList.setAdapter(adapter);
		// use a linear layout manager
		mDriverList.setLayoutManager(new LinearLayoutManager(this));
		// Add divider between rows
		mDriverList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
		// With the empty view set, the list shows mNoDriversView whenever the adapter is empty.
		mDriverList.setEmptyView(mNoDriversView);
		adapter.notifyDataSetChanged();
	}

	//############## BUS RELATED CODE ########################

	@Override
	public void onStop() {
		super.onStop();
		// Unregistering in onStop pairs with registering in onStart, so @Subscribe handlers never
		// run while the activity is stopped.
		MyApp.getBus().unregister(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		MyApp.getBus().register(this);
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		String siteDomain = sharedPref.getString(getString(R.string.linked_site_domain), "");
		// An empty stored domain means the device was never linked, so login is opened. Because
		// this runs in onStart, returning from LoginActivity re-runs the check.
		if (siteDomain.isEmpty()) {
			Intent intent = new Intent(getBaseContext(), LoginActivity.class);
			startActivity(intent);
		} else {
			changeFormsVisibility();
			adapter.notifyDataSetChanged();
		}
	}

	@OnClick
	public void signIn() {
		Intent intent = new Intent(getBaseContext(), LoginActivity.class);
		startActivityForResult(intent, LOGIN_REQUEST);
	}

	@OnClick
	public void addNewRoute() {
		Intent intent = new Intent(getBaseContext(), DownloadRouteActivity.class);
		startActivityForResult(intent, DOWNLOAD_ROUTE_REQUEST);
	}

	public final void changeFormsVisibility() {
		// Example: linked with no driver shows the driver picker; linked with a driver and 0
		// routes shows the no-routes view; not linked shows only the sign-up form.
		mIsLoggedIn = MyApp.getInstance().isLinked();
		mIsDriverLoggedIn = MyApp.getInstance().isDriverLoggedIn();
		if (mIsLoggedIn) {
			mSignupForm.setVisibility(View.GONE);
			if (mIsDriverLoggedIn) {
				showDriverName();
				mDriverView.setVisibility(View.GONE);
				mHomeView.setVisibility(View.VISIBLE);
				if (adapter.getItemCount() > 0) {
					mNoRoutesView.setVisibility(View.GONE);
					contentView.setVisibility(View.VISIBLE);
				} else {
					mNoRoutesView.setVisibility(View.VISIBLE);
					contentView.setVisibility(View.GONE);
				}
			} else {
				mHomeView.setVisibility(View.GONE);
				mDriverView.setVisibility(View.VISIBLE);
			}
		} else {
			mNoDriversView.setVisibility(View.GONE);
			mHomeView.setVisibility(View.GONE);
			mDriverView.setVisibility(View.GONE);
			mSignupForm.setVisibility(View.VISIBLE);
		}
		if ( ! isDrawerLocked) {
			// Close the drawer while no driver is logged in
			if ( ! mIsDriverLoggedIn) {
				closeDrawer();
			}
			getSupportActionBar().setDisplayHomeAsUpEnabled(mIsDriverLoggedIn);
			getSupportActionBar().setHomeButtonEnabled(mIsDriverLoggedIn);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (mIsLoggedIn) {
			getMenuInflater().inflate(R.menu.main_menu, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onRouteClick(DownloadedRoute route) {
		// A route with no visible orders is not opened; the user gets a toast instead.
		if (route.getVisibleOrders().isEmpty()) {
			Toast.makeText(getBaseContext(), R.string.no_customers_in_downloaded_route, Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(getBaseContext(), WaypointActivity.class);
			intent.putExtra("id", route.getId());
			// The route is posted on the bus, and WaypointActivity also gets its id as the "id"
			// extra.
			MyApp.getBus().post(new DownloadedRouteSelectedEvent(route));
			startActivity(intent);
		}
	}

	@Override
	public void onDataChange(int size) {
		// Only an empty list triggers a recompute, which swaps in the no-routes view; non-zero
		// sizes leave the panels as they are.
		if (0 == size) {
			changeFormsVisibility();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Let the drawer toggle handle the home button first
		if ( ! isDrawerLocked && mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		if (item.getItemId() == R.id.action_settings) {
			Intent intent = new Intent(getBaseContext(), SettingsActivity.class);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from DownloadRouteActivity refreshes both the panels and the list, whatever
		// the result code.
		if (requestCode == DOWNLOAD_ROUTE_REQUEST) {
			changeFormsVisibility();
			adapter.notifyDataSetChanged();
		}
	}
}
