/*
 * Holds one work order's data on a Model. Each unreached time is DateTime(0), the worked duration
 * starts at zero, and extra values come through the IFields map.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.IFields
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.media.Media

/**
 * A job a driver does at a job site; times not yet reached are DateTime(0).
 */
class WorkOrder : Model(), IFields {
    var actualStartTime: DateTime = DateTime(0)
    var actualStopTime: DateTime = DateTime(0)
    var completedTime: DateTime = DateTime(0)
    var requestedStartTime: DateTime = DateTime(0)
    var viewTimeStamp: DateTime = DateTime(0)
    var comment: String = ""
    var description: String = ""
    var jobSiteId: Long = 0
    var signatureFilename: String? = null
    var totalTimeWorked: Duration = Duration.ZERO
    var userServerId: Long? = null
    /**
     * Values in this map may be null, and the map starts out empty.
     */
    override var fields: Map<String, String?> = emptyMap()
    var media: List<Media> = emptyList()
}
