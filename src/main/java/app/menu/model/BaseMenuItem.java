/*
 * Base for menu items that are both Serializable and Parcelable, with a type tag that subclasses
 * set and parcel first.
 */
package app.menu.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public abstract class BaseMenuItem implements Serializable, Parcelable {
    /**
     * Set once by each subclass constructor; MenuActionItem always uses 1.
     */
    public final int type;

    public BaseMenuItem(int type) {
        this.type = type;
    }

    /**
     * Reads the type first; subclasses must read their fields after this, in writeToParcel order.
     */
    public BaseMenuItem(Parcel in) {
        this.type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
    }
}
