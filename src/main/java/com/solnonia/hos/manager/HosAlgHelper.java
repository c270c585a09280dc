/*
 * Overrides the base helper's time-zero hook so that it yields an off-duty DriverHistory with
 * sequence identifier 0.
 */
package com.solnonia.hos.manager;

import com.solnonia.hos_rules.manager.RHosAlgHelper;
import com.solnonia.hos_rules.model.EventType;
import com.solnonia.hos_rules.model.IRDriverHistory;
import com.solnonia.vtlib.model.impl.DriverHistory;

public final class  HosAlgHelper extends RHosAlgHelper {

    /**
     * Time-zero history: an off-duty event at the start of the first day in 1970.
     */
    @Override
    protected <T extends IRDriverHistory> T timeZeroHistory() {
        DriverHistory.Builder builder = new DriverHistory.Builder();
        builder.eventTime(RHosAlgHelper.Companion.getSTART_OF_FIRST_DAY_IN_1970());
        builder.eventType(EventType.Companion.getOffDuty());
        builder.eventSequenceIdentifier(0L);
        // The cast is unchecked, so if a caller binds T to a type DriverHistory does not
        // implement, the ClassCastException arises where the result is used, not here.
        return (T) builder.build();
    }
}
