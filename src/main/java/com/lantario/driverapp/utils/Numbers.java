package com.lantario.driverapp.utils;

import java.text.NumberFormat;

public abstract class Numbers {

	/**
	 * Formats the amount as a currency string in the default locale
	 */
	public static String formatCurrency(double amount) {
		// Output depends on the device locale, for example 12.5 may become "$12.50" or "12,50 €".
		return NumberFormat.getCurrencyInstance().format(amount);
	}

}
