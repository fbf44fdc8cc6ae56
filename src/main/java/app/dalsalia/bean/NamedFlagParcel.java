package app.dalsalia.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries two strings and a flag across a Parcel, with a direct constructor for building one in
 * code. The Parcel constructor reads first, second and enabled in exactly the order writeToParcel
 * writes them.
 */
public class NamedFlagParcel implements Parcelable {
    public String first;
    public String second;
    public Boolean enabled;

    public NamedFlagParcel(Parcel parcel) {
        first = parcel.readString();
        second = parcel.readString();
        enabled = parcel.readBoolean();
    }

    /**
     * The name goes into first and the title into second.
     */
    public NamedFlagParcel(String name, String title, boolean enabled) {
        this.first = name;
        this.second = title;
        this.enabled = enabled;
    }

    public static final Creator<NamedFlagParcel> CREATOR = new Creator<NamedFlagParcel>() {
        @Override
        public NamedFlagParcel createFromParcel(Parcel in) {
            return new NamedFlagParcel(in);
        }

        @Override
        public NamedFlagParcel[] newArray(int size) {
            return new NamedFlagParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(first);
        parcel.writeString(second);
        // writeBoolean takes a primitive, so enabled must be non-null here; a null Boolean is
        // unboxed and throws NullPointerException.
        parcel.writeBoolean(enabled);
    }
}
