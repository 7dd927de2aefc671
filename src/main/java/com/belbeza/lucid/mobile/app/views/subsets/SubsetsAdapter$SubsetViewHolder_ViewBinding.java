/*
 * Binds the three views of a subset row onto SubsetViewHolder: the clickable container, the name
 * label and the checkmark image. Each lookup is required, so a row layout that lacks container,
 * text_view or check_box, or holds the wrong view type, fails when the holder is created rather
 * than when a row is bound.
 */
package com.belbeza.lucid.mobile.app.views.subsets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belbeza.mobile.ricedoctor_oriya.R;

import butterknife.internal.Utils;

public class SubsetsAdapter$SubsetViewHolder_ViewBinding implements Unbinder
{
	public SubsetsAdapter$SubsetViewHolder_ViewBinding(SubsetsAdapter.SubsetViewHolder target, View source)
	{
		target.container = Utils.castView(Utils.findRequiredView(source, R.id.container, "field 'container'"), R.id.container, "field 'container'", ViewGroup.class);
		target.textView = Utils.castView(Utils.findRequiredView(source, R.id.text_view, "field 'textView'"), R.id.text_view, "field 'textView'", TextView.class);
		target.checkBox = Utils.castView(Utils.findRequiredView(source, R.id.check_box, "field 'checkBox'"), R.id.check_box, "field 'checkBox'", ImageView.class);
	}

	@Override
	public void unbind()
	{
	}
}
