package app.gallery;

import com.belbeza.lucid.mobile.core.model.Image;

import app.source.ItemSource;

/**
 * An interface used to define a set of images to display in the gallery
 */

public interface GalleryImages extends ItemSource<Image> {

}
