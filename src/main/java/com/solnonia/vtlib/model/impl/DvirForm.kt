/*
 * An inspection form, which may be a template, made of areas and media. Its status is tracked on
 * the object itself.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.media.Media

class DvirForm : Model() {
    @SerializedName("accountId")
    var accountServerId: Long = 0

    var deletedAt: DateTime? = null

    var description: String? = null

    var equipmentId: Long? = null

    var isTemplate: Boolean = false

    var name: String = ""

    /**
     * The default of 0 remains when the JSON carries no templateId.
     */
    var templateId: Long = 0

    @SerializedName("userId")
    var userServerId: Long? = null

    var areas: List<DvirArea> = ArrayList()

    var media: List<Media> = ArrayList()

    /**
     * With a Gson built to honour Expose, status is read from JSON but never written back. Without
     * that setting the annotation has no effect.
     */
    @Expose(serialize = false)
    var status: DvirStatus = DvirStatus.NOT_STARTED
}
