/*
 * Models a driver's daily document entry with a type, note, date and optional location, fuel type,
 * odometer, cost and volume values, on top of the base fields from Model. Values reach it only
 * through Builder, whose setters are private. A builder is therefore either empty, giving all
 * defaults, or filled from a DriverDailyDocumentDto, and build() hands it to the private
 * constructor that copies each field across. shouldIncrementVersionNumber reports whether the
 * content of another document differs from this one.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.dto.DriverDailyDocumentDto

class DriverDailyDocument : Model {

    var driverDailyId: Long
    var documentType: DocumentType
    var note: String = ""
    var dateTime: DateTime
    var userServerId: Long = 0
    var vehicleAssetId: Long? = 0
    var address: String? = null
    var city: String? = null
    var state: StateCountry? = null
    var country: String? = null
    var referenceNumber: String? = null
    var fuelType: FuelType? = null
    var odometerKm: Double? = null
    var cost: Double? = null
    var liters: Double? = null

    /**
     * Builds from an empty Builder, so every field takes its default and dateTime becomes
     * DateTime(0).
     */
    constructor() : this(Builder())

    /**
     * Copies each builder field, renaming some on the way: serverId to sid, odometer to
     * odometerKm, totalCost to cost and gallons to liters.
     */
    private constructor(builder: Builder) : super() {
        id = builder.id
        versionNum = builder.versionNum
        sid = builder.serverId
        lastChangedDate = builder.lastChangedDate
        restState = builder.restState
        // A builder without a date yields DateTime(0), so the non-null dateTime always has a
        // value.
        dateTime = builder.dateTime ?: DateTime(0)
        driverDailyId = builder.driverDailyId
        documentType = builder.documentType
        note = builder.note
        referenceNumber = builder.referenceNumber
        userServerId = builder.userServerId
        vehicleAssetId = builder.vehicleAssetId
        address = builder.address
        city = builder.city
        fuelType = builder.fuelType
        odometerKm = builder.odometer
        state = builder.state
        cost = builder.totalCost
        liters = builder.gallons
    }

    /**
     * Returns true for any object that is not a DriverDailyDocument. Otherwise it returns true as
     * soon as one content field differs. id, versionNum, lastChangedDate, restState, userServerId
     * and driverDailyId are not compared, so a change to only those returns false.
     */
    override fun shouldIncrementVersionNumber(obj: Any): Boolean {
        return if (obj !is DriverDailyDocument)
            true
        else
            dateTime != obj.dateTime
                    || documentType != obj.documentType
                    || note != obj.note
                    || referenceNumber != obj.referenceNumber
                    || vehicleAssetId != obj.vehicleAssetId
                    || address != obj.address
                    || state != obj.state
                    || city != obj.city
                    || country != obj.country
                    || fuelType != obj.fuelType
                    || odometerKm != obj.odometerKm
                    || cost != obj.cost
                    || liters != obj.liters
    }

    /**
     * Outside code can read these properties but not set them, so only the two constructors fill
     * them; versionNum starts at 1 and lastChangedDate at DateTime(0).
     */
    class Builder {
        var id: Long = 0
            private set
        var versionNum: Long = 1
            private set
        var lastChangedDate = DateTime(0)
            private set
        var restState = RestState.NONE
            private set
        var documentType = DocumentType.OTHER
            private set
        var note: String = ""
            private set
        var vehicleAssetId: Long? = 0
            private set
        var serverId: Long? = null
            private set
        var dateTime: DateTime? = null
            private set
        var driverDailyId: Long = 0
            private set
        var referenceNumber: String? = null
            private set
        var userServerId: Long = 0
            private set
        var address: String? = null
            private set
        var city: String? = null
            private set
        var fuelType: FuelType? = null
            private set
        var odometer: Double? = null
            private set
        var state: StateCountry? = null
            private set
        var totalCost: Double? = null
            private set
        var gallons: Double? = null
            private set

        fun build(): DriverDailyDocument {
            return DriverDailyDocument(this)
        }

        constructor() {}

        /**
         * Copies the DTO's values, taking userId as userServerId and assetId as vehicleAssetId; id
         * is not read from the DTO and keeps its default of 0.
         */
        constructor(doc: DriverDailyDocumentDto) {
            versionNum = doc.versionNum
            serverId = doc.serverId
            lastChangedDate = doc.lastChangedDate
            restState = doc.restState
            dateTime = doc.dateTime
            driverDailyId = doc.driverDailyId
            documentType = doc.documentType
            note = doc.note
            referenceNumber = doc.referenceNumber
            userServerId = doc.userId
            vehicleAssetId = doc.assetId
            address = doc.address
            city = doc.city
            fuelType = doc.fuelType
            odometer = doc.odometerKm
            state = doc.state
            totalCost = doc.cost
            gallons = doc.liters
        }
    }
}
