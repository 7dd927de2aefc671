/*
 * Shows gallery images one per page in a ViewPager with a position label, and opens the full
 * gallery from onPositionClicked. Images come from the "_images" argument set by newInstance and
 * read in onCreate, with onActivityCreated substituting an empty list for null. The adapter reads
 * pages through size and getItem and is given the fragment itself. PageChangeListener rewrites the
 * label on each page change and again in onResume.
 */
package com.belbeza.lucid.mobile.app.views.images.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.mobile.ricedoctor_oriya.R;

import androidx.fragment.app.Fragment;

import app.gallery.GalleryImages;
import app.gallery.PageListener;
import app.gallery.model.GalleryImage;
import app.gallery.imagepager.ImagePagerAdapter;
import app.util.AppUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerFragment extends Fragment implements GalleryImages, PageListener {

    @BindView(R.id.view_pager)
    public ViewPager mViewPager;

    @BindView(R.id.text_view)
    public TextView mTextView;

    public ArrayList<GalleryImage> images;
    public ImagePagerAdapter adapter;
    public PageChangeListener pageListener;

    public static ImagePagerFragment newInstance(List<GalleryImage> images) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("_images", new ArrayList<>(images));

        ImagePagerFragment frag = new ImagePagerFragment();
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

        View view = inflater.inflate(R.layout.image_pager_fragment, container, false);
        ButterKnife.bind(this, view);

        adapter = new ImagePagerAdapter(getActivity(), Glide.with(this));
        adapter.images = this;
        adapter.fragment = this;

        // Kept as a field so onResume can call it directly to refresh the label without a page
        // change.
        pageListener = new PageChangeListener();

        mViewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one built, so a neighbour is ready before a
        // swipe reaches it.
        mViewPager.setOffscreenPageLimit(1);
        // ViewPager does not report the initial page to this listener, which is why onResume calls
        // it by hand.
        mViewPager.addOnPageChangeListener(pageListener);

        return view;
    }

    @Override
    public int size() {
        return (images != null) ? images.size() : 0;
    }

    @Override
    public GalleryImage getItem(int i) {
        // Returns null when there is no list or the index is at or past the end.
        return (images == null) || (i >= images.size()) ? null : images.get(i);
    }

    @Override
    public void onPositionClicked(int position) {
        AppUtils.startImageGallery(getActivity(), images, -1, position);
    }

    // refresh the position text for the page currently shown
    @Override
    public void onResume() {
        super.onResume();
        // getCurrentItem is zero-based, and onPageSelected converts it for display.
        pageListener.onPageSelected(mViewPager.getCurrentItem());
    }

    /**
     * Not static, so it reads the fragment's images, mTextView and resources directly.
     */
    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int i) {
            // With i = 0 and 5 images, the pager_position pattern gets 1 and 5. images.size()
            // needs a non-null list, which onActivityCreated leaves in place before any resume.
            String naviText = String.format(getResources().getString(R.string.pager_position), i+1, images.size());
            mTextView.setText(naviText);
        }
    }
}
