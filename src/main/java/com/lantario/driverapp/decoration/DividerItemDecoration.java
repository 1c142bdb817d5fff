package com.lantario.driverapp.decoration;

import android.content.Context;

/**
 * The list divider; RecyclerView's own decoration draws it.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
