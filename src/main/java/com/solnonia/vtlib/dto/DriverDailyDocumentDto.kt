package com.solnonia.vtlib.dto

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.model.impl.DocumentType
import com.solnonia.vtlib.model.impl.FuelType

/**
 * A driver daily document as the server sends it: user and vehicle go by their server ids.
 */
class DriverDailyDocumentDto(
    val versionNum: Long,
    val serverId: Long?,
    val lastChangedDate: DateTime,
    val restState: RestState,
    val dateTime: DateTime?,
    val driverDailyId: Long,
    val documentType: DocumentType,
    val note: String,
    val referenceNumber: String?,
    val userId: Long,
    val assetId: Long?,
    val address: String?,
    val city: String?,
    val fuelType: FuelType?,
    val odometerKm: Double?,
    val state: StateCountry?,
    val cost: Double?,
    val liters: Double?
)
