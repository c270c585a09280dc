package com.solnonia.vtlib.form.pdfgenerate

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_rules.model.isDiagnostic
import com.solnonia.hos_rules.model.isDiagnosticClear
import com.solnonia.hos_rules.model.isMalfunction
import com.solnonia.hos_rules.model.isMalfunctionClear

/**
 * Counts the diagnostic and malfunction records listed since the last clear of each kind, for
 * records walked from the newest back. A record that repeats one already listed, with no clear
 * between them, is skipped.
 */
class DiagAndMalfCounter(private var diagnostics: Int, private var malfunctions: Int) {

    fun shouldSkipDiagOrMalf(history: IDriverHistory): Boolean {
        val type = history.eventType
        return when {
            type.isDiagnosticClear() -> { diagnostics = 0; false }
            type.isMalfunctionClear() -> { malfunctions = 0; false }
            type.isDiagnostic() -> diagnostics++ > 0
            type.isMalfunction() -> malfunctions++ > 0
            else -> false
        }
    }
}
