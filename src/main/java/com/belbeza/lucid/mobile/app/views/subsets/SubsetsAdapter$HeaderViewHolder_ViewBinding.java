/*
 * Binds the header row's text view to HeaderViewHolder.textView, failing at bind time if the
 * layout has no text_view of type TextView.
 */
package com.belbeza.lucid.mobile.app.views.subsets;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belbeza.mobile.ricedoctor_oriya.R;

import butterknife.internal.Utils;

public class SubsetsAdapter$HeaderViewHolder_ViewBinding implements Unbinder
{
	public SubsetsAdapter$HeaderViewHolder_ViewBinding(SubsetsAdapter.HeaderViewHolder target, View source)
	{
		target.textView = Utils.castView(Utils.findRequiredView(source, R.id.text_view, "field 'textView'"), R.id.text_view, "field 'textView'", TextView.class);
	}

	@Override
	public void unbind()
	{
	}
}
