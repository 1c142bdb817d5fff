/*
 * Binds MainActivity's view fields from a root view and wires the sign-in and add-route buttons to
 * signIn and addNewRoute through ButterKnife's debouncing click listeners. The one-argument
 * constructor uses the window's decor view, so it must run after setContentView. unbind undoes
 * every assignment and detaches both listeners, and may be called only once.
 */
package com.lantario.driverapp;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lantario.util.RecyclerViewEmptySupport;
import com.google.android.material.navigation.NavigationView;

public class MainActivity_ViewBinding implements Unbinder {
	public MainActivity target;

	public MainActivity_ViewBinding(MainActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public MainActivity_ViewBinding(MainActivity target, View source) {
		this.target = target;
		// findRequiredView* throws when an id is absent from the layout, so a missing view fails
		// at bind time rather than as a later null access.
		target.mRecyclerView = Utils.findRequiredViewAsType(
				source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
		target.mSignupForm = Utils.findRequiredView(
				source, R.id.main_signup_form, "field 'mSignupForm'");
		target.mNavigationView = Utils.findRequiredViewAsType(
				source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
		target.mHomeView = Utils.findRequiredView(
				source, R.id.home_view, "field 'mHomeView'");
		target.contentView = Utils.findRequiredView(source, R.id.contentView, "field 'contentView'");
		target.mDriverView = Utils.findRequiredView(
				source, R.id.driver_view, "field 'mDriverView'");
		target.mNoDriversView = Utils.findRequiredView(
				source, R.id.no_drivers_view, "field 'mNoDriversView'");
		target.mDriverList = Utils.findRequiredViewAsType(
				source, R.id.driver_list, "field 'mDriverList'",
				RecyclerViewEmptySupport.class);
		target.mNoRoutesView = Utils.findRequiredView(
				source, R.id.no_routes_view, "field 'mNoRoutesView'");
		View view;
		view = Utils.findRequiredView(source, R.id.signin_button, "method 'signIn'");
		// The button is kept in a field so unbind can later detach its listener.
		signinButton = view;
		// DebouncingOnClickListener ignores clicks that arrive before the previous click has been
		// handled, so a double tap does not start two LoginActivity requests.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.signIn();
			}
		});
		view = Utils.findRequiredView(source, R.id.add_new_route_button, "method 'addNewRoute'");
		addNewRouteButton = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.addNewRoute();
			}
		});
	}

	@Override
	public void unbind() {
		MainActivity target = this.target;
		// A null target means unbind already ran; a second call throws instead of silently doing
		// nothing.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;
		target.mRecyclerView = null;
		target.mSignupForm = null;
		target.mNavigationView = null;
		target.mHomeView = null;
		target.contentView = null;
		target.mDriverView = null;
		target.mNoDriversView = null;
		target.mDriverList = null;
		target.mNoRoutesView = null;
		// Detaching the listeners releases the anonymous classes that hold the target activity.
		signinButton.setOnClickListener(null);
		signinButton = null;
		addNewRouteButton.setOnClickListener(null);
		addNewRouteButton = null;
	}

	public View signinButton;
	public View addNewRouteButton;
}
