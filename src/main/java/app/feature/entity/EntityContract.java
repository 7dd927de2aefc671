package app.feature.entity;

/**
 * An interface implemented by {@link EntityPresenter}.
 */
public interface EntityContract {
}
