/*
 * Holds a drawable resource id and a locked flag, and implements Parcelable so instances can be
 * written to and rebuilt from a Parcel.
 */
package com.midevex.lionphotoframes;

import android.os.Parcel;
import android.os.Parcelable;

public class SampleData implements Parcelable {
    int drawableId;
    boolean locked;

    public SampleData(int drawableId, boolean locked) {
        this.drawableId = drawableId;
        this.locked = locked;
    }

    /**
     * Reads fields in the order writeToParcel writes them, an int then a byte; any nonzero byte
     * means locked.
     */
    protected SampleData(Parcel in) {
        drawableId = in.readInt();
        locked = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getDrawableId() {
        return drawableId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(drawableId);
        // The boolean is stored as a single byte, 1 or 0, matching the read in the Parcel
        // constructor.
        dest.writeByte((byte) (locked ? 1 : 0));
    }

    /**
     * The Parcelable contract needs this static CREATOR to rebuild single instances and arrays
     * from a Parcel.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SampleData> CREATOR = new Parcelable.Creator<SampleData>() {
        @Override
        public SampleData createFromParcel(Parcel in) {
            return new SampleData(in);
        }

        @Override
        public SampleData[] newArray(int size) {
            return new SampleData[size];
        }
    };

    @Override
    public String toString() {
        return "SampleData{" + "DrawableId=" + drawableId + ", isLocked=" + locked + "}";
    }
}
