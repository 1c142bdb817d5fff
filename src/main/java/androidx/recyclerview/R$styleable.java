/*
 * Describes the RecyclerView styleable: the int array lists attribute ids in a fixed order, and
 * each RecyclerView_ int is a position in that array, so code reading a typed attribute array
 * looks values up by these indices rather than by id.
 */
package androidx.recyclerview;

public abstract class R$styleable
{
    public static final int RecyclerView_android_clipToPadding;
    public static final int RecyclerView_android_descendantFocusability;
    public static final int RecyclerView_android_orientation;
    public static final int RecyclerView_fastScrollEnabled;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable;
    public static final int RecyclerView_layoutManager;
    public static final int RecyclerView_reverseLayout;
    public static final int RecyclerView_spanCount;
    public static final int RecyclerView_stackFromEnd;
    public static final int[] RecyclerView;
    
    static {
        // Order matters: position 3 holds 2130969070, the same value as R$attr.fastScrollEnabled,
        // which matches RecyclerView_fastScrollEnabled = 3, and position 11 holds the stackFromEnd
        // id; reordering the array without changing the indices would read the wrong attributes.
        RecyclerView = new int[] { 16842948, 16842987, 16842993, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969247, 2130969571, 2130969637, 2130969652 };
        RecyclerView_android_clipToPadding = 1;
        RecyclerView_android_descendantFocusability = 2;
        // The three android_ indices point at the first three entries, with orientation at 0 ahead
        // of clipToPadding at 1 and descendantFocusability at 2.
        RecyclerView_android_orientation = 0;
        RecyclerView_fastScrollEnabled = 3;
        RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        RecyclerView_fastScrollVerticalThumbDrawable = 6;
        RecyclerView_fastScrollVerticalTrackDrawable = 7;
        RecyclerView_layoutManager = 8;
        RecyclerView_reverseLayout = 9;
        RecyclerView_spanCount = 10;
        RecyclerView_stackFromEnd = 11;
    }
}
