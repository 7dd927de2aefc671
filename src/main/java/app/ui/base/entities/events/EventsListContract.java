/*
 * Item source contract for the event-driven entity list presenter.
 */
package app.ui.base.entities.events;

import app.source.ItemSource;

public interface EventsListContract extends ItemSource {
}
