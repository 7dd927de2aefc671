/*
 * Looks up the header row's three text views by id in the inflated row view and stores each one in
 * the matching field of the header holder. The lookups are required and type-checked, so a layout
 * that lacks one of these ids, or that holds a non-TextView under one, fails when the holder is
 * built.
 */
package com.belbeza.lucid.mobile.app.views.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.ricedoctor_oriya.R;

public class SearchResultsAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  public SearchResultsAdapter$HeaderViewHolder_ViewBinding(SearchResultsAdapter.HeaderViewHolder target,
      View source) {
    target.searchTerm = Utils.castView(Utils.findRequiredView(source, R.id.search_term, "field 'searchTerm'"), R.id.search_term, "field 'searchTerm'", TextView.class);
    target.skippedWords = Utils.castView(Utils.findRequiredView(source, R.id.skipped_words, "field 'skippedWords'"), R.id.skipped_words, "field 'skippedWords'", TextView.class);
    target.resultsCount = Utils.castView(Utils.findRequiredView(source, R.id.results_count, "field 'resultsCount'"), R.id.results_count, "field 'resultsCount'", TextView.class);
  }

  /**
   * Nothing is released here, so the holder's fields keep pointing at their views after unbinding.
   */
  @Override
  public void unbind() {
  }
}
