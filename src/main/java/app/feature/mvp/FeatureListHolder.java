/*
 * Empty class that declares no fields or methods.
 */
package app.feature.mvp;

public class FeatureListHolder {

}
