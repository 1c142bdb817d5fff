package com.lantario.driverapp;

/**
 * Build-wide switches of the app.
 */
public final class Constants {

    public static final Constants INSTANCE = new Constants();

    /**
     * The customer's balance is shown in the stop screen's drawer.
     */
    public final boolean showBalance = true;

    private Constants() {
    }

    public boolean getShowBalance() {
        return showBalance;
    }
}
