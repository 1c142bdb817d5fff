/*
 * Data binding mapper for this package holding an empty layout-id lookup table.
 */
package se.warting.signatureview;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP;

    static {
          INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);
      }
}
