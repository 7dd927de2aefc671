/*
 * Empty interface implemented by SearchPresenter; it declares no methods.
 */
package app.search;

public interface SearchContract {
}
