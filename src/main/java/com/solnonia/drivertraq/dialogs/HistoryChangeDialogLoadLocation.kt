/*
 * Reverse-geocodes an ELD position, stores its full address as the dialog's location, and shows it
 * in the location field.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.vtlib.services.service_position.EldPos

suspend fun HistoryChangeDialog.loadLocation(eldPos: EldPos) {
    location = eldPos.getELDReverseGeocode(userPrefs).fullAddress
    locationEt.setText(location)
}
