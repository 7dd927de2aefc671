package app.feature.mvp;

/**
 * MVP contract
 *
 */
public interface FeatureListContract {

}
