package com.solnonia.vtlib.model.impl

/** A trailer the driver attached that is not one of the account's assets. */
data class UnlistedTrailer(val name: String, val licensePlate: String)
