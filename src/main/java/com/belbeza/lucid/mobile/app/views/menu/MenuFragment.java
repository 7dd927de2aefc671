/*
 * Shows a menu as a bottom-sheet dialog whose rows come from a parcelable list in the fragment
 * arguments. onCreate builds the MenuAdapter, gives it a MenuFragmentCallback wrapping this
 * fragment as its item listener, and loads the rows. onCreateView then binds the layout and hands
 * that adapter to the RecyclerView. The fragment lifecycle runs onAttach, onCreate and
 * onCreateView in that order, so the adapter already exists when the view needs it.
 */
package com.belbeza.lucid.mobile.app.views.menu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belbeza.mobile.ricedoctor_oriya.R;

import app.menu.click.MenuFragmentCallback;
import app.menu.click.MenuItemListener;
import app.menu.model.BaseMenuItem;

import java.util.ArrayList;

public class MenuFragment extends AppCompatDialogFragment {

    public MenuAdapter adapter;

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    /**
     * Set only when the attached context implements MenuItemListener; otherwise it stays null.
     */
    public MenuItemListener hostListener;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Replaces the default dialog so the content appears as a bottom sheet, styled with the
        // fragment's theme.
        return new BottomSheetDialog(getContext(), getTheme());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new MenuAdapter(getContext());
        adapter.listener = new MenuFragmentCallback(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Rows are read under the "_menu_items" key. With no arguments, or no list under that
            // key, the menu stays empty.
            ArrayList<BaseMenuItem> items = bundle.getParcelableArrayList("_menu_items");
            if (items != null) {
                adapter.items.clear();
                adapter.items.addAll(items);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof MenuItemListener) {
            hostListener = (MenuItemListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        // Binding must run before the next line, because recyclerView is null until ButterKnife
        // fills it from this view.
        ButterKnife.bind(this, view);

        recyclerView.setAdapter(adapter);
        // The LinearLayoutManager lays the rows out as a single vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return view;
    }

}
