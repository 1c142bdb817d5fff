/*
 * Declares integer attribute resource ids for the recycler view library; every value is inline
 * except recyclerViewStyle, which the static block sets. The fastScroll, layoutManager,
 * reverseLayout, spanCount and stackFromEnd values reappear in the R$styleable.RecyclerView array.
 */
package androidx.recyclerview;

public abstract class R$attr
{
    public static final int fastScrollEnabled = 2130969070;
    public static final int fastScrollHorizontalThumbDrawable = 2130969071;
    public static final int fastScrollHorizontalTrackDrawable = 2130969072;
    public static final int fastScrollVerticalThumbDrawable = 2130969073;
    public static final int fastScrollVerticalTrackDrawable = 2130969074;
    public static final int layoutManager = 2130969247;
    public static final int recyclerViewStyle;
    public static final int reverseLayout = 2130969571;
    public static final int spanCount = 2130969637;
    public static final int stackFromEnd = 2130969652;
    
    static {
        recyclerViewStyle = 2130969565;
    }
}
