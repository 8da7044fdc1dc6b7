/*
 * Describes one ringtone on the device by name, path and a date held as a long, plus a click flag.
 * It is Parcelable so it can be passed between Android components.
 */
package app.ringtone.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalRingtone implements Parcelable {

    /**
     * The framework looks up this exact field name to rebuild instances from a Parcel.
     */
    public static final Creator<LocalRingtone> CREATOR = new Creator<LocalRingtone>() {
        @Override
        public LocalRingtone createFromParcel(Parcel in) {
            return new LocalRingtone(in);
        }

        @Override
        public LocalRingtone[] newArray(int size) {
            return new LocalRingtone[size];
        }
    };

    // properties
    public String ringtoneName;
    public String ringtonePath;
    public long ringtoneDate;
    /**
     * Starts false, because the three-argument constructor leaves it unset.
     */
    public boolean isClicked;

    public LocalRingtone() {
    }

    public long getRingtoneDate() {
        return ringtoneDate;
    }

    public String getRingtoneName() {
        return ringtoneName;
    }

    public String getRingtonePath() {
        return ringtonePath;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }

    public void setRingtoneDate(long ringtoneDate) {
        this.ringtoneDate = ringtoneDate;
    }

    public void setRingtoneName(String ringtoneName) {
        this.ringtoneName = ringtoneName;
    }

    public void setRingtonePath(String ringtonePath) {
        this.ringtonePath = ringtonePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (name, path, date, flag) must match the reads in the Parcel constructor
        // exactly. Reordering either side scrambles the restored fields.
        dest.writeString(this.ringtoneName);
        dest.writeString(this.ringtonePath);
        dest.writeLong(this.ringtoneDate);
        dest.writeByte((byte) (this.isClicked ? 1 : 0));
    }

    public LocalRingtone(String name, String path, long date) {
        this.ringtoneName = name;
        this.ringtonePath = path;
        this.ringtoneDate = date;
    }

    public LocalRingtone(Parcel in) {
        this.ringtoneName = in.readString();
        this.ringtonePath = in.readString();
        this.ringtoneDate = in.readLong();
        // Any nonzero byte gives true, so the 1 written for a clicked item restores as clicked.
        this.isClicked = in.readByte() != 0;
    }
}
