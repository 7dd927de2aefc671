package app.menu.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public abstract class MenuItem2 implements Serializable, Parcelable {
    public final int type;

    public MenuItem2(int type) {
        this.type = type;
    }

    /**
     * Reads the type first; subclasses must read their fields after this, in writeToParcel order.
     */
    public MenuItem2(Parcel in) {
        this.type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
    }
}
