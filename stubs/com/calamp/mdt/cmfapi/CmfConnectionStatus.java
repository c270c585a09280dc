// Stand-in for CalAmp's CMF API (com.calamp.mdt.cmfapi), which no registry serves: whether the
// CalAmp MDT service is linked to the LMU, carried as a Parcelable.
package com.calamp.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

public class CmfConnectionStatus implements Parcelable {
    private final boolean connectedToLmu;

    public CmfConnectionStatus(boolean connectedToLmu) {
        this.connectedToLmu = connectedToLmu;
    }

    public boolean isConnectedToLmu() {
        return connectedToLmu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(connectedToLmu ? 1 : 0);
    }

    public static final Creator<CmfConnectionStatus> CREATOR = new Creator<CmfConnectionStatus>() {
        public CmfConnectionStatus createFromParcel(Parcel in) {
            return new CmfConnectionStatus(in.readInt() != 0);
        }

        public CmfConnectionStatus[] newArray(int size) {
            return new CmfConnectionStatus[size];
        }
    };
}
