/*
 * Binds each UserDeposit in a RealmList to a row where the driver enters how many deposit items
 * came back and whether the deposit is charged. The adapter writes neither value to the item.
 * Instead saveDeposit posts a DepositEvent with the item, the parsed count and the switch state,
 * then redraws the outstanding count from the item. A save comes from pressing Done in the count
 * field when the number differs from the stored one, or from toggling the switch when the count
 * field is not blank. The count dialog also saves: it fills the count field and fires that field's
 * Done action.
 */
package com.lantario.driverapp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantario.driverapp.MyApp;
import com.lantario.driverapp.R;
import com.lantario.driverapp.events.DepositEvent;
import com.lantario.driverapp.model.UserDeposit;

import io.realm.RealmList;

public class ReturnDepositListAdapter extends RecyclerView.Adapter<ReturnDepositListAdapter.ViewHolder> {

    public RealmList items;

    public ReturnDepositListAdapter(RealmList items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_return_deposit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.currentItem = (UserDeposit) items.get(position);
        holder.mDepositName.setText(holder.currentItem.getDeposit().getName());
        // The switch is set from the stored flag before this bind's listener is attached, and with
        // the previous bind's listener taken off, so a recycled row posts nothing for it.
        holder.mAddDepositCharge.setOnCheckedChangeListener(null);
        holder.mAddDepositCharge.setChecked(holder.currentItem.isCharge());
        setDepositTypeChecked(holder);
        holder.mAddDepositCharge.setOnCheckedChangeListener((buttonView, isChecked) ->
        {
            // A toggle with a blank count posts nothing, but the labels are still redrawn from the
            // stored flag.
            if (!holder.mReturnItemsCount.getText().toString().trim().isEmpty())
                saveDeposit(holder);
            setDepositTypeChecked(holder);
        });

        // The outstanding count is drawn from the stored item before the count field is filled.
        updateOutstandingDepositCount(holder);
        String stVal = holder.currentItem.getReturnItemsCountAsString();
        holder.mReturnItemsCount.setText(stVal);
        // Saves only on the Done action with a non-blank number that differs from the stored
        // count. For example, with 3 stored, typing 3 posts nothing and typing 5 posts a
        // DepositEvent with 5. Returning false leaves the action unconsumed, so the keyboard's
        // default handling still runs.
        holder.mReturnItemsCount.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (!v.getText().toString().trim().isEmpty()) {
                    int newCnt = Integer.parseInt(v.getText().toString());
                    int oldCnt = holder.currentItem.getReturnItemsCount();
                    if (oldCnt != newCnt) {
                        saveDeposit(holder);
                    }
                }
            }

            return false;
        });

        holder.mReturnItemsValue.setOnClickListener(view -> {
            final EditText editText = new EditText(view.getContext());
            // Numeric keyboard. The text is still trimmed and checked for blank when OK is
            // pressed.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);

            String msg = String.format("for %s", holder.currentItem.getDeposit().getName());

            new AlertDialog.Builder(view.getContext())
                    .setTitle("Set Count")
                    .setMessage(msg)
                    .setView(editText)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The count field's Done handling saves the number when it changed.
                            String text = editText.getText().toString().trim();
                            // A blank entry changes nothing. Otherwise the text replaces the count
                            // field and the Done action is fired on that field from code.
                            if (!text.isEmpty()) {
                                holder.mReturnItemsCount.setText(text);
                                holder.mReturnItemsCount.onEditorAction(EditorInfo.IME_ACTION_DONE);
                            }
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .create().show();
            // Runs after show(), so the dialog's field has focus and an implicit request can bring
            // up the keyboard.
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        });
    }


    /**
     * Sets the switch and the two labels from the item's stored charge flag. Charged shows
     * deposit_text_off and hides deposit_text_on; not charged does the reverse.
     */
    public void setDepositTypeChecked(final ViewHolder holder) {
        boolean checked = holder.currentItem.isCharge();
        holder.mAddDepositCharge.setChecked(checked);
        if (checked) {
            holder.mDepositTextOn.setVisibility(View.GONE);
            holder.mDepositTextOff.setVisibility(View.VISIBLE);
        } else {
            holder.mDepositTextOn.setVisibility(View.VISIBLE);
            holder.mDepositTextOff.setVisibility(View.GONE);
        }
    }

    public void saveDeposit(final ViewHolder holder) {
        // The count is parsed from the field text and the charge flag comes from the switch, not
        // from the stored item.
        MyApp.getBus().post(new DepositEvent(holder.currentItem, Integer.parseInt(holder.mReturnItemsCount.getText().toString()), holder.mAddDepositCharge.isChecked()));
        updateOutstandingDepositCount(holder);
    }

    /**
     * Shows the item's display outstanding count, red when above zero and grey for zero or below.
     */
    public void updateOutstandingDepositCount(final ViewHolder holder) {
        int diff = holder.currentItem.getDisplayOutstandingCount();
        holder.mOutstandingCount.setText(Integer.toString(diff));
        if (diff > 0) {
            holder.mOutstandingCount.setTextColor(Color.RED);
        } else {
            holder.mOutstandingCount.setTextColor(Color.GRAY);
        }
    }

    @Override
    public int getItemCount() {
        return items.size(); //RealmList
    }

    /**
     * Ids are positions, not deposit ids.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public UserDeposit currentItem;
        public SwitchCompat mAddDepositCharge;
        public TextView mDepositName;
        public EditText mReturnItemsCount;
        public TextView mOutstandingCount;
        public TextView mDepositTextOn;
        public TextView mDepositTextOff;
        public TextView mReturnItemsValue;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mDepositName = (TextView) view.findViewById(R.id.deposit_name);
            mReturnItemsCount = (EditText) view.findViewById(R.id.return_items_count);
            mAddDepositCharge = (SwitchCompat) view.findViewById(R.id.deposit_charge_return);
            mOutstandingCount = (TextView) view.findViewById(R.id.outstanding_count);
            mDepositTextOn = (TextView) view.findViewById(R.id.deposit_text_on);
            mDepositTextOff = (TextView) view.findViewById(R.id.deposit_text_off);
            mReturnItemsValue = (TextView) view.findViewById(R.id.return_items_value);
        }
    }

}
