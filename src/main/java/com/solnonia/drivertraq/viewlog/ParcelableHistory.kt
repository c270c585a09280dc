package com.solnonia.drivertraq.viewlog

import android.os.Parcel
import android.os.Parcelable

/**
 * A history row's id in a form the expandable event list can keep in its saved state.
 */
class ParcelableHistory(val id: Long) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ParcelableHistory> {
        override fun createFromParcel(source: Parcel) = ParcelableHistory(source.readLong())

        override fun newArray(size: Int) = arrayOfNulls<ParcelableHistory>(size)
    }
}
