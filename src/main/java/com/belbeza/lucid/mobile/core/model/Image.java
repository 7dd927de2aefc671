/*
 * A read-only view of an image's caption, file name and byte size.
 */
package com.belbeza.lucid.mobile.core.model;

/**
 * An image file with its caption and size in bytes (-1 when unknown).
 */
public interface Image {

    String getCaption();

    String getFilename();

    int getSize();
}
