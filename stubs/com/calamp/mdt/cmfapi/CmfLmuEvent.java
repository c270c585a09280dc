// Stand-in for CalAmp's CMF API (com.calamp.mdt.cmfapi), which no registry serves: an LMU event
// report (time in epoch seconds, position, and the accumulator values), carried as a Parcelable.
package com.calamp.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes the time, latitude, longitude and accumulator array to the parcel in that order, and
 * CREATOR reads them back in the same order; getAccumCount throws when accums is null.
 */
public class CmfLmuEvent implements Parcelable {
    private final long updateTime;
    private final double latitude;
    private final double longitude;
    private final int[] accums;

    public CmfLmuEvent(long updateTime, double latitude, double longitude, int[] accums) {
        this.updateTime = updateTime;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accums = accums;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int[] getAccums() {
        return accums;
    }

    public int getAccumCount() {
        return accums.length;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(updateTime);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeIntArray(accums);
    }

    public static final Creator<CmfLmuEvent> CREATOR = new Creator<CmfLmuEvent>() {
        public CmfLmuEvent createFromParcel(Parcel in) {
            return new CmfLmuEvent(in.readLong(), in.readDouble(), in.readDouble(), in.createIntArray());
        }

        public CmfLmuEvent[] newArray(int size) {
            return new CmfLmuEvent[size];
        }
    };
}
