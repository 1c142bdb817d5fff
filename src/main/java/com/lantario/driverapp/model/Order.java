/*
 * Holds one delivery order as a Realm object that Jackson can also fill from JSON, skipping
 * unknown fields: its customer, product lines, deposits, cash payment, signature and completion
 * state. A product line may be a subproduct whose master cart id points at another line's item id,
 * and deleteProduct removes both kinds together. Totals and counts are worked out on each call by
 * walking the live Realm lists. On a managed instance, the setters and list changes must run
 * inside a Realm write transaction.
 */
package com.lantario.driverapp.model;

import android.util.Log;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmResults;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
public class Order extends RealmObject implements Serializable {

    public Order() {
    }

    public boolean active;

    /**
     * Deletes this order's products and deposits from Realm, before the order itself goes.
     */
    public void removeChildren() {
        // Both lists are deleted from Realm rather than just cleared, so this must run inside a
        // write transaction.
        this.products.deleteAllFromRealm();
        this.deposits.deleteAllFromRealm();
    }

    @PrimaryKey
    public int orderid;
    public int getOrderId() { return orderid; }

    public Customer customer;

    public Customer getCustomer() {
        return customer;
    }

    // Signatures
    public boolean has_signature;
    public boolean hasSignature() {
        return has_signature;
    }

    public Date sms_sent;

    public void setSmsSent(Date date) {
        this.sms_sent = date;
    }

    public Date getSmsSent() {
        return this.sms_sent;
    }

    public double cash;

    public void setCash(double val) {
        cash = val;
    }

    public double getCash() {
        return cash;
    }

    /**
     * Zero or any negative amount counts as no cash.
     */
    public boolean hasCash() {
        return cash > 0;
    }

    public String cash_check_number;

    public void setCashCheckNumber(String val) {
        cash_check_number = val;
    }

    public String getCashCheckNumber() {
        return cash_check_number;
    }

    public RealmList<UserDeposit> deposits;

    public RealmList<UserDeposit> getDeposits() {
        return deposits;
    }

    /**
     * Searches the deposits one by one, matching on the linked deposit's id, and returns null when
     * no deposit in the order matches.
     */
    public UserDeposit getUserDeposit(int deposit_id) {
        for(UserDeposit deposit: deposits) {
            if (deposit.getDeposit().getDepositId() == deposit_id) {
                return deposit;
            }
        }
        return null;
    }

    public boolean hasDeposits() {
        return deposits.size() > 0;
    }

    /**
     * Sums the return counts over all deposits, so counts of 2 and 3 give 5; an order with no
     * deposits gives 0.
     */
    public int getReturnedDepositsTotalCount() {
        int return_count = 0;
        for (UserDeposit user_deposit: deposits) {
            return_count += user_deposit.getReturnItemsCount();
        }
        return return_count;
    }

    public byte[] signature;

    /**
     * Marks the order as signed whatever array is passed; nothing in this class clears the flag.
     */
    public void setSignature(byte[] sig) {
        signature = sig;
        has_signature = true;
    }

    public byte[] getSignature() {
        return signature;
    }

    // Product Orders
    public int save_time;
    public RealmList<OrderProduct> products;

    public void addProduct(OrderProduct product) {
        products.add(product);
    }

    public RealmList<OrderProduct> getProducts() {
        return products;
    }

    /**
     * With the flag set, only lines with an amount above zero come back; otherwise every line
     * does. Both branches return Realm query results.
     */
    public RealmResults<OrderProduct> getEditProducts(boolean showMainproducts) {
        if (showMainproducts) {
            return products.where().greaterThan("amount", 0.0).findAll();
        } else {
            return products.where().findAll();
        }
    }

    public void deleteProduct(OrderProduct product) {
        // Walks backwards so deleting at index i never shifts entries not yet visited; each
        // subproduct whose master cart id equals the given line's item id is deleted from Realm.
        for (int i = products.size() - 1; i >= 0; --i) {
            final OrderProduct op = products.get(i);
            if (op.isSubproduct() && product.getItemId() == op.getMasterCartid()) {
                Log.d("REMOVING", op.getProduct().getName());
                products.deleteFromRealm(i);
            }
        }
        // The given line itself is only unlinked from this list, not deleted from Realm.
        products.remove(product);
    }

    public void removeProducts() {
        products.deleteAllFromRealm();
    }

    public int getProductsCount() {
        return products.size();
    }

    private double getProductTotal() {
        double total = 0;
        for (int i = 0; i < products.size(); i++) {
            OrderProduct op = products.get(i);
            total += op.getAmount();
        }
        return total;
    }

    /**
     * Drops the decimals for whole totals: 3.0 gives "3" while 2.5 gives "2.5"; a fraction of .001
     * or less counts as whole.
     */
    public String getTotalAsString() {
        double total = this.getProductTotal();
        int intPart = (int)total;
        if (total - intPart > .001) {
            return Double.toString(total);
        } else {
            return Integer.toString(intPart);
        }
    }

    public boolean completed;

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
