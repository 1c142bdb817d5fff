/*
 * Shows a route's orders as numbered rows, highlights the row at mSelectedPosition and marks
 * completed orders with an icon. A tap hands the row's position to the OnItemSelectedListener. The
 * adapter never changes mSelectedPosition itself, so the highlight moves only when the caller sets
 * it and the rows are rebound. The adapter registers itself on the app's bus when it is built.
 */
package com.lantario.driverapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantario.driverapp.MyApp;
import com.lantario.driverapp.R;
import com.lantario.driverapp.interfaces.OnItemSelectedListener;
import com.lantario.driverapp.model.Order;
import com.squareup.otto.Bus;

import io.realm.RealmResults;

/**
 * Shows list of waypoints
 */
public class WaypointListAdapter extends RecyclerView.Adapter<WaypointListAdapter.ViewHolder> {

    public Context mContext;
    public final RealmResults mValues;
    public Bus mBus;
    public OnItemSelectedListener mListener;
    /**
     * Row drawn with the colorStroke background. Every other row gets a transparent background,
     * which also clears the colour from a recycled row.
     */
    public int mSelectedPosition;

    public WaypointListAdapter(Context context, RealmResults items, int selectedPosition, OnItemSelectedListener listener) {
        mValues = items;
        mContext = context;
        mSelectedPosition = selectedPosition;
        mListener = listener;

        mBus = MyApp.getBus();
        mBus.register(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_choose_waypoint, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Get the order on this position
        Order order = (Order) mValues.get(position);

        // colour the selected order
        if (position == mSelectedPosition) {
            holder.mView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorStroke));
        } else {
            holder.mView.setBackgroundColor(Color.TRANSPARENT);
        }

        holder.mItem = order;
        // Numbers are one-based: position 0 shows as "1. " followed by the customer's full name.
        holder.mContentView.setText((position + 1) + ". " + order.getCustomer().getFullName());
        if (order.isCompleted())
            holder.mOrderCompleted.setVisibility(View.VISIBLE);
        else
            holder.mOrderCompleted.setVisibility(View.GONE);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time, not the holder's current adapter
                // position.
                mListener.onItemSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mContentView;
        public final ImageView mOrderCompleted;
        public Order mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            mContentView = (TextView) view.findViewById(R.id.content_customer_name);
            mOrderCompleted = (ImageView) view.findViewById(R.id.order_is_completed);
        }

        @Override
        public String toString() {
            // Adds the row's visible text to the default holder description.
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }

}
