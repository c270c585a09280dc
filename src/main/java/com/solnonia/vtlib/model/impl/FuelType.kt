package com.solnonia.vtlib.model.impl

/** Fuel bought on a fuel receipt. */
enum class FuelType {
    DIESEL,
    GASOLINE
}
