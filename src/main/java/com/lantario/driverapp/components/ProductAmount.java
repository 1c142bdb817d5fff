package com.lantario.driverapp.components;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Amount field of a product line. A valid new amount is reported when the driver presses Done or
 * leaves the field; whole numbers only unless the product sells in fractions.
 */
public class ProductAmount extends AppCompatEditText {

    public interface OnAmountChangedListener {
        void onAmountChanged(double amount);
    }

    public boolean floating = false;
    public boolean zeroAllowed = false;
    public String value = "";
    public OnAmountChangedListener listener;

    public ProductAmount(Context context) {
        this(context, null);
    }

    public ProductAmount(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFloating(false);
        setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                commit();
            }
            return false;
        });
        setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                commit();
            }
        });
    }

    public void setFloating(boolean floating) {
        this.floating = floating;
        setInputType(InputType.TYPE_CLASS_NUMBER | (floating ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0));
    }

    public void allowZeroAmount(boolean allowed) {
        this.zeroAllowed = allowed;
    }

    /**
     * Shows the amount without reporting it as a change.
     */
    public void setValue(String value) {
        this.value = value;
        setText(value);
    }

    public boolean isValid() {
        String text = getText().toString().trim();
        try {
            double amount = Double.parseDouble(text);
            return (floating || amount == Math.rint(amount)) && (amount > 0 || (zeroAllowed && amount == 0));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void setOnAmountChangedListener(OnAmountChangedListener listener) {
        this.listener = listener;
    }

    /**
     * An invalid entry goes back to the last amount; an unchanged one reports nothing.
     */
    public void commit() {
        String text = getText().toString().trim();
        if (!isValid()) {
            setText(value);
        } else if (!text.equals(value)) {
            value = text;
            if (listener != null) {
                listener.onAmountChanged(Double.parseDouble(text));
            }
        }
    }
}
