package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.solnonia.hos_rules.time.DateTime
import java.io.Serializable

/**
 * Base of every stored, server-synced row: the local `_id`, the server's id, the version and the
 * sync state. [sid] is the `serverId` column itself; it stays null until the server has assigned
 * an id, because the column carries a unique index. [serverId] reads it as 0 in that case. In JSON
 * the server's "id" is [sid]; the local id and sync state are never sent or read.
 */
open class Model : IModel, Serializable {

    @Expose(serialize = false, deserialize = false)
    override var id: Long = 0

    @SerializedName("id")
    var sid: Long? = null

    override var serverId: Long
        get() = sid ?: 0
        set(value) {
            sid = if (value == 0L) null else value
        }

    override var versionNum: Long = 1

    override var lastChangedDate: DateTime = DateTime(0)

    @Expose(serialize = false, deserialize = false)
    override var restState: RestState = RestState.NONE

    /**
     * Without a finer comparison in the subclass, every change raises the version.
     */
    override fun shouldIncrementVersionNumber(obj: Any): Boolean = true
}
