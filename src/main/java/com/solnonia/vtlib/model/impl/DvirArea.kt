/*
 * One named, indexed area of an inspection form that holds that area's points.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DvirArea() : Model() {

    var dvirFormId: Long = 0

    /**
     * These Expose flags only take effect when Gson is built to honour Expose. With that setting
     * the count is never written or read.
     */
    @Expose(serialize = false, deserialize = false)
    var completedPointsCount: Int = 0

    @SerializedName("points")
    var dvirPoints: List<DvirPoint> = ArrayList()

    var index: Int = 0

    var name: String = ""

    /**
     * The copy is shallow. The Model fields are copied too, but the new area shares the same
     * dvirPoints list and point objects with the original.
     */
    fun copy(): DvirArea = DvirArea().also {
        it.id = id
        it.versionNum = versionNum
        it.serverId = serverId
        it.lastChangedDate = lastChangedDate
        it.restState = restState
        it.dvirFormId = dvirFormId
        it.completedPointsCount = completedPointsCount
        it.dvirPoints = dvirPoints
        it.index = index
        it.name = name
    }
}
