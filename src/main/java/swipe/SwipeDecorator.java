/*
 * Bundles the arguments of one ItemTouchHelper child-draw call with per-side styling that the
 * caller sets before drawing. Colours, icon ids and the right label start at zero or null. The
 * right label's unit, size and typeface and the icon margin have defaults.
 */
package swipe;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What a swiped row is drawn with: the swipe's state, and the colours, icons and label of each side.
 */
public class SwipeDecorator {

    public final Canvas canvas;
    public final RecyclerView recyclerView;
    public final RecyclerView.ViewHolder viewHolder;
    /**
     * Horizontal offset of the swipe: positive while the row moves right, negative while it moves
     * left.
     */
    public final float dX;
    public final int actionState;

    public int swipeLeftBackgroundColor, swipeRightBackgroundColor;
    public int swipeLeftActionIconId, swipeRightActionIconId;
    public String swipeRightLabel;
    public int swipeRightLabelColor;
    /**
     * Together with the size of 14 below, the right label defaults to 14 sp, so it follows the
     * user's font scale.
     */
    public int swipeRightLabelTextUnit = TypedValue.COMPLEX_UNIT_SP;
    public float swipeRightLabelTextSize = 14;
    public Typeface swipeRightLabelTypeface = Typeface.SANS_SERIF;
    public int iconHorizontalMargin;

    public SwipeDecorator(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
                          float dY, int actionState, boolean isCurrentlyActive) {
        this.canvas = canvas;
        this.recyclerView = recyclerView;
        this.viewHolder = viewHolder;
        this.dX = dX;
        this.actionState = actionState;
        // 16 dp converted to pixels for this display, e.g. 32 px at a density of 2.
        this.iconHorizontalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                recyclerView.getContext().getResources().getDisplayMetrics());
    }
}
