/*
 * Holds one product line of an order: the linked store product, the amount, the unit price and an
 * optional product option that changes the price. A new line gets a negative temporary item id
 * from generateTempItemId, and setRealItemId later swaps in the real id while keeping the
 * temporary one. Options are picked by their position in the product's option list but stored by
 * option id.
 */
package com.lantario.driverapp.model;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import io.realm.Realm;
import io.realm.RealmObject;

@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
public class OrderProduct extends RealmObject {

    public OrderProduct() {
    }

    @JsonSerialize(as=StoreProduct.class)
    public StoreProduct product;
    public double amount;
    public int master_cartid;
    public int itemid;
    public int tempItemId;
    public double price;
    public int advanced_option_id;

    public StoreProduct getProduct() {
        return product;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getAmountAsString() {
        int intPart = (int) amount;
        if (amount - intPart > .001) {
            return Double.toString(amount);
        } else {
            return Integer.toString(intPart);
        }
    }

    public int getItemId() {
        return itemid;
    }

    /**
     * Picks an id below every existing item id and never above -1: ids 10, -1 and -3 give -4, and
     * an empty order gives -1. It does not add this line to the order.
     */
    public void generateTempItemId(Order order) {
        int newId = -1;
        for (OrderProduct p: order.getProducts()) {
            newId = Math.min(newId, p.getItemId() - 1);
        }

        itemid = newId;
    }

    public boolean isSubproduct() {
        return master_cartid > 0;
    }

    public int getMasterCartid() {
        return master_cartid;
    }

    public void setProduct(StoreProduct p) {
        product = p;
    }

    public void setProductById(int product_id) {
        // Looks the product up by primary key in the default Realm instance; when nothing matches,
        // the product becomes null.
        Realm rm = Realm.getDefaultInstance();

        product = rm.where(StoreProduct.class)
                .equalTo("productid", product_id).findFirst();
    }

    public double getPrice() {
        // Without a selected option the stored price is used as is; otherwise the option's price
        // mod is applied to it.
        if (advanced_option_id > 0) {
            return getSelectedOption().applyPriceMod(this.price);
        } else {
            return this.price;
        }
    }

    @Override
    public String toString() {
        return "ORDERPRODUCT: (" + Double.toString(this.amount) + " / " + this.product.toString();
    }

    // Keeps the current (temporary) item id and switches to the given one
    public void setRealItemId(int val) {
        tempItemId = itemid;
        itemid = val;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Returns the position of the stored option id in the product's option list, or 0 when none
     * matches, so getSelectedOption then falls back to the first option.
     */
    public int getSelectedOptionIndex() {
        int i = 0;
        for (ProductOption option: product.getOptions()) {
            if (option.getOptionId() == advanced_option_id) {
                return i;
            }
            i += 1;
        }
        return 0; // Default to first element
    }

    public ProductOption getSelectedOption() {
        if (advanced_option_id > 0) {
            return product.getOptions().get(getSelectedOptionIndex());
        } else {
            return null;
        }
    }

    /**
     * A position past the end of the option list leaves the current option unchanged.
     */
    public void setOptionByPos(int position) {
        int i = 0;
        for (ProductOption option: product.getOptions()) {
            if (i == position) {
                advanced_option_id = option.getOptionId();
                return;
            }
            i += 1;
        }
    }

    public int getOptionId() {
        return advanced_option_id;
    }

    public boolean hasOptions() {
        return product.hasOptions();
    }
}
