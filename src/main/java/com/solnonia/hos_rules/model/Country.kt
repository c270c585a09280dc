/*
 * Adds equality shortcuts that test whether a Country value is USA, Canada or Mexico.
 */
package com.solnonia.hos_rules.model

val Country.isUSA: Boolean
        get() = this == Country.USA

val Country.isCanada: Boolean
        get() = this == Country.Canada

val Country.isMexico: Boolean
    get() = this == Country.Mexico
