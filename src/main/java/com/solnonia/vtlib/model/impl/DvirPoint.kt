package com.solnonia.vtlib.model.impl

import android.content.Context
import androidx.annotation.StringRes
import com.solnonia.vtlib.R
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.form.model.DvirPointType
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.media.Media

/**
 * One item of a DVIR area to inspect, with the inspector's answer, a defect's severity and the
 * repair made for it.
 */
class DvirPoint : Model() {

    enum class RepairedStatus(@StringRes val labelResourceId: Int) {
        REPAIRS_MADE(R.string.dvir_repairs_made),
        REPAIRS_NOT_NEEDED(R.string.dvir_repairs_not_needed);

        fun getLabel(context: Context): String = context.getString(labelResourceId)
    }

    var dvirAreaId: Long = 0
    var comment: String? = null
    var type: DvirPointType = DvirPointType.TRISTATE
    var name: String = ""
    var index: Int = 0
    var repairComment: String? = null
    var repairOrderNumber: String? = null
    var repairedStatus: RepairedStatus? = null
    var severity: DvirPointSeverity? = null
    /** The severity a found defect gets unless the inspector picks another. */
    var presetSeverity: DvirPointSeverity = DvirPointSeverity.MINOR
    var value: TriStateValue? = null
    var timestamp: DateTime? = null
    var media: MutableList<Media> = mutableListOf()
}
