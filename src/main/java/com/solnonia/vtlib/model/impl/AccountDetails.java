/*
 * Holds an account's identity strings and five on/off feature flags. The strings start as empty
 * strings rather than null and have no setters in this class. The flags default to false and can
 * each be read and written on their own.
 */
package com.solnonia.vtlib.model.impl;

public final class AccountDetails extends Model {
    private String accountToken;
    private String name;
    private String uuid;
    private boolean eldEnabled;
    private boolean logBookEnabled;
    private boolean workOrderEnabled;
    private boolean dvirEnabled;
    private boolean iftaEnabled;

    /**
     * Sets the strings to empty values so a getter called before anything fills them returns a
     * non-null value. The boolean flags keep Java's default of false.
     */
    public AccountDetails() {
        this.accountToken = "";
        this.name = "";
        this.uuid = "";
    }

    public final String getAccountToken() {
        return this.accountToken;
    }

    public final String getName() {
        return this.name;
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final boolean getDvirEnabled() {
        return this.dvirEnabled;
    }

    public final void setDvirEnabled(boolean dvirEnabled) {
        this.dvirEnabled = dvirEnabled;
    }

    public final boolean getEldEnabled() {
        return this.eldEnabled;
    }

    public final void setEldEnabled(boolean eldEnabled) {
        this.eldEnabled = eldEnabled;
    }

    public final boolean getIftaEnabled() {
        return this.iftaEnabled;
    }

    public final void setIftaEnabled(boolean iftaEnabled) {
        this.iftaEnabled = iftaEnabled;
    }

    public final boolean getLogBookEnabled() {
        return this.logBookEnabled;
    }

    public final void setLogBookEnabled(boolean logBookEnabled) {
        this.logBookEnabled = logBookEnabled;
    }

    public final boolean getWorkOrderEnabled() {
        return this.workOrderEnabled;
    }

    public final void setWorkOrderEnabled(boolean workOrderEnabled) {
        this.workOrderEnabled = workOrderEnabled;
    }
}
