package com.solnonia.vtlib.model.impl

/** Who sends e-mailed reports: the device's own mail app, or the server. */
enum class EmailServiceProvider {
    MOBILE,
    SERVER
}
