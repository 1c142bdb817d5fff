/*
 * Request body that carries a cash amount and check number for an order.
 */
package com.lantario.driverapp.interfaces.api;

public class SaveCashRequest {

    public double amount;
    public String checkNumber;

    public SaveCashRequest(double amount, String checkNumber) {
        this.amount = amount;
        this.checkNumber = checkNumber;
    }
}
