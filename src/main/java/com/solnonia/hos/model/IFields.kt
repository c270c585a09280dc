package com.solnonia.hos.model

/**
 * A record with free name/value fields (the carrier's custom fields), stored in a side table.
 */
interface IFields {
    val id: Long
    val fields: Map<String, String?>
}
