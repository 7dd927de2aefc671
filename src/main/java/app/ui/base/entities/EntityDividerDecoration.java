/*
 * Draws a horizontal divider along the bottom edge of each visible RecyclerView row, spanning the
 * list's padded width minus fixed left and right insets. Rows whose view carries a parent id tag
 * get their divider start shifted further right by childOffset, so nested rows look indented.
 */
package app.ui.base.entities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.belbeza.mobile.ricedoctor_oriya.R;

public class EntityDividerDecoration extends RecyclerView.ItemDecoration {

    public final Drawable divider;
    public final int leftPadding;
    public final int childOffset;
    public final int rightPadding;

    public EntityDividerDecoration(final Context context,
                                   final int leftPadding,
                                   final int childOffset,
                                   final int rightPadding) {
        divider = context.getDrawable(R.drawable.entity_list_divider);
        this.leftPadding = leftPadding;
        this.childOffset = childOffset;
        this.rightPadding = rightPadding;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        final int dividerLeft = parent.getPaddingLeft() + leftPadding;
        // Example: a 400 px wide parent with 16 px padding on each side, leftPadding 72 and
        // rightPadding 0 gives a divider from 88 to 384; a row with a parent id then starts at 88
        // + childOffset.
        final int dividerRight = parent.getWidth() - parent.getPaddingRight() - rightPadding;
        final int count = parent.getChildCount();

        View child;
        RecyclerView.ViewHolder holder;

        for (int i = 0; i < count; i++) {
            child = parent.getChildAt(i);
            holder = parent.getChildViewHolder(child);

            // no divider below items of data type 2 nor below the last child
            if (2 != AppUtils.getTagInt(holder.itemView, R.id.data_type) && (i + 1) != count) {
                // The divider is drawn inside the bottom of the child, using the drawable's
                // intrinsic height, rather than in added space below it.
                final int topCurrent = child.getBottom() - divider.getIntrinsicHeight();
                final int bottomCurrent = child.getBottom();
                final int extra = AppUtils.getTagInt(holder.itemView,
                        R.id.parent_id) != -1 ? childOffset : 0;
                divider.setBounds(dividerLeft + extra, topCurrent, dividerRight, bottomCurrent);
                divider.draw(canvas);
            }
        }
    }
}
