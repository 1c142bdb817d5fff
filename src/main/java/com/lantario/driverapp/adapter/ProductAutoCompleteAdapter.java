/*
 * Backs an auto-complete field with products searched on the server, with getView showing each
 * StoreProduct's full name. The filter sends the typed text to the API and returns the matches.
 * Android runs performFiltering on a worker thread, so the blocking search stays off the UI
 * thread. publishResults then runs on the UI thread, stores a non-empty answer in mResults and
 * refreshes the list.
 */
package com.lantario.driverapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.lantario.driverapp.MyApp;
import com.lantario.driverapp.R;
import com.lantario.driverapp.interfaces.ApiService;
import com.lantario.driverapp.model.StoreProduct;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProductAutoCompleteAdapter extends BaseAdapter implements Filterable {
    public final Context mContext;
    public ApiService api;
    public boolean showSku = false;

    /**
     * Products returned by the last search.
     */
    public List mResults;


    public ProductAutoCompleteAdapter(Context context) {
        mContext = context;
        mResults = new ArrayList();
        showSku = MyApp.getInstance().getPreferences().getBoolean("show_product_sku", false);
        api = MyApp.getInstance().getApiService();
    }

    @Override
    public int getCount() {
        return mResults.size();
    }

    @Override
    public StoreProduct getItem(int position) {
        return (StoreProduct) mResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A recycled row is reused. A new row is inflated only when convertView is null.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.list_row_choose_product, parent, false);
        }

        TextView productName = (TextView) view.findViewById(R.id.product_name);
        StoreProduct product = getItem(position);
        productName.setText(product.getFullName());
        return view;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves the results with count 0, which publishResults treats
                // as no match.
                if (constraint != null) {
                    List products = findProducts(constraint.toString());
                    // Assign the data to the FilterResults
                    filterResults.values = products;
                    filterResults.count = products.size();
                }
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // On an empty or missing answer the previous mResults are kept and the list is
                // only invalidated.
                if (results != null && results.count > 0) {
                    mResults = (List) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    /**
     * Searches products by the given text, blocking until the server answers.
     */
    public final List findProducts(String title) {
        // Runs the search call synchronously. A null body and an IOException both give an empty
        // list, so neither path returns null.
        try {
            List products = (List) api.searchProducts(title).execute().body();
            return products != null ? products : new ArrayList<>();
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }
}
