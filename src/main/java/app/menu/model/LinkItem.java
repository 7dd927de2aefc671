/*
 * Parcelable menu item holding two ints, low and high, and a text string. The Parcel constructor
 * reads these after super(in), and writeToParcel writes type ahead of the same three fields.
 */
package app.menu.model;

import android.os.Parcel;

public class LinkItem extends BaseMenuItem {
    public final int low;
    public final int high;
    public String text;

    public LinkItem(Parcel in) {
        super(in);
        // Reads must follow the write order exactly; swapping low and high here would silently
        // exchange their values.
        this.low = in.readInt();
        this.high = in.readInt();
        this.text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes type itself rather than calling super, so a field added to BaseMenuItem must be
        // written here too.
        dest.writeInt(this.type);
        dest.writeInt(this.low);
        dest.writeInt(this.high);
        dest.writeString(this.text);
    }

    public static final Creator<LinkItem> CREATOR = new Creator<LinkItem>() {
        @Override
        public LinkItem createFromParcel(Parcel source) {
            return new LinkItem(source);
        }

        @Override
        public LinkItem[] newArray(int size) {
            return new LinkItem[size];
        }
    };
}
