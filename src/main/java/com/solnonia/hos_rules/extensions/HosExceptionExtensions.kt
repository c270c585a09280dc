/*
 * Exposes a set of HOS exceptions as named boolean flags, each true exactly when the set contains
 * one enum value, so rule code can test exemptions by property name. Flags are recomputed on every
 * access and keep no state, and on an empty set all of them are false. Only isShortHaulOperations
 * combines several values.
 */
package com.solnonia.hos_rules.extensions

import com.solnonia.hos_rules.model.RHosException

/**
 * Only presence matters here: the order of the set and repeated insertions never change a flag.
 */
val Set<RHosException>.isAgricultural get() = this.contains(RHosException.Agricultural)

val Set<RHosException>.isAlbertaReducedRestOption get() = this.contains(RHosException.AbReducedRestOption)

val Set<RHosException>.isCaliforniaTankDriver get() = this.contains(RHosException.CaliforniaTankDriver)

val Set<RHosException>.isCanAdverseDrivingConditions get() = this.contains(RHosException.CanAdverseDrivingConditions)

/**
 * This is separate from EmergencyConditions below, so a set holding only EmergencyConditions
 * leaves this false.
 */
val Set<RHosException>.isCanEmergencyConditions get() = this.contains(RHosException.CanEmergencyConditions)

val Set<RHosException>.isCanFerry get() = this.contains(RHosException.CanFerry)

val Set<RHosException>.isCan14DayFertilizer get() = this.contains(RHosException.Can14DayFertilizer)

val Set<RHosException>.isCanLocalNoLog get() = this.contains(RHosException.CanLocalNoLog)

val Set<RHosException>.isCanOilWellServicePermit get() = this.contains(RHosException.CanOilWellServicePermit)

val Set<RHosException>.isCanSpecialPermit get() = this.contains(RHosException.CanSpecialPermit)

val Set<RHosException>.isDriverSalesPerson get() = this.contains(RHosException.DriverSalesPerson)

val Set<RHosException>.isEmergencyConditions get() = this.contains(RHosException.EmergencyConditions)

val Set<RHosException>.isMichiganSeasonalConstruction get() = this.contains(RHosException.MichiganSeasonalConstruction)

val Set<RHosException>.isMinnesotaConstruction get() = this.contains(RHosException.MinnesotaConstruction)

val Set<RHosException>.isNotCmv get() = this.contains(RHosException.NotCmv)

val Set<RHosException>.isOversizeLoads get() = this.contains(RHosException.OversizeLoads)

val Set<RHosException>.isPetroleumNoBreak get() = this.contains(RHosException.PetroleumNoBreak)

val Set<RHosException>.isShortHaulNoBreak get() = this.contains(RHosException.ShortHaulNoBreak)

val Set<RHosException>.isShortHaulNoLog get() = this.contains(RHosException.ShortHaulNoLog)

val Set<RHosException>.isShortHaulReadMixed get() = this.contains(RHosException.ShortHaulReadyMixed)

val Set<RHosException>.isStateOfEmergency get() = this.contains(RHosException.StateOfEmergency)

val Set<RHosException>.isTransportOfBeesOrLivestock get() = this.contains(RHosException.TransportOfBeesOrLivestock)

val Set<RHosException>.isUtilityServiceVehicle get() = this.contains(RHosException.UtilityServiceVehicle)

/**
 * True if any of four short-haul values is present, and it is the only flag that reacts to
 * ShortHaul12HourNoBreak. For example, a set with just ShortHaulNoBreak gives true here while
 * isShortHaulNoLog stays false.
 */
val Set<RHosException>.isShortHaulOperations: Boolean
    get() = this.contains(RHosException.ShortHaulNoLog) ||
            this.contains(RHosException.ShortHaulReadyMixed) ||
            this.contains(RHosException.ShortHaulNoBreak) ||
            this.contains(RHosException.ShortHaul12HourNoBreak)
