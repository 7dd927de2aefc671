/*
 * Parcelable menu item wrapping one CharSequence, which can be built directly or rebuilt from a
 * Parcel written by writeToParcel.
 */
package app.menu.model;

import android.os.Parcel;
import android.text.TextUtils;

public class TextItem extends BaseMenuItem {
    public final CharSequence text;

    public TextItem(CharSequence text) {
        super(0);
        this.text = text;
    }

    public TextItem(Parcel in) {
        super(in);
        // CHAR_SEQUENCE_CREATOR is the reader paired with TextUtils.writeToParcel, so styled text
        // keeps its parcelable spans across the round trip.
        this.text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        TextUtils.writeToParcel(this.text, dest, flags);
    }

    public static final Creator<TextItem> CREATOR = new Creator<TextItem>() {
        @Override
        public TextItem createFromParcel(Parcel source) {
            return new TextItem(source);
        }

        @Override
        public TextItem[] newArray(int size) {
            return new TextItem[size];
        }
    };
}
