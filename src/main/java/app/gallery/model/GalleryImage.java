/*
 * Holds one gallery image's filename, caption and byte size, exposes them through the Image
 * interface, and can be passed as either Serializable or Parcelable. writeToParcel writes the
 * parcel as filename, caption, then size, and CREATOR reads them back in that same order.
 */
package app.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbeza.lucid.mobile.core.model.Image;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class GalleryImage
        implements Image, Serializable, Parcelable {

    /**
     * Only the filename is fixed at construction; caption and size stay null and 0 until they are
     * assigned.
     */
    public final String filename;

    public String caption;

    /**
     * Passed by ImagePagerAdapter as the expected file size. A value of 0 makes ImageLoader accept
     * a cached file of any length.
     */
    public int size;

    @Override
    public String toString() {
        ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
        builder.append("filename", filename);
        builder.append("caption", caption);
        builder.append("size", size);
        return builder.toString();
    }

    public GalleryImage(String filename) {
        this.filename = filename;
    }

    @Override
    public String getFilename() {
        return this.filename;
    }

    @Override
    public String getCaption() {
        return this.caption;
    }

    @Override
    public int getSize() {
        return this.size;
    }

    /**
     * Parcelable Boilerplate
     */

    public static final Creator<GalleryImage> CREATOR
            = new Creator<GalleryImage>() {
        public GalleryImage createFromParcel(Parcel in) {
            // Fields must be read in the order writeToParcel writes them; changing one side alone
            // shifts every following value.
            GalleryImage image = new GalleryImage(in.readString());
            image.caption = in.readString();
            image.size = in.readInt();
            return image;
        }

        public GalleryImage[] newArray(int size) {
            return new GalleryImage[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match createFromParcel: string, string, int.
     */
    public void writeToParcel(Parcel dst, int flags) {
        dst.writeString(this.filename);
        dst.writeString(this.caption);
        dst.writeInt(this.size);
    }
}
