/*
 * Declares callbacks that add a driver history record, returning an IDriverHistory, and that set
 * or clear the end timestamp of automatic driving.
 */
package com.solnonia.vtlib.events;

import com.solnonia.hos.model.IDriverHistory;
import com.solnonia.hos_rules.time.DateTime;

public interface IEldEventActions {

    IDriverHistory addHistory(IDriverHistory wrapped);

    void updateAutoDrivingEndTimestamp(DateTime endTimestamp);

    void resetAutoDrivingEndTimestamp();
}
