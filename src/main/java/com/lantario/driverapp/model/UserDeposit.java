/*
 * Tracks one deposit item on an order: how many items are returned, whether the customer is
 * charged or refunded, and the outstanding count used for display.
 */
package com.lantario.driverapp.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserDeposit extends RealmObject {
    public UserDeposit() {}
    public Deposit deposit;
    public int return_items_count;
    public boolean is_charge; // If user is charged or refunded

    public int outstanding_count;

    public Deposit getDeposit() {
        return deposit;
    }

    public int getReturnItemsCount() {
        return return_items_count;
    }

    public String getReturnItemsCountAsString() {
        int intPart = return_items_count;
        if (return_items_count - intPart > .001) {
            return Double.toString(return_items_count);
        } else {
            return Integer.toString(intPart);
        }
    }

    /**
     * Charging adds the returned count and refunding subtracts it: an outstanding count of 5 with
     * 2 returned gives 7 when charged and 3 when refunded.
     */
    public int getDisplayOutstandingCount() {
        return outstanding_count + (is_charge ? return_items_count : return_items_count * -1);
    }

    public void setReturnItemsCount(int rtn) {
        return_items_count = rtn;
    }


    public void setIsCharge(boolean is_charge) {
        this.is_charge = is_charge;
    }

    public boolean isCharge() {
        return is_charge;
    }

}
