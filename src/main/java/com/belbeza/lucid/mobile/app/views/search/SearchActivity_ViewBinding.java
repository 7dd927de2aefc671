/*
 * Binds SearchActivity's four view fields by finding each required view in the source view and
 * casting it to the field's type. A view that is missing or has the wrong type makes the
 * ButterKnife helpers throw, with the field name in the message.
 */
package com.belbeza.lucid.mobile.app.views.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.belbeza.mobile.ricedoctor_oriya.R;

import butterknife.internal.Utils;

public class SearchActivity_ViewBinding implements Unbinder
{
    public SearchActivity_ViewBinding(SearchActivity target, View source)
    {
        // required view, not bound to a field
        ViewGroup searchToolbar = Utils.castView(Utils.findRequiredView(source, R.id.search_toolbar, "field 'mSearchToolbar'"), R.id.search_toolbar, "field 'mSearchToolbar'", ViewGroup.class);

        target.mSearchView = Utils.castView(Utils.findRequiredView(source, R.id.search_view, "field 'mSearchView'"), R.id.search_view, "field 'mSearchView'", SearchView.class);
        target.mBackButton = Utils.castView(Utils.findRequiredView(source, R.id.back_button, "field 'mBackButton'"), R.id.back_button, "field 'mBackButton'", ImageButton.class);
        target.mOptionsButton = Utils.castView(Utils.findRequiredView(source, R.id.options_button, "field 'mOptionsButton'"), R.id.options_button, "field 'mOptionsButton'", ImageButton.class);
        target.mRecyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind()
    {
    }
}
