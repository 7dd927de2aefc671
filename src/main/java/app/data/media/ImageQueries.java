/*
 * Reads names and images for entities, features, states and subsets through the DAOs returned by
 * AppUtils.getDatabase(). The name lookups catch SQLException and return a readable fallback such
 * as "state:7", or -1 for numeric ids, so callers never see the exception. The image methods fill
 * any blank caption on the returned image objects with the capitalised owner name, which is
 * computed at most once per call. On an SQLException they return whatever was collected before the
 * loop stopped. Feature images fall back to the images of all the feature's states, which then
 * carry state-name captions.
 */
package app.data.media;

import timber.log.Timber;

import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.model.EntityImage;
import com.belbeza.lucid.mobile.core.model.FeatureImage;
import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.lucid.mobile.core.model.StateImage;
import com.belbeza.mobile.ricedoctor_oriya.R;

import app.util.AppUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ImageQueries {

    /**
     * Returns the formatted name when the entity exists; both a missing row and a query failure
     * give the identifier form, e.g. 42 gives "entity:42".
     */
    public static String getEntityDisplayName(int entityId) {
        try {
            Entity entity = AppUtils.getDatabase().getEntityDao().getEntity(entityId);
            if (entity != null) {
                return formatEntityName(entity);
            }
        } catch (SQLException e) {
            // Unable to get Entity, continue to return identifier
        }
        return "entity:" + entityId;
    }

    /**
     * Adds the other name in brackets when there is one, e.g. name "Oryza sativa" with other name
     * "rice" gives "Oryza sativa (rice)".
     */
    public static String formatEntityName(Entity entity) {
        StringBuilder entityName = new StringBuilder(entity.getName());
        if (entity.hasOtherName()) {
            entityName.append(" (");
            entityName.append(entity.getOtherName());
            entityName.append(")");
        }
        return entityName.toString();
    }

    /**
     * Unlike getEntityDisplayName, this reads only the stored name, without the bracketed other
     * name, and falls back to "entity:<id>" only on SQLException.
     */
    public static String getEntityName(int entityId) {
        try {
            return AppUtils.getDatabase().getEntityDao().getEntityName(entityId);
        } catch (SQLException e) {
            // Unable to get Entity name, continue to return identifier
        }
        return "entity:" + entityId;
    }

    /**
     * Returns -1 when the query fails, so callers must treat a negative value as not found.
     */
    public static int getFeatureIdForState(int stateId) {
        try {
            return AppUtils.getDatabase().getStateDao().getFeatureId(stateId);
        } catch (SQLException e) {
            // Unable to get Feature id, continue to return -1
        }
        return -1;
    }

    public static String getFeatureName(int featureId) {
        try {
            return AppUtils.getDatabase().getFeatureDao().getFeatureName(featureId);
        } catch (SQLException e) {
            // Unable to get Feature name, continue to return identifier
        }
        return "feature:" + featureId;
    }

    public static List<Image> getImagesForEntity(int entityId) {
        List<Image> images = new ArrayList<>();
        try {
            List<EntityImage> entityImages = AppUtils.getDatabase().getEntityImageDao().getImagesForEntity(entityId);
            String caption = null;
            for (EntityImage image: entityImages) {
                if (AppUtils.isBlank(image.getCaption())) {
                    // The caption is built on the first blank one and then reused, so an entity
                    // whose images all have captions never queries its name; with the
                    // italicise_names flag, ItalicFormatter wraps the name in <i> tags.
                    if (caption == null) {
                        caption = AppUtils.capitalizeFirst(getEntityName(entityId));
                        if (AppUtils.getAppBoolean(R.bool.italicise_names)) {
                            caption = ItalicFormatter.italicise(caption);
                        }
                    }
                    // This changes the object the DAO returned, so the filled caption travels with
                    // it into the list.
                    image.setCaption(caption);
                }
                images.add(image);
            }
        } catch (SQLException e) {
            Timber.e(e, "Exception: %s", e.getMessage());
        }
        return images;
    }

    public static List<Image> getImagesForFeature(int featureId) {
        List<Image> images = new ArrayList<>();
        try {
            String caption = null;
            // When the feature has its own images, only those are used; state images are read only
            // when hasImages reports none.
            if (AppUtils.getDatabase().getFeatureDao().hasImages(featureId)) {
                // Get the feature images directly
                for (FeatureImage image : AppUtils.getDatabase().getFeatureImageDao().getImagesForFeature(featureId)) {
                    if (AppUtils.isBlank(image.getCaption())) {
                        if (caption == null) {
                            caption = AppUtils.capitalizeFirst(getFeatureName(featureId));
                        }
                        image.setCaption(caption);
                    }
                    images.add(image);
                }
            } else {
                // Otherwise get images for all states under this feature
                for (State state : AppUtils.getDatabase().getStateDao().getStatesForFeature(featureId)) {
                    // Get the state images
                    images.addAll(getImagesForState(state.getId()));
                }
            }
        } catch (SQLException e) {
            Timber.e(e, "Exception: %s", e.getMessage());
        }
        return images;
    }

    /**
     * Each state's SQLException is caught here, so getImagesForStates and the feature fallback
     * keep collecting from the remaining states.
     */
    public static List<Image> getImagesForState(int stateId) {
        List<Image> images = new ArrayList<>();
        try {
            String caption = null;
            for (StateImage image : AppUtils.getDatabase().getStateImageDao().getImagesForState(stateId)) {
                if (AppUtils.isBlank(image.getCaption())) {
                    if (caption == null) {
                        caption = AppUtils.capitalizeFirst(getStateName(stateId));
                    }
                    image.setCaption(caption);
                }
                images.add(image);
            }
        } catch (SQLException e) {
            Timber.e(e, "Exception: %s", e.getMessage());
        }
        return images;
    }

    public static List<Image> getImagesForStates(List<Integer> stateIds) {
        List<Image> images = new ArrayList<>();
        for (Integer stateId : stateIds) {
            // Get all images for state
            images.addAll(getImagesForState(stateId));
        }
        return images;
    }

    public static String getStateName(int stateId) {
        try {
            return AppUtils.getDatabase().getStateDao().getStateName(stateId);
        } catch (SQLException e) {
            // Unable to get State name, continue to return identifier
        }
        return "state:" + stateId;
    }

    public static String getSubsetName(int subsetId) {
        try {
            return AppUtils.getDatabase().getSubsetDao().getSubsetName(subsetId);
        } catch (SQLException e) {
            // Unable to get Subset name, continue to return identifier
        }
        return "subset:" + subsetId;
    }

    /**
     * Keeps only ASCII word characters (Java's default \w) and whitespace, so non-ASCII letters
     * are dropped. Each whitespace character becomes its own underscore, and the result is
     * lower-cased with the default locale, e.g. "Leaf Blast (Early)!" becomes "leaf_blast_early";
     * a null value is returned unchanged.
     */
    public static String toSlug(String value) {
        if (value != null) {
            // Remove non-word characters
            value = value.replaceAll("[^\\w\\s]", "");
            // Replace whitespace with underscore
            value = value.replaceAll("[\\s]", "_");
            // Convert to lower case
            value = value.toLowerCase();
        }
        return value;
    }

    /**
     * Returns the first matching id and logs a warning when several entities share the path; no
     * match or a query failure gives -1.
     */
    public static int findEntityIdByFactSheetPath(String assetPath) {
        try {
            List<Integer> entityIds = AppUtils.getDatabase().getEntityDao().getEntityIdsByFactSheetPath(assetPath);
            if (AppUtils.hasItems(entityIds)) {
                if (entityIds.size() > 1) {
                    Timber.w("multiple entities with factsheet path: %s ", assetPath);
                }
                return entityIds.get(0);
            }
        } catch (SQLException e) {
            // Unable to get entity from factsheet asset path, continue to return invalid identifier
        }
        return -1;
    }

}
