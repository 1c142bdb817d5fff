/*
 * Declares integer dimension resource ids for fast scrolling and for item touch helper drag and
 * swipe limits; the three fastscroll ids are set in the static block, the rest inline.
 */
package androidx.recyclerview;

public abstract class R$dimen
{
    public static final int fastscroll_default_thickness;
    public static final int fastscroll_margin;
    public static final int fastscroll_minimum_range;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165345;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165346;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165347;
    
    static {
        fastscroll_default_thickness = 2131165335;
        fastscroll_margin = 2131165336;
        fastscroll_minimum_range = 2131165337;
    }
}
