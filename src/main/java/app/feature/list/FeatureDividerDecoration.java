/*
 * Draws a horizontal divider above each group row of a RecyclerView, except the one at adapter
 * position 0. Each divider is inset by the list's own padding plus extra left and right padding.
 * The drawable is loaded once and reused, with its bounds reset for each row.
 */
package app.feature.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.feature.list.viewholder.GroupViewHolder;
import com.belbeza.mobile.ricedoctor_oriya.R;

public class FeatureDividerDecoration extends RecyclerView.ItemDecoration {

    public final Drawable divider;
    public final int leftPadding;
    public final int rightPadding;

    public FeatureDividerDecoration(Context context, int leftPadding, int rightPadding) {
        divider = context.getDrawable(R.drawable.feature_list_divider);
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // For example, a list padding of 16 and a leftPadding of 8 give left 24; a width of 400, a
        // list padding of 16 and a rightPadding of 8 give right 376.
        final int left = parent.getPaddingLeft() + leftPadding;
        final int right = parent.getWidth() - parent.getPaddingRight() - rightPadding;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            // draw a divider above group items, except the one at position 0
            if (holder instanceof GroupViewHolder
                    && holder.getAdapterPosition() != 0) {
                final int top = child.getTop();
                // The divider starts at the child's top edge and extends down by the drawable's
                // intrinsic height.
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
