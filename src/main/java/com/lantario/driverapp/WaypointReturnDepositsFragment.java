/*
 * Shows, as a dialog, a list of the deposits to return for one order of the current route. The
 * page number given to newInstance is kept in the arguments and read back in onCreate. While the
 * fragment is started it is registered on the app bus. When a CurrentDownloadedRouteEvent arrives,
 * it takes the visible order at that page and sets a new adapter on the RecyclerView built in
 * onCreateView. Until such an event is delivered, the list has no adapter and shows nothing.
 */
package com.lantario.driverapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantario.driverapp.adapter.ReturnDepositListAdapter;
import com.lantario.driverapp.decoration.DividerItemDecoration;
import com.lantario.driverapp.events.CurrentDownloadedRouteEvent;
import com.lantario.driverapp.model.Order;
import com.squareup.otto.Subscribe;

public class WaypointReturnDepositsFragment extends AppCompatDialogFragment {

    public int mPage;
    public Order mOrder;
    public View mView;
    public RecyclerView mRecyclerView;
    public LinearLayoutManager mLayoutManager;
    public ReturnDepositListAdapter mAdapter;

    public static WaypointReturnDepositsFragment newInstance(int page) {
        WaypointReturnDepositsFragment fragment = new WaypointReturnDepositsFragment();
        Bundle args = new Bundle();
        // The page goes into the arguments rather than a field, so a fragment that the system
        // recreates still knows which order it shows.
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPage = getArguments().getInt("page");
        }
        setStyle(STYLE_NORMAL, 0);
        // The instance and its fields survive configuration changes, but onCreateView still runs
        // again, so the view fields are rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so route events are handled only
        // while the fragment is started, which is after onCreateView has set mRecyclerView.
        MyApp.getBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MyApp.getBus().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.txt_return_deposits);
        mView = inflater.inflate(R.layout.fragment_waypoint_return_deposits, container, false);
        mRecyclerView = mView.findViewById(R.id.deposits_list);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

        return mView;
    }

    @Subscribe
    public void getCurrentDownloadedRoute(CurrentDownloadedRouteEvent event) {
        // mPage indexes getVisibleOrders(), as the pager does. A page past the end throws.
        mOrder = event.getRoute().getVisibleOrders().get(mPage);
        mAdapter = new ReturnDepositListAdapter(mOrder.getDeposits());
        mRecyclerView.setAdapter(mAdapter);
    }
}
