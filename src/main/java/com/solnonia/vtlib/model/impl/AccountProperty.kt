package com.solnonia.vtlib.model.impl

/**
 * One setting the carrier made for the whole account, as a name and its text value.
 */
class AccountProperty(var name: String = "", var value: String? = null) : Model()
