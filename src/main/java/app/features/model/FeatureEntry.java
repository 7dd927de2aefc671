/*
 * Flat view model for one feature. It is copied from a core Feature, or left empty, and then read
 * by list code. The has* helpers turn blank strings into flags. countChildren combines the
 * comments flag, featureType and the states list to tell how many child rows the feature shows.
 */
package app.features.model;

import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.State;

import app.util.AppUtils;

import java.util.List;

/**
 * View model
 */
public class FeatureEntry  {

  public int featureId;
  public byte featureType;
  public int groupId;
  public String comments;
  public String name;
  public String units;
  public String factSheetPath;
  public String thumbnailPath;

  /**
   * Neither constructor assigns it, so it stays null until other code sets it; countChildren
   * treats null as empty.
   */
  public List<State> states;

  /** Whether the feature has images of its own (from Feature.getHasImages). */
  public boolean hasImages;

  /**
   * Copies each field once, so later changes to the Feature are not reflected here.
   */
  public FeatureEntry(Feature feature) {
    featureId = feature.getId();
    featureType = feature.getFeatureType();
    groupId = feature.getGroupId();
    comments = feature.getComments();
    name = feature.getName();
    units = feature.getUnits();
    factSheetPath = feature.getFactSheetPath();
    thumbnailPath = feature.getThumbnailPath();
    hasImages = feature.getHasImages();
  }

  /**
   * Leaves every field at its default, so states is null and featureId is 0.
   */
  public FeatureEntry() { }


  /**
   * Blankness is judged by AppUtils.isNotBlank. countChildren relies on this method to count the
   * comments row.
   */
  public boolean hasComments() {
    return AppUtils.isNotBlank(comments);
  }

  public boolean hasFactSheet() {
    return AppUtils.isNotBlank(factSheetPath);
  }

  public boolean hasThumbnail() {
    return AppUtils.isNotBlank(thumbnailPath);
  }



  /**
   * Comments count as one child. Type 2 adds one more, and type 1 adds one per state. For example,
   * comments plus 3 states on type 1 gives 4.
   */
  public int countChildren() {
    int count = 0;
    if (hasComments()) {
      count += 1;
    }
    // Types other than 1 and 2 add nothing beyond the comments row, so such a feature with
    // comments counts 1.
    if (2 == featureType) {
      count += 1;
    } else if (1 == featureType) {
      // A null states list counts as zero, so this is safe to call before StatesMerger runs.
      count += states != null ? states.size() : 0;
    }
    return count;
  }

  public boolean hasImages() {
    return hasImages;
  }
}
