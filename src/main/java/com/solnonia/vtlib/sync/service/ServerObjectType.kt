package com.solnonia.vtlib.sync.service

/**
 * The kinds of server objects that are synced, in the order a sync of ALL runs them: the types
 * others refer to (users, terminals, equipment, forms) come before the records that point at them.
 */
enum class ServerObjectType(val servName: String) {
    TERMINAL("terminals"),
    USER("users"),
    ACCOUNT_PROPERTY("account properties"),
    DVIR_FORM_TEMPLATE("DVIR form templates"),
    ASSET("equipment"),
    USER_PREFERENCE("user preferences"),
    DRIVER_DAILY("daily logs"),
    DRIVER_HISTORY("driver history"),
    DRIVER_CALC("driver calculations"),
    DRIVER_DAILY_DOCUMENT("documents"),
    DVIR_FORM_RECORD("DVIR forms"),
    DVIR("DVIRs"),
    ELD_MALFUNCTION("ELD malfunctions"),
    VBUS_DATA("vehicle data"),
    JOB_SITE("job sites"),
    WORK_ORDER("work orders"),
    ALL("all data")
}
