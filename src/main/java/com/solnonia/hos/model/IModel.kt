package com.solnonia.hos.model

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_rules.time.DateTime

/**
 * Base level model interface.  Encapsulate models that are server-syncable objects.
 */
interface IModel : IHasServerId {
    var id: Long

    var lastChangedDate: DateTime

    var versionNum: Long

    var restState: RestState

    /**
     * The parameter is Object, so null or unrelated types can be passed. Implementations must handle
     * both.
     */
    fun shouldIncrementVersionNumber(obj: Any): Boolean
}
