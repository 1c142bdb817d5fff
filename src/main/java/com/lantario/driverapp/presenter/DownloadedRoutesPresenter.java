package com.lantario.driverapp.presenter;

import com.lantario.driverapp.MyApp;
import com.lantario.driverapp.ServerClient;
import com.lantario.driverapp.adapter.DownloadedRoutesListAdapter;
import com.lantario.driverapp.interfaces.ApiService;
import com.lantario.driverapp.model.DownloadedRoute;
import com.lantario.driverapp.view.DownloadedRoutesView;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

/**
 * The presenter implementation for the {@link DownloadedRoutesView}.
 */
public class DownloadedRoutesPresenter extends MvpBasePresenter<DownloadedRoutesView> {
	public DownloadedRoutesListAdapter adapter;
	public static final String TAG = DownloadRoutePresenter.class.getSimpleName();

	public ApiService api;
	public Realm realm;
	public RealmResults<DownloadedRoute> routes;

	/**
	 * The first call opens the Realm; each call reruns the query and replaces routes, api and
	 * adapter. The results are filtered by driver through the nested "route.route_id" field.
	 */
	public DownloadedRoutesListAdapter getAdapter() {
		if (this.realm == null) this.realm = Realm.getDefaultInstance();
		RealmQuery<DownloadedRoute> query = this.realm.where(DownloadedRoute.class);
		routes = MyApp.getInstance().appendDriverConditions(query, "route.route_id").findAll();

		this.api = new ServerClient().getService();
		adapter = new DownloadedRoutesListAdapter(getView(), routes);
		return adapter;
	}

	/**
	 * Closes the Realms of this presenter and of its adapter once the screen is gone for good.
	 */
	@Override
	public void destroy() {
		super.destroy();
		if (realm != null) realm.close();
		if (adapter != null) adapter.realm.close();
	}

}
