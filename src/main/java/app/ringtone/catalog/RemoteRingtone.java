/*
 * Holds one catalog ringtone as Gson builds it from the server's JSON, plus local fields for a
 * database row id and for click and progress flags. It is Parcelable so it can be passed between
 * Android components. writeToParcel and the Parcel constructor move the same twelve fields in the
 * same order, and CREATOR connects that constructor to the framework.
 */
package app.ringtone.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RemoteRingtone implements Parcelable {

    /**
     * The framework finds this static field by name to rebuild instances, and newArray only
     * allocates an array of nulls.
     */
    public static final Creator<RemoteRingtone> CREATOR = new Creator<RemoteRingtone>() {
        @Override
        public RemoteRingtone createFromParcel(Parcel in) {
            return new RemoteRingtone(in);
        }

        @Override
        public RemoteRingtone[] newArray(int size) {
            return new RemoteRingtone[size];
        }
    };

    public long dbId;
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("download")
    public String download;
    @SerializedName("catid")
    public String catid;
    /**
     * Views, downloads and ratings are kept as the strings the server sends, so any arithmetic on
     * them needs parsing first.
     */
    @SerializedName("views")
    public String views;
    /**
     * The JSON key starts with a capital D, unlike the field. Gson matches keys case-sensitively,
     * so a lowercase downloads key would leave this field null.
     */
    @SerializedName("Downloads")
    public String downloads;
    @SerializedName("ratings")
    public String ratings;
    @SerializedName("tratings")
    public String tratings;
    @SerializedName("catmame")
    public String catmame;

    /**
     * These are client-side flags with no JSON key. Both start false and survive a Parcel round
     * trip.
     */
    public boolean isClicked;
    public boolean isProgressed;


    /**
     * Sets every field except isProgressed, which stays false.
     */
    public RemoteRingtone(long dbId, String id, String name, String download, String catid, String views, String downloads, String ratings, String tratings, String catmame, boolean isClicked) {
        this.dbId = dbId;
        this.id = id;
        this.name = name;
        this.download = download;
        this.catid = catid;
        this.views = views;
        this.downloads = downloads;
        this.ratings = ratings;
        this.tratings = tratings;
        this.catmame = catmame;
        this.isClicked = isClicked;
    }

    public RemoteRingtone() {
    }

    public String getCatid() {
        return catid;
    }

    public String getCatmame() {
        return catmame;
    }

    public long getDbId() {
        return dbId;
    }

    public String getDownload() {
        return download;
    }

    public String getDownloads() {
        return downloads;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRatings() {
        return ratings;
    }

    public String getTratings() {
        return tratings;
    }

    public String getViews() {
        return views;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public boolean isProgressed() {
        return isProgressed;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public void setCatmame(String catmame) {
        this.catmame = catmame;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgressed(boolean progressed) {
        isProgressed = progressed;
    }

    public void setRatings(String ratings) {
        this.ratings = ratings;
    }

    public void setTratings(String tratings) {
        this.tratings = tratings;
    }

    public void setViews(String views) {
        this.views = views;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format. The Parcel constructor must read the same types in the
        // same sequence, or every later field shifts. A new field must be added at the same
        // position in both.
        dest.writeLong(this.dbId);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.download);
        dest.writeString(this.catid);
        dest.writeString(this.views);
        dest.writeString(this.downloads);
        dest.writeString(this.ratings);
        dest.writeString(this.tratings);
        dest.writeString(this.catmame);
        // Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (this.isClicked ? 1 : 0));
        dest.writeByte((byte) (this.isProgressed ? 1 : 0));
    }


    public RemoteRingtone(Parcel in) {
        this.dbId = in.readLong();
        this.id = in.readString();
        this.name = in.readString();
        this.download = in.readString();
        this.catid = in.readString();
        this.views = in.readString();
        this.downloads = in.readString();
        this.ratings = in.readString();
        this.tratings = in.readString();
        this.catmame = in.readString();
        // Any nonzero byte reads as true, which matches the 1 written for true.
        this.isClicked = in.readByte() != 0;
        this.isProgressed = in.readByte() != 0;
    }
}
