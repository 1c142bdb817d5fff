/*
 * Holds one selectable variant of a store product, along with the price mod rule that
 * OrderProduct.getPrice applies.
 */
package com.lantario.driverapp.model;

import androidx.annotation.Keep;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@Keep
public class ProductOption extends RealmObject {
    public ProductOption() {
    }

    public String productcode;
    @PrimaryKey
    public int option_id;
    public String option_name;
    public String price_mod;
    public double option_price;

    public String getOptionName() {
        return option_name;
    }

    public int getOptionId() {
        return option_id;
    }

    /**
     * "A" replaces the price with the option price, while "P" adds the option price as a
     * percentage, so a price of 10 with an option price of 20 gives 12. Any other code throws.
     */
    public double applyPriceMod(double price) {
        if (price_mod.equals("A")) {
            return option_price;
        } else if (price_mod.equals("P")) {
            return price + option_price * price / 100;
        } else {
            throw new RuntimeException("Invalid price mod for a product");
        }
    }
}
