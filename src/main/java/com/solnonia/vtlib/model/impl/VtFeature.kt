/*
 * Gives checks over a user's feature set, each both as a plain function for Java callers and as a
 * Kotlin extension. The JvmName here names the Java class that holds them.
 */
@file:JvmName("VtFeatureKt")

package com.solnonia.vtlib.model.impl

import com.solnonia.vtlib.preferences.VtDevicePreferences

/**
 * The product features the server enabled for a user. An ELD user keeps hours of service; a user
 * with only DVIR runs vehicle inspections without logs.
 */
enum class VtFeature {
    HOS,
    ELD,
    DVIR,
    WORK_ORDER
}

fun isEld(features: Set<VtFeature>): Boolean = VtFeature.ELD in features

/**
 * The extension and the plain function both compile to a static method taking a Set, so one of
 * them needs another JVM name to avoid a clash.
 */
@JvmName("isEldExt")
fun Set<VtFeature>.isEld(): Boolean = isEld(this)

fun isDvir(features: Set<VtFeature>): Boolean = VtFeature.DVIR in features

val Set<VtFeature>.isDvir: Boolean
    @JvmName("isDvirProperty") get() = isDvir(this)

fun isNotEld(features: Set<VtFeature>): Boolean = !isEld(features)

val Set<VtFeature>.isNotEld: Boolean
    @JvmName("isNotEldProperty") get() = isNotEld(this)

/**
 * True for HOS or ELD, so an ELD user always has hours of service.
 */
fun isHosEnabled(features: Set<VtFeature>, devicePrefs: VtDevicePreferences): Boolean =
    VtFeature.HOS in features || VtFeature.ELD in features

@JvmName("isHosEnabledExt")
fun Set<VtFeature>.isHosEnabled(devicePrefs: VtDevicePreferences): Boolean = isHosEnabled(this, devicePrefs)

fun isEldEnabled(features: Set<VtFeature>, devicePrefs: VtDevicePreferences): Boolean = isEld(features)

@JvmName("isEldEnabledExt")
fun Set<VtFeature>.isEldEnabled(devicePrefs: VtDevicePreferences): Boolean = isEldEnabled(this, devicePrefs)

fun isDvirEnabled(features: Set<VtFeature>, devicePrefs: VtDevicePreferences): Boolean = isDvir(features)

@JvmName("isDvirEnabledExt")
fun Set<VtFeature>.isDvirEnabled(devicePrefs: VtDevicePreferences): Boolean = isDvirEnabled(this, devicePrefs)

/**
 * Needs no JvmName because there is no plain function of the same name.
 */
fun Set<VtFeature>.isWorkOrderEnabled(devicePrefs: VtDevicePreferences): Boolean = VtFeature.WORK_ORDER in this

/** DVIR without hours of service. */
fun isDvirOnly(features: Set<VtFeature>): Boolean = isDvir(features) && VtFeature.HOS !in features && !isEld(features)

@JvmName("isDvirOnlyExt")
fun Set<VtFeature>.isDvirOnly(): Boolean = isDvirOnly(this)
