package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hos_rules.time.DateTime

/**
 * A user of the carrier's account (driver, mechanic, office), as the server sends it.
 */
class User : Model(), IUser {
    var active: Boolean = true
    var alias: String = ""
    var deletedAt: DateTime? = null
    override var email: String = ""
    var enabledFeatures: Set<VtFeature> = emptySet()
    override var firstName: String = ""
    var homeTerminalId: Long = 0
    override var lastName: String = ""
    var permissions: Set<UserPermission> = emptySet()
    var suffix: String = ""

    val isInactiveOrDeleted: Boolean
        get() = !active || deletedAt != null

    /** "First Last Suffix", without a trailing space when there is no suffix. */
    override val fullName: String
        get() = "$firstName $lastName $suffix".trim()
}
