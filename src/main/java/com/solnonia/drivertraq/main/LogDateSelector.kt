/*
 * A function object that maps a driver daily to its log date, usable wherever an (IDriverDaily) ->
 * LocalDate is expected.
 */
package com.solnonia.drivertraq.main

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos_rules.time.LocalDate

internal object LogDateSelector : (IDriverDaily) -> LocalDate {
    override fun invoke(daily: IDriverDaily): LocalDate {
        return daily.logDate
    }
}
