/*
 * Holds one category's id and name as strings. Gson fills them through the no-argument constructor
 * and the SerializedName keys. The object is flattened into a Parcel so it can pass between
 * screens, and CREATOR rebuilds it through the Parcel constructor.
 */
package app.ringtone.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Category as returned by the catalog API's getCategories call. It travels to the category
 * screen as a Parcelable argument.
 */
public class RingtoneCategory implements Parcelable {

    public static final Creator<RingtoneCategory> CREATOR = new Creator<RingtoneCategory>() {
        @Override
        public RingtoneCategory createFromParcel(Parcel in) {
            return new RingtoneCategory(in);
        }

        @Override
        public RingtoneCategory[] newArray(int size) {
            return new RingtoneCategory[size];
        }
    };

    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;

    public RingtoneCategory() {
    }

    /**
     * Reads id and then name, the order writeToParcel writes them; swapping either side would put
     * the name into id.
     */
    public RingtoneCategory(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }
}
