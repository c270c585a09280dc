package com.solnonia.hos.model

/**
 * A user of the carrier's account (driver or co-driver) as the HOS code sees it.
 */
interface IUser : IModel {
    val firstName: String
    val lastName: String
    val email: String
    val fullName: String

    /** The name the user signs in with. */
    val username: String
        get() = email

    val driverName: String
        get() = fullName

    val name: String
        get() = fullName
}
