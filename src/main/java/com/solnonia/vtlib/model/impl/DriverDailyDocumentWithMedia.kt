/*
 * Pairs a daily document with its list of media and exposes the pair as an IModel. Each IModel
 * property reads and writes straight through to the wrapped document. The wrapper therefore holds
 * no model state of its own, and changes made through either object are seen by both.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.media.DriverDailyDocumentMedia

class DriverDailyDocumentWithMedia(val driverDailyDocument: DriverDailyDocument, val media: List<DriverDailyDocumentMedia>) : IModel {
    override var id: Long
        get() = driverDailyDocument.id
        set(value) {
            driverDailyDocument.id = value
        }

    override var lastChangedDate: DateTime
        get() = driverDailyDocument.lastChangedDate
        set(value) {
            driverDailyDocument.lastChangedDate = value
        }

    override var restState: RestState
        get() = driverDailyDocument.restState
        set(value) {
            driverDailyDocument.restState = value
        }

    override var serverId: Long
        get() = driverDailyDocument.serverId
        set(value) {
            driverDailyDocument.serverId = value
        }

    override var versionNum: Long
        get() = driverDailyDocument.versionNum
        set(value) {
            driverDailyDocument.versionNum = value
        }

    /**
     * Only the wrapped documents are compared, so a change limited to the media list returns
     * false; an argument that is not a wrapper always returns true.
     */
    override fun shouldIncrementVersionNumber(obj: Any): Boolean {
        return if (obj !is DriverDailyDocumentWithMedia)
            true
        else
            driverDailyDocument.shouldIncrementVersionNumber(obj.driverDailyDocument)
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is DriverDailyDocumentWithMedia) return false

        if (driverDailyDocument != o.driverDailyDocument) return false
        // Media lists are compared with List equality, which requires the same elements in the
        // same order.
        return media == o.media
    }

    override fun hashCode(): Int {
        var result = driverDailyDocument.hashCode()
        result = 31 * result + media.hashCode()
        return result
    }

    override fun toString(): String {
        return "DriverDailyDocumentWithMedia(driverDailyDocument=$driverDailyDocument, media=$media)"
    }
}
