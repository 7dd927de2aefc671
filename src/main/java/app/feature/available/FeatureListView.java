/*
 * Operations the available-features presenter drives on its screen: showing a list under a parent
 * id, loading indicators, selection marks, images for a state, and redrawing single rows or
 * everything.
 */
package app.feature.available;

import com.belbeza.lucid.mobile.core.model.Image;

import app.ui.mvp.BaseView;
import app.features.model.FeatureEntry;

import java.util.List;

/**
 * UI contract.
 */
public interface FeatureListView extends BaseView {

  void showFeatures(int parent, List<FeatureEntry> features);

  void refreshAll();

  void setSelected(int selected);

  void onSubsetsChanged();

  void showImages(int stateId, List<Image> images);

  void hideLoading();

  void showSelectedItem(int selected);

  void showLoading(String message);

  void refreshItem(int stateId);

  void clearFeatures();
}
