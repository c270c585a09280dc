/*
 * Holds one account's name and its flags for the session layer. The foreground and connected-app
 * flags are fixed at construction, while the background flag and the user's server id start as
 * false and 0 and are set later through their setters.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.vtlib.model.IVtAccount

class VtAccount(
    private val accountName: String,
    private val isForegroundAccount: Boolean = false,
    private val isConnectedAppAccountEnabled: Boolean = false,
) : IVtAccount {
    private var backgroundAccount = false
    private var userServerId = 0L

    /** The user's server id, set by the session the account belongs to. */
    override fun getId() = userServerId
    override fun setId(id: Long) {
        userServerId = id
    }
    override fun getAccountName() = accountName
    override fun isForegroundAccount() = isForegroundAccount
    override fun isBackgroundAccount() = backgroundAccount
    override fun setBackgroundAccount(backgroundAccount: Boolean) {
        this.backgroundAccount = backgroundAccount
    }
    override fun isConnectedAppAccountEnabled() = isConnectedAppAccountEnabled
}
