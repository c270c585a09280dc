/*
 * Abstract base giving message subclasses a shared timestamp exposed through getTs.
 */
package com.solnonia.vtlib.model.lytx;

import com.solnonia.hos_rules.time.DateTime;

public abstract class AbstractMsg {
    private DateTime ts;
    private String sn;

    public DateTime getTs() {
        return this.ts;
    }
}
