package app.dalsalia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries a name and a map of string keys to integer counts across a Parcel. writeToParcel writes
 * the name and then the map, and the Parcel constructor reads them back in that same order, so the
 * two must change together.
 */
public class NameCountsParcel implements Parcelable {
    public String name;
    public Map<String, Integer> counts;

    public NameCountsParcel(Parcel parcel) {
        name = parcel.readString();
        // The map is read as a HashMap; for a string-to-integer map the entries are built-in
        // Parcel types.
        counts = parcel.readHashMap(HashMap.class.getClassLoader());
    }

    public static final Creator<NameCountsParcel> CREATOR = new Creator<NameCountsParcel>() {
        @Override
        public NameCountsParcel createFromParcel(Parcel in) {
            return new NameCountsParcel(in);
        }

        @Override
        public NameCountsParcel[] newArray(int size) {
            return new NameCountsParcel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeMap(counts);
    }
}
