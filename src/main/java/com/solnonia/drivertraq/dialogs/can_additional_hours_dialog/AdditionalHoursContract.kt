/*
 * Defines the two sides of the additional-hours dialog: the view only has to close itself, and the
 * presenter checks a proposed split and publishes it. Both presenter methods take the same shift
 * and duration set, so the dialog can validate and then publish the same values.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration

interface AdditionalHoursContract {

    interface View {
        fun dismissDialog()
    }

    interface Presenter {
        fun isValidAdlHours(
            workShiftStart: DateTime,
            workShiftEnd: DateTime,
            drivingDuration: Duration,
            offDutyDuration: Duration,
            onDutyDuration: Duration,
            sleeperDuration: Duration,
            isOptionOne: Boolean
        ): Boolean

        /**
         * Takes the day's existing entry, or null when there is none, so that entry can be
         * replaced.
         */
        fun publishAdlHoursEvent(
            canAdlHoursEvent: IDriverHistory?,
            workShiftStart: DateTime,
            workShiftEnd: DateTime,
            drivingDuration: Duration,
            offDutyDuration: Duration,
            onDutyDuration: Duration,
            sleeperDuration: Duration,
            isOptionOne: Boolean
        )
    }
}
