/*
 * Holds one snapshot of a driver's hours-of-service figures and vehicle telemetry as an immutable
 * value, with the JSON keys "accountId" and "userId" mapped to server-id properties. The
 * hand-written equals, hashCode and toString each cover all 28 constructor properties in
 * declaration order. None of them calls the Model superclass, so any state inherited from Model
 * plays no part in equality, hashing or the printed text.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration

/**
 * The suppression covers the 31 multiplier used at each step of hashCode.
 */
@Suppress("MagicNumber")
class DriverStatus(
    @SerializedName("accountId")
    val accountServerId: Long,
    val assetId: Long?,
    val availableBreak: Duration?,
    val availableCycle: Duration?,
    val availableDrive: Duration?,
    val availableShift: Duration?,
    val engineHours: Duration?,
    val eventTime: DateTime,
    val eventType: EventType,
    val fuelLevel: Int?,
    val gainTimeHowMuch: Duration,
    val gainTimeHowMuchNextDay: Duration,
    val gainTimeWhen: DateTime,
    val gainTimeWhich: String,
    val gpsSource: GpsSource?,
    val heading: Int,
    val latitude: Double,
    val longitude: Double,
    val location: String?,
    val mobileOSVersion: String?,
    val nextViolation: String?,
    val nextViolationTimestamp: DateTime?,
    val odometerKm: Double,
    val softwareVersion: String?,
    val speedKph: Double,
    @SerializedName("userId")
    val userServerId: Long,
    val vbusConnected: Boolean,
    val vehiclePowerOn: Boolean
) : Model() {

    /**
     * Two statuses are equal only when every one of the 28 properties matches. Fields inherited
     * from Model are not compared, so records with different ids but the same content are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DriverStatus) return false

        if (accountServerId != other.accountServerId) return false
        if (assetId != other.assetId) return false
        if (availableBreak != other.availableBreak) return false
        if (availableCycle != other.availableCycle) return false
        if (availableDrive != other.availableDrive) return false
        if (availableShift != other.availableShift) return false
        if (engineHours != other.engineHours) return false
        if (eventTime != other.eventTime) return false
        if (eventType != other.eventType) return false
        if (fuelLevel != other.fuelLevel) return false
        if (gainTimeHowMuch != other.gainTimeHowMuch) return false
        if (gainTimeHowMuchNextDay != other.gainTimeHowMuchNextDay) return false
        if (gainTimeWhen != other.gainTimeWhen) return false
        if (gainTimeWhich != other.gainTimeWhich) return false
        if (gpsSource != other.gpsSource) return false
        if (heading != other.heading) return false
        // The Double fields are compared with compareTo rather than ==. NaN therefore equals NaN,
        // and 0.0 differs from -0.0. This matches how the boxed Double hashCode treats those
        // values, so equal objects keep equal hashes.
        if (latitude.compareTo(other.latitude) != 0) return false
        if (longitude.compareTo(other.longitude) != 0) return false
        if (location != other.location) return false
        if (mobileOSVersion != other.mobileOSVersion) return false
        if (nextViolation != other.nextViolation) return false
        if (nextViolationTimestamp != other.nextViolationTimestamp) return false
        if (odometerKm.compareTo(other.odometerKm) != 0) return false
        if (softwareVersion != other.softwareVersion) return false
        if (speedKph.compareTo(other.speedKph) != 0) return false
        if (userServerId != other.userServerId) return false
        if (vbusConnected != other.vbusConnected) return false
        if (vehiclePowerOn != other.vehiclePowerOn) return false

        return true
    }

    /**
     * The hash folds each property into a running value as result = 31 * result + fieldHash, in
     * the same order as equals. For example, accountServerId 5 with a null assetId gives 5, then
     * 31 * 5 + 0 = 155.
     */
    override fun hashCode(): Int {
        var result = accountServerId.hashCode()
        result = 31 * result + (assetId?.hashCode() ?: 0)
        result = 31 * result + (availableBreak?.hashCode() ?: 0)
        result = 31 * result + (availableCycle?.hashCode() ?: 0)
        result = 31 * result + (availableDrive?.hashCode() ?: 0)
        result = 31 * result + (availableShift?.hashCode() ?: 0)
        result = 31 * result + (engineHours?.hashCode() ?: 0)
        result = 31 * result + eventTime.hashCode()
        result = 31 * result + eventType.hashCode()
        // A null fuelLevel and a fuelLevel of 0 both add 0, so the two cases hash the same even
        // though equals tells them apart.
        result = 31 * result + (fuelLevel ?: 0)
        result = 31 * result + gainTimeHowMuch.hashCode()
        result = 31 * result + gainTimeHowMuchNextDay.hashCode()
        result = 31 * result + gainTimeWhen.hashCode()
        result = 31 * result + gainTimeWhich.hashCode()
        result = 31 * result + (gpsSource?.hashCode() ?: 0)
        result = 31 * result + heading
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + (location?.hashCode() ?: 0)
        result = 31 * result + (mobileOSVersion?.hashCode() ?: 0)
        result = 31 * result + (nextViolation?.hashCode() ?: 0)
        result = 31 * result + (nextViolationTimestamp?.hashCode() ?: 0)
        result = 31 * result + odometerKm.hashCode()
        result = 31 * result + (softwareVersion?.hashCode() ?: 0)
        result = 31 * result + speedKph.hashCode()
        result = 31 * result + userServerId.hashCode()
        // Booleans contribute 1 for true and 0 for false.
        result = 31 * result + (if (vbusConnected) 1 else 0)
        result = 31 * result + (if (vehiclePowerOn) 1 else 0)
        return result
    }

    /**
     * Every property is printed, including latitude, longitude, location and both ids. Any log
     * line holding this string carries all of them.
     */
    override fun toString(): String {
        return "DriverStatus(accountServerId=$accountServerId, assetId=$assetId, " +
            "availableBreak=$availableBreak, availableCycle=$availableCycle, " +
            "availableDrive=$availableDrive, availableShift=$availableShift, " +
            "engineHours=$engineHours, eventTime=$eventTime, eventType=$eventType, " +
            "fuelLevel=$fuelLevel, gainTimeHowMuch=$gainTimeHowMuch, " +
            "gainTimeHowMuchNextDay=$gainTimeHowMuchNextDay, gainTimeWhen=$gainTimeWhen, " +
            "gainTimeWhich=$gainTimeWhich, gpsSource=$gpsSource, heading=$heading, " +
            "latitude=$latitude, longitude=$longitude, location=$location, " +
            "mobileOSVersion=$mobileOSVersion, nextViolation=$nextViolation, " +
            "nextViolationTimestamp=$nextViolationTimestamp, odometerKm=$odometerKm, " +
            "softwareVersion=$softwareVersion, speedKph=$speedKph, userServerId=$userServerId, " +
            "vbusConnected=$vbusConnected, vehiclePowerOn=$vehiclePowerOn)"
    }
}
