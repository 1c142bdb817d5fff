/*
 * Shows the downloaded routes of a Realm query in a RecyclerView and lets the user open or delete
 * them. Each row holder keeps the route it last bound: tapping the row passes it to the view's
 * onRouteClick, and the delete button removes the route at its bound position. Removal deletes the
 * route's children and the route in one transaction on the adapter's own Realm. It then notifies
 * the list and reports the new count through onDataChange. A context menu on each row adds one
 * remove item.
 */
package com.lantario.driverapp.adapter;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantario.driverapp.R;
import com.lantario.driverapp.model.DownloadedRoute;
import com.lantario.driverapp.view.DownloadedRoutesView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.sql.Timestamp;
import java.text.DateFormat;

public class DownloadedRoutesListAdapter extends RecyclerView.Adapter<DownloadedRoutesListAdapter.ViewHolder> {
    public RealmResults items;
    public DownloadedRoutesView activity;
    /**
     * Opened when the adapter is built; it is used only for the delete transaction in remove.
     */
    public Realm realm = Realm.getDefaultInstance();

    public DownloadedRoutesListAdapter(DownloadedRoutesView activity, RealmResults items) {
        this.activity = activity;
        this.items = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Reassigned on every bind, so the click listener, which is created once per holder,
         * always acts on the route the row shows now.
         */
        public DownloadedRoute currentItem;
        public TextView mRouteTitle;
        public ImageButton mDeleteRouteButton;
        public TextView mStopsCount;
        public TextView mRouteDeliveryDate;
        public final View mRouteClickableView;

        public ViewHolder(View itemView) {
            super(itemView);
            mRouteTitle = (TextView)itemView.findViewById(R.id.route_title);
            mDeleteRouteButton = (ImageButton)itemView.findViewById(R.id.delete_route_button);
            mRouteClickableView = itemView.findViewById(R.id.route_clickable_view);
            mStopsCount = (TextView)itemView.findViewById(R.id.stops_count);
            mRouteDeliveryDate = (TextView)itemView.findViewById(R.id.route_delivery_date);

            mRouteClickableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onRouteClick(currentItem);
                }
            });
            itemView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    menu.setHeaderTitle("Select The Action");
                    // The remove item has group 0 and item id 0, which is what a menu-selection
                    // handler receives.
                    menu.add(0, 0, 0, R.string.remove_route);//groupId, itemId, order, title
                }
            });
        }

    }

    @Override
    public DownloadedRoutesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_downloaded_route, parent, false);
        DownloadedRoutesListAdapter.ViewHolder vh = new DownloadedRoutesListAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(DownloadedRoutesListAdapter.ViewHolder holder, final int position) {
        holder.currentItem = (DownloadedRoute) items.get(position);
        holder.mRouteTitle.setText(holder.currentItem.getRouteName());
        // For example, 3 completed of 10 stops gives "Completed 3 of 10 stops".
        holder.mStopsCount.setText("Completed " + holder.currentItem.getCompletedStopsCount() + " of " + holder.currentItem.getStopsCount() + " stops");
        // The delivery date is in seconds. The cast applies before the multiplication, so the
        // product is computed in long: 2000000000 seconds gives 2000000000000 ms, which would
        // overflow an int.
        long millis = (long)holder.currentItem.getDeliveryDate() * 1000;
        // Timestamp is a java.util.Date, formatted in the default locale's default date style
        // without a time.
        holder.mRouteDeliveryDate.setText(DateFormat.getDateInstance().format(new Timestamp(millis)));

        holder.mDeleteRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time. It stays correct only because remove
                // rebinds the rows after a deletion.
                remove(position);
            }
        });
    }

    public void remove(int position){
        DownloadedRoute route = (DownloadedRoute)items.get(position);
        realm.beginTransaction();
        // The children are removed inside the same transaction and before the route row, since the
        // route object is invalid once it has been deleted.
        route.removeChildren();
        // This deletes the object at that index, and the live results drop it, so items.size()
        // below is already one smaller.
        items.deleteFromRealm(position);
        realm.commitTransaction();
        this.notifyItemRemoved(position);
        // Rows after the deleted one shift up and must be rebound to capture their new positions.
        // For example, deleting row 2 of 5 turns old rows 3 and 4 into rows 2 and 3.
        this.notifyItemRangeChanged(position, items.size());

        this.activity.onDataChange(items.size());
    }

    @Override
    public int getItemCount() {
        // Return the size of your dataset (invoked by the layout manager)
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the row position, so ids change when rows shift.
        return position;
    }

}
