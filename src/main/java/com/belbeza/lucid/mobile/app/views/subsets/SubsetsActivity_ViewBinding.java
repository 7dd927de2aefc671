/*
 * Wires the activity's views for ButterKnife: each required view is looked up by id in the source
 * view, cast to its field type and stored on the target. The apply button's clicks reach
 * onViewClicked through a debouncing listener. A view that is missing or of the wrong type makes
 * the lookup fail at bind time rather than later.
 */
package com.belbeza.lucid.mobile.app.views.subsets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.belbeza.mobile.ricedoctor_oriya.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SubsetsActivity_ViewBinding implements Unbinder
{
	public SubsetsActivity_ViewBinding(final SubsetsActivity target, View source)
	{
		Utils.castView(Utils.findRequiredView(source, R.id.container, "field 'mContainer'"), R.id.container, "field 'mContainer'", ViewGroup.class);
		target.mToolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mTabLayout = Utils.castView(Utils.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'"), R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
		target.mRecyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
		View applyButtonView = Utils.findRequiredView(source, R.id.apply_button, "field 'mApplyButton' and method 'onViewClicked'");
		target.mApplyButton = Utils.castView(applyButtonView, R.id.apply_button, "field 'mApplyButton'", Button.class);
		// Debouncing drops clicks that follow one another too closely, so a double tap does not
		// apply the subsets twice.
		applyButtonView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view)
			{
				target.onViewClicked(view);
			}
		});
	}

	@Override
	public void unbind()
	{
	}
}
