/*
 * Callback that reports a selected item by its position.
 */
package com.lantario.driverapp.interfaces;

public interface OnItemSelectedListener {

    void onItemSelected(int position);

}
