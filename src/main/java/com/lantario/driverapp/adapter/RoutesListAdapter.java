/*
 * Lists routes from Realm results by name. A tapped route's id and name go to the hosting activity
 * when it is a DownloadRouteActivity; in any other activity a tap does nothing.
 */
package com.lantario.driverapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lantario.driverapp.DownloadRouteActivity;
import com.lantario.driverapp.R;
import com.lantario.driverapp.model.Route;

import io.realm.RealmResults;

public class RoutesListAdapter extends RecyclerView.Adapter<RoutesListAdapter.ViewHolder> {

    public RealmResults items;
    public AppCompatActivity activity;

    public RoutesListAdapter(AppCompatActivity activity, RealmResults items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_download_route, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder keeps the bound Route so that its click listener, set once, can read it.
        holder.currentItem = (Route) items.get(position);
        holder.mRouteTitle.setText(((Route) items.get(position)).getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not route ids.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mRouteTitle;
        public Route currentItem;

        public ViewHolder(View view) {
            super(view);
            mRouteTitle = (TextView) view.findViewById(R.id.download_route_title);

            // Set once, when the holder is created, and reads currentItem at tap time, so a
            // recycled row reports the route it now shows. It passes 0 as the third argument.
            view.setOnClickListener(v -> {
                if (activity instanceof DownloadRouteActivity) {
                    ((DownloadRouteActivity) activity).onRouteSelected(currentItem.getId(), currentItem.getName(), 0);
                }
            });
        }
    }

}
