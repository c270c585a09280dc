package com.solnonia.vtlib.model.impl

import com.solnonia.hos_rules.time.DateTime
import java.io.File

/**
 * A file (such as a DVIR's PDF) whose upload failed, kept to be retried; [numNonIoFailures]
 * counts the failures that were not network errors.
 */
class FailedResourceSync(
    id: Long,
    var absolutePath: String,
    var numNonIoFailures: Int,
    var objectId: Long,
    var objectLastChangedDate: DateTime,
    var objectType: ResourceOwner
) : Model() {

    init {
        this.id = id
    }

    companion object {
        fun fromDvir(dvir: Dvir, pdfFile: File) =
            FailedResourceSync(0, pdfFile.absolutePath, 0, dvir.id, dvir.lastChangedDate, ResourceOwner.DVIR)
    }
}
