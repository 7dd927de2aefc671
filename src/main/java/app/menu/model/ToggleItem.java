/*
 * Parcelable menu item for a switch row. It holds a code fixed at construction, an editable title
 * and subtitle, and a checked flag that ToggleCheckListener updates when the switch changes. The
 * Parcel constructor and writeToParcel handle the fields in the same order.
 */
package app.menu.model;

import android.os.Parcel;

public class ToggleItem extends BaseMenuItem {
    public final int code;

    public String title;

    public String subtitle;

    public boolean checked;

    public ToggleItem(int code) {
        super(3);
        this.code = code;
    }

    public ToggleItem(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.title = in.readString();
        this.subtitle = in.readString();
        // checked travels as an int, written as 1 or 0; any value other than 1 reads back as
        // false.
        this.checked = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.code);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeInt(this.checked ? 1 : 0);
    }

    public static final Creator<ToggleItem> CREATOR = new Creator<ToggleItem>() {
        @Override
        public ToggleItem createFromParcel(Parcel source) {
            return new ToggleItem(source);
        }

        @Override
        public ToggleItem[] newArray(int size) {
            return new ToggleItem[size];
        }
    };
}
