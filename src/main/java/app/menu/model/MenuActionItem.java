/*
 * A menu action row that can be parcelled. It is built from an id, which serves as both itemId and
 * actionId, and then filled through public fields. The Parcel constructor and writeToParcel must
 * read and write the fields in the same order. CREATOR is how a parcelled row is rebuilt.
 */
package app.menu.model;

import android.os.Parcel;

/**
 * An action row of the bottom-sheet menu (type 1): an id that the host matches on, a title, an
 * optional subtitle and an optional icon (-1 for none).
 */
public class MenuActionItem extends BaseMenuItem {

    /**
     * The id given to the constructor, which the host compares with its action ids.
     */
    public int itemId;

    /**
     * The action this row stands for; the constructor's id, unless the host sets another (a row
     * about an item keeps the item's id in itemId and the action here).
     */
    public int actionId;

    /**
     * May be null; writeString and readString carry null through a Parcel.
     */
    public String title;

    public String subtitle;

    /**
     * Stays -1 for no icon, also after a round trip through a Parcel.
     */
    public int iconRes = -1;

    public MenuActionItem(int itemId) {
        // Action items always carry type 1.
        super(1);
        this.itemId = itemId;
        this.actionId = itemId;
    }

    /**
     * super reads the type first, and the remaining reads must follow writeToParcel's order
     * exactly.
     */
    public MenuActionItem(Parcel in) {
        super(in);
        this.itemId = in.readInt();
        this.actionId = in.readInt();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.iconRes = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: type, itemId, actionId, title, subtitle, iconRes.
        dest.writeInt(this.type);
        dest.writeInt(this.itemId);
        dest.writeInt(this.actionId);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeInt(this.iconRes);
    }

    /**
     * The system finds this static field by name to rebuild MenuActionItem instances from a
     * Parcel.
     */
    public static final Creator<MenuActionItem> CREATOR = new Creator<MenuActionItem>() {
        @Override
        public MenuActionItem createFromParcel(Parcel source) {
            return new MenuActionItem(source);
        }

        @Override
        public MenuActionItem[] newArray(int size) {
            return new MenuActionItem[size];
        }
    };
}
