/*
 * Extension predicates that classify a RecordStatus by comparing its numeric code.
 */
package com.solnonia.hos_rules.model

fun RecordStatus.isActive() = code == 1
fun RecordStatus.isNotActive() = code != 1
fun RecordStatus.isInactiveChangeRejected() = code == 4
