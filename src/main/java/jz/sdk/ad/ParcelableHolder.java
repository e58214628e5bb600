/*
 * Passes an object through a Parcel without serializing it. Writing stores the value in a static
 * map and writes only its long key, and reading removes the value under that key. This works only
 * when the read happens in the same process after the write.
 */
package jz.sdk.ad;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public final class ParcelableHolder<T> implements Parcelable {
    public T value;

    public ParcelableHolder(T value, String ignored) {
        this.value = value;
    }

    public ParcelableHolder(Parcel in) {
        readFromParcel(in);
    }

    public static final Map<Long, Object> pendingObjects = new HashMap<Long, Object>(3);

    public final void readFromParcel(Parcel parcel) {
        final long itemCode = parcel.readLong();
        synchronized (ParcelableHolder.class) {
            // Because the entry is removed, each key can be read only once; reading the same
            // parcel again yields null.
            value = (T) pendingObjects.remove(itemCode);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The key is elapsed time plus the hash code, so 5000 ms and a hash of 42 give 5042. A
        // null value uses key 0.
        final long itemCode = value != null ? SystemClock.elapsedRealtime() + value.hashCode() : 0;
        out.writeLong(itemCode);
        synchronized (ParcelableHolder.class) {
            pendingObjects.put(itemCode, value);
        }
    }

    public static final Creator<ParcelableHolder> CREATOR = new Creator<ParcelableHolder>() {
        @Override
        public ParcelableHolder createFromParcel(Parcel in) {
            return new ParcelableHolder(in);
        }

        @Override
        public ParcelableHolder[] newArray(int size) {
            return new ParcelableHolder[size];
        }
    };
}
