/*
 * Caches the cell layout and image view of an inflated grid cell, looked up once when the holder
 * is made.
 */
package app.gallery.grid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbeza.mobile.ricedoctor_oriya.R;

public class GridViewHolder extends RecyclerView.ViewHolder {
    public ViewGroup layout;
    public ImageView imageView;

    public GridViewHolder(View view) {
        super(view);
        layout = view.findViewById(R.id.image_layout);
        imageView = view.findViewById(R.id.image_view);
    }
}
