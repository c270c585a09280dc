/*
 * A mutable vehicle inspection report that Gson reads and writes. Every property has a default, so
 * an empty report can be built and then filled in. The attached forms are kept outside the JSON.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.media.Media

class Dvir : Model() {

    @SerializedName("accountId")
    var accountServerId: Long = 0

    @SerializedName("equipmentCondition")
    var condition: DvirCondition? = null

    var certifyMessage: String = ""

    var endTime: DateTime? = null

    var generalComments: String? = null

    var inspectionType: InspectionType = InspectionType.PRE_TRIP

    var inspectorType: InspectorType = InspectorType.DRIVER

    var location: String = ""

    /**
     * When reading, Gson accepts either "mechanicSignature" or "mechanicSignatureMediaId". When
     * writing, it always uses "mechanicSignature".
     */
    @SerializedName(
        value = "mechanicSignature",
        alternate = ["mechanicSignatureMediaId"],
    )
    var mechanicSignature: Media? = null

    var odometerKm: Double = 0.0

    @SerializedName(
        value = "reviewingDriverSignature",
        alternate = ["reviewingDriverSignatureMediaId"],
    )
    var reviewingDriverSignature: Media? = null

    @SerializedName(
        value = "signature",
        alternate = ["signatureMediaId"],
    )
    var signature: Media? = null

    var startTime: DateTime = DateTime(0)

    var status: DvirStatus = DvirStatus.NOT_STARTED

    @SerializedName("userId")
    var userServerId: Long = 0

    /**
     * This field is marked transient, so Gson skips it both ways. The forms have to be attached
     * after parsing.
     */
    @Transient
    var dvirForms: List<DvirForm> = ArrayList()

    /**
     * The value is computed from status and has no backing field, so it never appears in the JSON.
     */
    val isCertified: Boolean get() = status == DvirStatus.CERTIFIED
}
