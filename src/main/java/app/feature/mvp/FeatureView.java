/*
 * Screen operations that FeaturePresenter drives: showing the full entry list or adding one entry,
 * selection, images for a state, the loading indicator, and row or whole-list refreshes.
 */
package app.feature.mvp;

import com.belbeza.lucid.mobile.core.model.Image;

import app.ui.mvp.BaseView;
import app.features.model.FeatureEntry;

import java.util.List;

/**
 * View for {@link FeaturePresenter}.
 *
 */
public interface FeatureView extends BaseView {

  void showFeatures(List<FeatureEntry> entries);

  void refreshAll();

  void setSelected(int featureId);

  void showImages(int stateId, List<Image> list);

  void hideLoading();

  void showSelectedItem(int selected);

  void showLoading(String message);

  void refreshItem(int stateId);

  void addItem(FeatureEntry feature);
}
