/*
 * Shows a list of gallery images as a grid and opens the full gallery at a tapped image. The list
 * travels in the "_images" argument from newInstance and is read back in onCreate;
 * onActivityCreated replaces a null list with an empty one. The fragment serves the adapter both
 * as its data source, through size and getItem, and as its PageListener through onPositionClicked.
 */
package com.belbeza.lucid.mobile.app.views.images.grid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.mobile.ricedoctor_oriya.R;

import androidx.fragment.app.Fragment;

import app.gallery.GalleryImages;
import app.gallery.PageListener;
import app.gallery.grid.GalleryGridAdapter;
import app.gallery.model.GalleryImage;
import app.util.AppUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

public class ImageGridFragment extends Fragment implements GalleryImages, PageListener {

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    public ArrayList<GalleryImage> images;
    public GalleryGridAdapter adapter;

    public static ImageGridFragment newInstance(List<GalleryImage> images) {
        Bundle args = new Bundle();
        // The copy gives putParcelableArrayList the ArrayList it needs, whatever List type the
        // caller passes.
        args.putParcelableArrayList("_images", new ArrayList<>(images));

        ImageGridFragment frag = new ImageGridFragment();
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);

        if (b != null) {
            images = b.getParcelableArrayList("_images");
        }

        // Leaves a non-null list, but onCreate may replace it from the arguments and set null when
        // "_images" is absent.
        if (images == null)
            images = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        Bundle args = getArguments();
        if(args != null) {
            images = args.getParcelableArrayList("_images");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.image_grid_fragment, container, false);
        ButterKnife.bind(this, view);

        int numColumns = getResources().getInteger(R.integer.image_grid_number_columns);
        // The adapter's cap is columns times rows from resources, so 3 columns and 4 rows give at
        // most 12 images.
        int maxImages = numColumns * getResources().getInteger(R.integer.image_grid_number_rows);
        adapter = new GalleryGridAdapter(getActivity(), Glide.with(this));
        adapter.images = this;
        adapter.listener = this;
        adapter.maxCount = maxImages;

        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), numColumns));
        mRecyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public int size() {
        return (images != null) ? images.size() : 0;
    }

    @Override
    public GalleryImage getItem(int i) {
        // Out-of-range positions, including negative ones, give null; with 5 images, getItem(5)
        // returns null.
        return (i >= 0) && (i < size()) ? images.get(i) : null;
    }

    @Override
    public void onPositionClicked(int position) {
        Timber.d("onImageSelected: %d", position);

        GalleryImage image = getItem(position);
        // A null here means the adapter reported a position outside the list or the entry itself
        // is null, so nothing is opened.
        if(image == null) {
            Timber.w("unexpected position or null image: %d", position);
            return;
        }

        // Passes the whole list, not just the capped grid, together with the tapped position.
        AppUtils.startImageGallery(getActivity(), images, -1, position);
    }

}
