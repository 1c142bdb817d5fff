/*
 * Lists the driver's routes from the local Realm database and downloads a chosen route for a
 * delivery date, storing it for offline use. The constructor opens a Realm and a live query of
 * routes whose change listener refreshes the adapter, so any write to Route rows updates the list.
 * getAdapter must be called before loadRoutes or downloadRoute, because it is the only place the
 * API service is created. Both network calls run asynchronously and write their results through
 * the same Realm, and they touch the view only after checking it is still attached.
 */
package com.lantario.driverapp.presenter;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lantario.driverapp.DownloadRouteActivity;
import com.lantario.driverapp.MyApp;
import com.lantario.driverapp.R;
import com.lantario.driverapp.ServerClient;
import com.lantario.driverapp.adapter.RoutesListAdapter;
import com.lantario.driverapp.interfaces.ApiService;
import com.lantario.driverapp.model.DownloadedRoute;
import com.lantario.driverapp.model.Route;
import com.lantario.driverapp.view.DownloadRouteView;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Owns one Realm instance from construction until destroy, and the routes results and the adapter
 * stay bound to it.
 */
public class DownloadRoutePresenter extends MvpBasePresenter<DownloadRouteView> {
	public RoutesListAdapter adapter = null;
	public static final String TAG = DownloadRoutePresenter.class.getSimpleName();
	
	public ApiService api;
	public Realm realm;
	public RealmResults<Route> routes;

	public DownloadRoutePresenter() {
		this.realm = Realm.getDefaultInstance();
		// The query is narrowed by the app's driver conditions on the "route_id" field, so only
		// routes for the current driver are listed.
		this.routes = MyApp.getInstance()
		                   .appendDriverConditions(realm.where(Route.class), "route_id")
		                   .findAll();
		// Realm results update themselves, and this listener only asks the adapter to redraw;
		// before getAdapter runs, the adapter is null and the change is ignored.
		routes.addChangeListener(new RealmChangeListener<RealmResults<Route>>() {
			@Override
			public void onChange(RealmResults element) {
				if (null != adapter) adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Closes the Realm opened in the constructor once the screen is gone for good.
	 */
	@Override
	public void destroy() {
		super.destroy();
		realm.close();
	}

	/**
	 * Each call creates a new service and a new adapter over the same live results, replacing the
	 * previous ones.
	 */
	public RoutesListAdapter getAdapter() {
		this.api = new ServerClient().getService();
		this.adapter = new RoutesListAdapter((AppCompatActivity)getView(), this.routes);
		return this.adapter;
	}

	public void downloadRoute(final int routeId, final String routeName, final int deliveryDate) {
		// The request is keyed by route id and delivery date, and routeName is not used here.
		Call<DownloadedRoute> call = api.downloadRoute(routeId, deliveryDate);
		call.enqueue(new Callback<DownloadedRoute>() {

			@Override
			public void onResponse(Call<DownloadedRoute> call, Response<DownloadedRoute> response) {
				Log.d(TAG, response.toString());
				// Only status 200 counts as success; any other code, including other 2xx codes,
				// goes to the error branch.
				if (response.code() == 200) { 
					// The duplicate check uses the delivery date returned by the server rather
					// than the requested one; a matching stored row means the route is already on
					// the device.
					DownloadedRoute dr = realm.where(DownloadedRoute.class)
							.equalTo("route.route_id", routeId)
							.equalTo("delivery_date", response.body().getDeliveryDate())
							.findFirst();
					if (null != dr) {
						if(isViewAttached()) {
							Toast.makeText((Context)getView(), R.string.route_already_downloaded_text, Toast.LENGTH_LONG).show();
							((DownloadRouteActivity) getView()).onRouteDownloaded();
						}
					} else {
						// Begins the transaction before computing the id, so the max lookup and
						// the insert happen inside the same write.
						realm.beginTransaction();
						int id = 0;
						try {
							// New ids are max plus one; with no stored rows max returns null,
							// intValue throws, and id stays 0, so the first route gets id 0 and
							// the next gets 1.
							id = realm.where(DownloadedRoute.class).max("id").intValue() + 1;
						} catch (NullPointerException e) {
						} catch (ArrayIndexOutOfBoundsException e) { }
						response.body().id = id;
						// copyToRealmOrUpdate overwrites any row that already has this primary key
						// instead of failing.
						realm.copyToRealmOrUpdate(response.body());
						realm.commitTransaction();

						if(isViewAttached()) {
							DownloadRouteActivity dialog = (DownloadRouteActivity) getView();
							// The adapter is refreshed before the activity is told, so the list is
							// current when onRouteDownloaded runs.
							adapter.notifyDataSetChanged();
							dialog.onRouteDownloaded();
						}

					}
				} else {
					if(isViewAttached()) {
						getView().showError(new Exception("No internet connection, click to refresh"), false);
					}
					Log.d("ERROR", response.toString());
				}
			}

			@Override
			public void onFailure(Call<DownloadedRoute> call, Throwable t) {
				Log.d(TAG, "RESPONSE FAILURE: " + t.toString());
				if(isViewAttached()) {
					getView().showError(new Exception("Network error"), false);
				}
			}
		});
	}

	/**
	 * Loads the routes.
	 */
	public void loadRoutes(boolean pullToRefresh) {
		// Returns at once with no view, so neither the cached content nor a network call is used.
		if (!isViewAttached())
			return;
		
		// Cached routes are shown without a request unless the user pulled to refresh; an empty
		// cache always triggers a download.
		if (this.routes.size() != 0 && !pullToRefresh){
			if(isViewAttached()) {
				getView().showContent();
			} 
		} else {
			Call<List<Route>> call = api.getRoutes();
			call.enqueue(new Callback<List<Route>>() {

				@Override
				public void onResponse(Call<List<Route>> call, Response<List<Route>> response) {
					if (response.code() == 200) {
						realm.beginTransaction();
						// Upserts the whole list in one transaction; the live results and their
						// listener then refresh the adapter, and routes missing from the response
						// are left in place.
						realm.copyToRealmOrUpdate(response.body()); 
						realm.commitTransaction();
						if(isViewAttached()) {
							getView().showContent();
						}
					} else {
						if(isViewAttached()) {
							// pullToRefresh is passed on so the view can tell a failed refresh
							// from a failed first load.
							getView().showError(new Exception("Error while downloading, click to try again"), pullToRefresh);
						}
						Log.d("ERROR", response.toString());
					}
				}

				@Override
				public void onFailure(Call<List<Route>> call, Throwable t) {
					if(isViewAttached()) {
						getView().showError(new Exception("Network error, click to try again"), pullToRefresh);
					}
					Log.d(TAG, "ERROR "+t.getMessage());
				}
			});
		}
	}
	
}
