/*
 * Draws a line below each visible RecyclerView row except the row holding the adapter's last
 * position. Each line is inset by the parent's padding plus the given left and right padding. The
 * drawable is loaded once in the constructor and given new bounds for each row before it is drawn.
 */
package com.belbeza.lucid.mobile.app.ui.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbeza.mobile.ricedoctor_oriya.R;

public class DividerDecoration extends RecyclerView.ItemDecoration {

	public final Drawable divider;
	public final int leftPadding;
	public final int rightPadding;

	public DividerDecoration(Context context, int leftPadding, int rightPadding) {
		divider = context.getDrawable(R.drawable.simple_line_divider);
		this.leftPadding = leftPadding;
		this.rightPadding = rightPadding;

	}

	@Override
	public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent,
		@NonNull RecyclerView.State state) {

		int left = leftPadding + parent.getPaddingLeft();
		// Example: a width of 1080, parent padding of 16 on each side and paddings of 72 and 0
		// give left 88 and right 1064.
		int right = parent.getWidth() - parent.getPaddingRight() - rightPadding;

		int count = parent.getChildCount();
		for(int i = 0; i < count; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(child);
			int viewHolderPosition = viewHolder.getAdapterPosition();

			// no divider below the last item
			boolean isLast = (viewHolderPosition + 1) >= parent.getAdapter().getItemCount();
			if (!isLast) {
				// The cast throws if a child's layout params are not RecyclerView.LayoutParams.
				ViewGroup.MarginLayoutParams params =
					(RecyclerView.LayoutParams)child.getLayoutParams();
				// The line starts just past the child's bottom margin and is as tall as the
				// drawable's intrinsic height.
				int top = child.getBottom() + params.bottomMargin;
				int bottom = top + divider.getIntrinsicHeight();

				divider.setBounds(left, top, right, bottom);
				divider.draw(canvas);
			}
		}
	}
}
