/*
 * Full-screen dialog listing the visible orders of the current downloaded route, so one can be
 * picked. The preselected index comes from newInstance's arguments, and onCreateView sets up the
 * list. The adapter is only attached when the Otto bus delivers a CurrentDownloadedRouteEvent,
 * which can happen only while the fragment is registered between onStart and onStop. Tapping a row
 * dismisses the dialog and posts a WaypointSelectedDialogEvent with that position.
 */
package com.lantario.driverapp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantario.driverapp.adapter.WaypointListAdapter;
import com.lantario.driverapp.decoration.DividerItemDecoration;
import com.lantario.driverapp.events.CurrentDownloadedRouteEvent;
import com.lantario.driverapp.events.WaypointSelectedDialogEvent;
import com.lantario.driverapp.interfaces.OnItemSelectedListener;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class ChooseWaypointFragment extends AppCompatDialogFragment implements OnItemSelectedListener {

    public RecyclerView mRecyclerView;

    /**
     * Stays 0 when no arguments are given; it is both the highlighted row and the row the list
     * scrolls to.
     */
    public int mSelectedItem = 0;

    public Bus mBus;

    public static ChooseWaypointFragment newInstance(int selectedItem) {
        ChooseWaypointFragment fragment = new ChooseWaypointFragment();
        Bundle args = new Bundle();
        args.putInt("selected_item", selectedItem);
        fragment.setArguments(args);
        return fragment;
    }

    public ChooseWaypointFragment() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 keeps the default dialog theme for STYLE_NORMAL.
        setStyle(DialogFragment.STYLE_NORMAL, 0);
        if (getArguments() != null) {
            mSelectedItem = getArguments().getInt("selected_item");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mBus = MyApp.getBus();
        // Registering here and unregistering in onStop limits event delivery, and so setAdapter,
        // to the started period.
        mBus.register(this);

        // set the dialog to full screen size
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mBus.unregister(this);
    }

    @Override
    public void onItemSelected(int position) {
        // The dialog is dismissed before posting, so subscribers get the position after the
        // chooser has been asked to close.
        getDialog().dismiss();
        mBus.post(new WaypointSelectedDialogEvent(position));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setTitle(R.string.txt_choose_waypoint);

        // The inflated root is cast straight to RecyclerView and returned as the whole view, so
        // the layout's root must be a RecyclerView.
        View view = inflater.inflate(R.layout.fragment_choose_waypoint_list, container, false);

        // Set up the list's divider and layout manager
        mRecyclerView = (RecyclerView) view;
        if (view != null) {
            Context context = view.getContext();
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        }

        return mRecyclerView;
    }

    @Subscribe
    public void setAdapter(CurrentDownloadedRouteEvent event) {
        // The adapter gets the route's visible orders, the preselected index and this fragment as
        // its selection listener, which is how onItemSelected is reached.
        mRecyclerView.setAdapter(new WaypointListAdapter(getContext(), event.getRoute().getVisibleOrders(), mSelectedItem, this));

        // Scroll to selected item
        Handler h = new Handler();
        // Posting the scroll as a later message on this thread's looper lets it run after the list
        // has taken the new adapter, instead of scrolling an empty list.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollToPosition(mSelectedItem);
            }
        }, 1);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
