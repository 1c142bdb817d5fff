/*
 * Binds each order product from a Realm result list to a row with its name, an option spinner, an
 * amount control, a delete button and the price. A driver's edits are written to the product
 * inside a Realm transaction on the adapter's own Realm instance, and the amount and option
 * listeners then queue an UpdateOrderProductJob with the route, order and item ids. Amount changes
 * also post OrderProductsCountChangedEvent, and a confirmed delete posts OrderProductDeletedEvent.
 * The SKU and subproduct settings are read once, when the adapter is built. The
 * prevent_order_modification preference is read again on every bind, so changing it shows on the
 * next redraw.
 */
package com.lantario.driverapp.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lantario.driverapp.MyApp;
import com.lantario.driverapp.R;
import com.lantario.driverapp.components.ProductAmount;
import com.lantario.driverapp.events.OrderProductDeletedEvent;
import com.lantario.driverapp.events.OrderProductsCountChangedEvent;
import com.lantario.driverapp.jobs.UpdateOrderProductJob;
import com.lantario.driverapp.model.DownloadedRoute;
import com.lantario.driverapp.model.Order;
import com.lantario.driverapp.model.OrderProduct;
import com.lantario.driverapp.model.ProductOption;
import com.lantario.driverapp.utils.ViewHelper;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.NumberFormat;
import java.util.ArrayList;

public class OrderProductsListAdapter extends RecyclerView.Adapter<OrderProductsListAdapter.ViewHolder> {

    /**
     * Live Realm results of order products. Each position is cast to OrderProduct when bound, so
     * the list must hold only that type.
     */
    public RealmResults items;
    public DownloadedRoute route;
    public Order order;
    public android.content.Context activity;
    public boolean showSku = false;
    public boolean hideZeroAmountSubproducts = false;
    /**
     * Realm instance that the amount and option listeners write through. It is taken from the
     * default configuration when the adapter is created.
     */
    public Realm realm = Realm.getDefaultInstance();

    public OrderProductsListAdapter(android.content.Context context, DownloadedRoute route, Order order, RealmResults items) {
        this.route = route;
        this.order = order;
        this.activity = context;
        // Read only here, so a changed SKU preference shows only in a newly built adapter.
        this.showSku = MyApp.getInstance().getPreferences().getBoolean("show_product_sku", false);
        this.hideZeroAmountSubproducts = MyApp.shouldHideZeroAmountSubproducts();
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_order_product, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Formats the price as currency in the device's default locale. A row without a price view is
     * skipped instead of failing.
     */
    public void refreshPrice(TextView productPrice, OrderProduct product) {
        if (productPrice != null) {
            productPrice.setText(NumberFormat.getCurrencyInstance().format(product.getPrice()));
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        OrderProduct product = (OrderProduct) items.get(position);
        holder.currentItem = product;
        // With the SKU preference on, the row shows the full name instead of the short name.
        holder.mProductName.setText(showSku? product.getProduct().getFullName() : product.getProduct().getName());
        // Only a non-empty hex code is applied, because Color.parseColor throws
        // IllegalArgumentException on text it cannot parse. Other products get the layout's colour
        // back, as the row may have shown a coloured one.
        if ((holder.currentItem.getProduct() != null) && (holder.currentItem.getProduct().product_color_hex_code != null) && !(holder.currentItem.getProduct().product_color_hex_code.isEmpty()))
        {
            holder.mProductName.setTextColor(Color.parseColor(holder.currentItem.getProduct().product_color_hex_code));
        } else {
            holder.mProductName.setTextColor(holder.mDefaultNameColors);
        }

        // The spinner lists option names in the product's stored order, so a spinner position is
        // the same index that setOptionByPos and getSelectedOptionIndex use.
        if (holder.currentItem.hasOptions()) {
            holder.mOptionName.setVisibility(View.VISIBLE);

            ArrayList<String> adapterListOptionValues = new ArrayList<>();
            for (ProductOption option : holder.currentItem.getProduct().getOptions()) {
                adapterListOptionValues.add(option.getOptionName());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, adapterListOptionValues);
            holder.mOptionName.setAdapter(adapter);

            holder.mOptionName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, final int pos, long id) {
                    // Nothing is written when the spinner reports the index already stored, as it
                    // does for the setSelection call below. Only a real change updates the item,
                    // redraws the price and queues a sync job.
                    if (holder.currentItem.getSelectedOptionIndex() != pos) {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                holder.currentItem.setOptionByPos(pos);
                            }
                        });
                        // Redrawn only after the transaction, so the row shows the price read back
                        // from the item with its new option.
                        refreshPrice(holder.mProductPrice, holder.currentItem);
                        MyApp.getInstance().getJobManager().addJobInBackground(new UpdateOrderProductJob(route.getId(), order.getOrderId(), holder.currentItem.getItemId()));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Called after the listener is attached, and the index check above keeps this call
            // from writing or queuing a job.
            holder.mOptionName.setSelection(holder.currentItem.getSelectedOptionIndex());
        } else {
            holder.mOptionName.setVisibility(View.GONE);
        }

        // Whether the amount control accepts fractions follows the product's float-quantity flag.
        holder.mProductAmount.setFloating(holder.currentItem.getProduct().isFloatQty());
        //If it's a subproduct - it can't be edited and may have 0 or more amount
        holder.mProductAmount.setEnabled(!holder.currentItem.isSubproduct());
        // Only subproducts may hold a zero amount. For main products the control is told not to
        // allow zero.
        boolean zeroAmountAllowed = holder.currentItem.isSubproduct();
        holder.mProductAmount.allowZeroAmount(zeroAmountAllowed);
        holder.mProductAmount.setValue(holder.currentItem.getAmountAsString());
        // The editing-disabled preference overrides the subproduct rule and locks the amount on
        // every row.
        if (isOrderEditingDisabled()) {
            holder.mProductAmount.setEnabled(false);
        }

        if (holder.currentItem.isSubproduct()) {
            ViewHelper.setImageButtonEnabled(activity, false, holder.mDeleteButton, R.drawable.ic_delete);
            holder.mSubproductImage.setVisibility(View.VISIBLE);
        } else {
            ViewHelper.setImageButtonEnabled(activity, true, holder.mDeleteButton, R.drawable.ic_delete);
            holder.mSubproductImage.setVisibility(View.GONE);
        }

        // With editing disabled, the delete button is hidden on every row, including main products
        // whose button was just enabled.
        if (isOrderEditingDisabled()) {
            holder.mDeleteButton.setVisibility(View.GONE);
        } else {
            holder.mDeleteButton.setVisibility(View.VISIBLE);
        }

        // Set the price
        refreshPrice(holder.mProductPrice, holder.currentItem);

        // Stores the new amount in a transaction, posts the order id and amount for count
        // listeners, then queues a sync job for this item.
        holder.mProductAmount.setOnAmountChangedListener(amount -> {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    holder.currentItem.setAmount(amount);
                }
            });
            MyApp.getBus().post(new OrderProductsCountChangedEvent(order.getOrderId(), amount));
            MyApp.getInstance().getJobManager().addJobInBackground(new UpdateOrderProductJob(route.getId(), order.getOrderId(), holder.currentItem.getItemId()));
        });

        // Asks for confirmation, showing the product name. On OK the adapter only posts the event
        // and redraws; it removes nothing from items itself.
        holder.mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle(R.string.delete_this_product);
                alertDialogBuilder.setMessage(holder.currentItem.getProduct().getName());
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        // The event carries whatever item is bound to the holder at the moment OK
                        // is tapped.
                        MyApp.getBus().post(new OrderProductDeletedEvent(holder.currentItem));
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Ids are positions, so they do not stay with an item across inserts or removals.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Searches the items in order for a matching item id. With no match it returns 0, the same
     * value as the first row.
     */
    public int getPosByItemId(int itemId) {
        for (int i = 0; i < items.size(); i++) {
            OrderProduct item = (OrderProduct) items.get(i);
            if (item.getItemId() == itemId) {
                return i;
            }
        }
        return 0;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Reads the default shared preferences on each call, so every bind sees the current value.
     * Editing is allowed when the key is absent.
     */
    public final boolean isOrderEditingDisabled() {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance().getAppContext()).getBoolean("prevent_order_modification", false);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mProductName;
        public ProductAmount mProductAmount;
        public ImageButton mDeleteButton;
        public ImageView mSubproductImage;
        public TextView mProductPrice;
        /**
         * Product this holder was last bound to. The listeners read this field when they fire
         * rather than capturing a product, so a recycled holder acts on the product it now shows.
         */
        public OrderProduct currentItem;
        public Spinner mOptionName;
        /**
         * The name's colours from the layout, for a product without a colour code.
         */
        public ColorStateList mDefaultNameColors;

        public ViewHolder(View view) {
            super(view);
            mProductName = (TextView) view.findViewById(R.id.product_name);
            // Captured in the constructor, before any bind can set a product colour, so it keeps
            // the layout's own colours.
            mDefaultNameColors = mProductName.getTextColors();
            mProductAmount = (ProductAmount) view.findViewById(R.id.amount);
            mProductPrice = (TextView) view.findViewById(R.id.product_price);
            mDeleteButton = (ImageButton) view.findViewById(R.id.delete_product_button);
            mSubproductImage = (ImageView) view.findViewById(R.id.subproduct_arrow);
            mOptionName = (Spinner) view.findViewById(R.id.option_name);
        }
    }
}
