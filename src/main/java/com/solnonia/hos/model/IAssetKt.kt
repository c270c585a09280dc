/*
 * Builds display strings from assets. For US countries, names or VINs are joined by ", ". For
 * other countries, they form a newline list numbered from 1. An empty list gives "".
 */
package com.solnonia.hos.model

import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.isUSA

fun List<IAsset>.getFormattedEquipmentNames(country: Country) = if (isNotEmpty()) {
    if (country.isUSA()) {
        joinToString(", ") { it.name }
    } else {
        var counter = 0
        joinToString("\n") { asset -> "${++counter}) ${asset.name}" }
    }
} else {
    ""
}

/**
 * Uses the first history entry for this asset's id whose vin does not start with '-', else the
 * asset's own vin.
 */
fun IAsset.getTruckVin(historyList: List<IDriverHistory>) =
    historyList.firstOrNull { it.vehicleAssetId == id && !it.vin.startsWith('-') }?.vin
        ?: vin

fun List<IAsset>.getFormattedTruckVin(
    country: Country,
    historyList: List<IDriverHistory>
) = if (isNotEmpty()) {
    map { asset ->
        historyList.firstOrNull {
            it.vehicleAssetId == asset.id && !it.vin.startsWith('-')
        }?.vin ?: asset.vin
    }.let {
        if (country.isUSA()) {
            it.joinToString(", ")
        } else {
            var counter = 0
            it.joinToString("\n") { vin -> "${++counter}) $vin" }
        }
    }
} else {
    ""
}
