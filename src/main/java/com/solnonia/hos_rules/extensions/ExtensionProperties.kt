package com.solnonia.hos_rules.extensions

import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.time.DateTime

/*
Property forms of extensions in this package, for the callers that read them as properties
(history.isActive); each is the function of the same name.
 */
val IRDriverHistory.isActive get() = isActive()
val DateTime.roundDownToSecond get() = roundDownToSecond()
