/*
 * Wraps a SparseBooleanArray so it can pass through a Parcel. writeToParcel flattens it into a
 * size followed by parallel key and value arrays. The Parcel constructor, reached through CREATOR,
 * reads them back in the same order and rebuilds the array pair by pair. Both sides must keep that
 * order, or keys and values end up mismatched.
 */
package app.key.mobile.client.common.state.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

/**
 * Carries a SparseBooleanArray (the feature list's expanded groups and comments) through a
 * Bundle: the keys and values are written as two parallel arrays and read back in the same order.
 */
public class SparseBooleanArrayParcelable implements Parcelable {

    public SparseBooleanArray state;

    public SparseBooleanArrayParcelable(SparseBooleanArray state) {
        // A null argument becomes an empty array, so writeToParcel does not meet a null coming
        // from the constructor.
        this.state = state != null ? state : new SparseBooleanArray();
    }

    protected SparseBooleanArrayParcelable(Parcel in) {
        // The size is read first so both arrays are allocated at exactly the length readIntArray
        // and readBooleanArray expect. A length mismatch there throws.
        int size = in.readInt();
        int[] keys = new int[size];
        boolean[] values = new boolean[size];
        in.readIntArray(keys);
        in.readBooleanArray(values);
        // Pairs are put back by index, so each key gets the value written at the same position.
        state = new SparseBooleanArray(size);
        for (int i = 0; i < size; i++) {
            state.put(keys[i], values[i]);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For {3: true, 7: false} this writes 2, then [3, 7], then [true, false].
        int size = state.size();
        int[] keys = new int[size];
        boolean[] values = new boolean[size];
        for (int i = 0; i < size; i++) {
            keys[i] = state.keyAt(i);
            values[i] = state.valueAt(i);
        }
        dest.writeInt(size);
        dest.writeIntArray(keys);
        dest.writeBooleanArray(values);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    /**
     * Parcelable requires this static field; the system finds it by name to rebuild instances.
     */
    public static final Creator<SparseBooleanArrayParcelable> CREATOR = new Creator<SparseBooleanArrayParcelable>() {
        @Override
        public SparseBooleanArrayParcelable createFromParcel(Parcel in) {
            return new SparseBooleanArrayParcelable(in);
        }

        @Override
        public SparseBooleanArrayParcelable[] newArray(int size) {
            return new SparseBooleanArrayParcelable[size];
        }
    };
}
