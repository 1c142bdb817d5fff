/*
 * Lists drivers from Realm results in a RecyclerView. A change listener on the results redraws the
 * whole list whenever they change. A tap on a row posts a DriverSelectedEvent carrying that row's
 * driver on the app bus.
 */
package com.lantario.driverapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantario.driverapp.MyApp;
import com.lantario.driverapp.R;
import com.lantario.driverapp.events.DriverSelectedEvent;
import com.lantario.driverapp.model.Driver;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

public class DriversListAdapter extends RecyclerView.Adapter<DriversListAdapter.ViewHolder> {

    public RealmResults items;

    public DriversListAdapter(RealmResults items) {
        this.items = items;

        // The listener gets no per-item detail, so any change in the results rebinds every row
        // through notifyDataSetChanged.
        items.addChangeListener(new RealmChangeListener<RealmResults<Driver>>() {
            @Override
            public void onChange(RealmResults<Driver> results) {
                notifyDataSetChanged();
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set on each bind, so the click listener made once per holder posts the driver the row
         * currently shows.
         */
        public Driver currentItem;
        public TextView mDriverName;
        public View mRow;

        public ViewHolder(View itemView) {
            super(itemView);
            mDriverName = itemView.findViewById(R.id.driver_name);
            mRow = itemView;

            mRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApp.getBus().post(new DriverSelectedEvent(currentItem));
                }
            });
        }

    }

    @Override
    public DriversListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_driver, parent, false);
        DriversListAdapter.ViewHolder vh = new DriversListAdapter.ViewHolder(row);
        return vh;
    }

    @Override
    public void onBindViewHolder(DriversListAdapter.ViewHolder holder, final int position) {
        holder.currentItem = (Driver) items.get(position);
        holder.mDriverName.setText(holder.currentItem.getName());
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id is the row position, not a driver id.
        return position;
    }

}
