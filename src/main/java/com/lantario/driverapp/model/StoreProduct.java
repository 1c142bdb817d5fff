/*
 * Holds a catalog product as a Realm object filled from JSON and keyed by product id, with its
 * price, order quantity limits, a flag for fractional quantities and a list of options.
 * OrderProduct finds its selected option by position in this list.
 */
package com.lantario.driverapp.model;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
public class StoreProduct extends RealmObject {
    public StoreProduct() {
    }
    @PrimaryKey
    public int productid;
    public String productcode;
    public String product_color_hex_code;
    public String product;
    public double price;
    public int max_order_qty;
    public int min_order_qty;
    public boolean float_qty;
    public RealmList<ProductOption> options;

    public String getName() {
        return product;
    }

    /**
     * Joins the name and the code, so "Water" and "W1" give "Water (W1)".
     */
    public String getFullName() {
        return product + " (" + productcode + ")";
    }

    public int getProductId() {
        return productid;
    }

    public boolean isFloatQty() {
        return float_qty;
    }

    @Override
    public String toString() {
        return Integer.toString(productid) + " / " + product;
    }

    public RealmList<ProductOption> getOptions() {
        return options;
    }

    /**
     * Names come back in list order, so a picked index matches the positions that
     * OrderProduct.setOptionByPos uses.
     */
    public ArrayList<CharSequence> getOptionsArray() {
        ArrayList<CharSequence> opt_names = new ArrayList<>();
        for (ProductOption o: options) {
            opt_names.add(o.getOptionName());
        }

        return opt_names;
    }

    /**
     * Checks for a null list first, so a product without options reports false.
     */
    public boolean hasOptions() {
        return options != null && options.size() > 0;
    }
}
