/*
 * Request body for updating an order product, built from an OrderProduct's product id, item id and
 * amount.
 */
package com.lantario.driverapp.interfaces.api;

import com.lantario.driverapp.model.OrderProduct;

import java.util.HashMap;
import java.util.Map;

public class SaveOrderProductRequest {
    public double amount;
    public int itemid;
    public int productid;
    public Map options;

    public SaveOrderProductRequest(OrderProduct orderProduct) {
        this.options = new HashMap();
        this.productid = orderProduct.getProduct().getProductId();
        this.itemid = orderProduct.getItemId();
        this.amount = orderProduct.getAmount();
        // An option id above zero is sent as a string under advanced_option_id; zero or below
        // leaves options empty.
        if (orderProduct.getOptionId() > 0) {
            this.options.put("advanced_option_id", Integer.toString(orderProduct.getOptionId()));
        }
    }
}
