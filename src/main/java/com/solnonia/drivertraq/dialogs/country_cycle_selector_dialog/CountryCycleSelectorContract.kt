/*
 * Defines the view and presenter of the country and cycle selector. The presenter gets its view
 * through setView, reacts to a country change, and saves a zone and cycle before the rules are
 * recalculated. The view shows the enabled countries, each country's cycle and whether the cycle
 * may change.
 */
package com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog

import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.OperatingZone

interface CountryCycleSelectorContract {

    interface View {
        fun populateCountryRadio(enableUsa: Boolean, enableCanada: Boolean, enableMexico: Boolean)
        fun populateCycleSpinners(cycleUsa: Cycle, cycleCan: Cycle, cycleMex: Cycle)
        fun setCountryUsa()
        fun setCountryCan()
        fun setCountryMex()
        fun allowCycleChange(allowCycleChange: Boolean)
        fun cancel()
    }

    interface Presenter {
        fun setView(view: View)
        fun processCountryChanged(country: Country)
        fun saveSelectionsAndRecalcRules(operatingZone: OperatingZone, cycle: Cycle)
        fun cancel()
    }
}
