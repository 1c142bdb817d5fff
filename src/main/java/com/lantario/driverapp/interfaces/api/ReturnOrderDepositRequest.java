/*
 * Request body for returning an order deposit. It copies the deposit id, the returned count and
 * the charge flag from a UserDeposit.
 */
package com.lantario.driverapp.interfaces.api;

import com.lantario.driverapp.model.UserDeposit;

public class ReturnOrderDepositRequest {

    public int deposit_id;
    public int return_items_count;
    public boolean is_charge;

    public ReturnOrderDepositRequest(UserDeposit userDeposit) {
        deposit_id = userDeposit.getDeposit().getDepositId();
        return_items_count = userDeposit.getReturnItemsCount();
        is_charge = userDeposit.isCharge();
    }

}
