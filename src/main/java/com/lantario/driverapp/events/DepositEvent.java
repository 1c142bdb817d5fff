/*
 * Immutable holder of a UserDeposit, a whole-number new amount and a charge flag, all fixed at
 * construction; each is readable through its public final field or its getter.
 */
package com.lantario.driverapp.events;

import com.lantario.driverapp.model.UserDeposit;

public class DepositEvent {
    public final UserDeposit deposit;
    public final int newAmount;
    public final boolean charge;

    public DepositEvent(UserDeposit deposit, int newAmount, boolean charge) {
        this.deposit = deposit;
        this.newAmount = newAmount;
        this.charge = charge;
    }

    public UserDeposit getDeposit() {
        return deposit;
    }

    public int getNewAmount() {
        return newAmount;
    }

    public boolean isCharge() {
        return charge;
    }
}
