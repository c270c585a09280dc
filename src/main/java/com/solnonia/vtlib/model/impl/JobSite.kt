package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.IFields

/** A place where work orders are done, with the carrier's custom fields. */
class JobSite : Model(), IFields {
    var fullAddress: String = ""
    var city: String = ""
    var country: String = ""
    var postalCode: String = ""
    var state: String = ""
    var street: String = ""
    var name: String = ""
    var note: String = ""
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    override var fields: Map<String, String?> = emptyMap()
}
