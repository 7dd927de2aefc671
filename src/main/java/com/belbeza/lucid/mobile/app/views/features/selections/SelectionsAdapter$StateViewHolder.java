/*
 * Empty subclass that inherits all its behaviour from FeatureListHolder.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import app.feature.mvp.FeatureListHolder;

public class SelectionsAdapter$StateViewHolder extends FeatureListHolder {
}
