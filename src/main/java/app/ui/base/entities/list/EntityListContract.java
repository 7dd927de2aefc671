/*
 * Item source contract for the plain entity list presenter.
 */
package app.ui.base.entities.list;

import app.source.ItemSource;

public interface EntityListContract extends ItemSource {
}
