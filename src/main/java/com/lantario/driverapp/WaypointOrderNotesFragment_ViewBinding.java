/*
 * Connects WaypointOrderNotesFragment to its inflated layout: it sets the notes field and routes
 * the cancel and save buttons to onCancel and saveNotes. unbind reverses these steps.
 */
package com.lantario.driverapp;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WaypointOrderNotesFragment_ViewBinding implements Unbinder {
    public WaypointOrderNotesFragment target;

    public View view7f090080;

    public View view7f09008b;

    /**
     * Each findRequired call throws if its id is missing, with the named field or method in the
     * message.
     */
    public WaypointOrderNotesFragment_ViewBinding(final WaypointOrderNotesFragment target, View source) {
        this.target = target;

        View view;
        target.mOrderNotes = Utils.findRequiredViewAsType(source, R.id.order_notes, "field 'mOrderNotes'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
        view7f090080 = view;
        // The debouncing listener drops quick repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_save_notes, "method 'saveNotes'");
        view7f09008b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.saveNotes();
            }
        });
    }

    @Override
    public void unbind() {
        WaypointOrderNotesFragment target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the field and both click listeners so the released views no longer call the
        // fragment.
        target.mOrderNotes = null;

        view7f090080.setOnClickListener(null);
        view7f090080 = null;
        view7f09008b.setOnClickListener(null);
        view7f09008b = null;
    }
}
