/*
 * Work runs in two steps: forwardToGeneratePdf stores the session, dates and target document in
 * lateinit fields and sets the inflater, then generatePdf reads them. Calling generatePdf before
 * any forward call throws, because those fields are unset. For each day, the session's HOS history
 * is cut to that day and to duty-status events, then one table view and one row view per event are
 * added.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.solnonia.drivertraq.logreview.inspection.holders.CanStatusHistoryRowHolder
import com.solnonia.drivertraq.util.ListViewUtil
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.getFilteredHistoryForCcmta
import com.solnonia.hos_rules.model.isDutyStatus
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import kotlinx.coroutines.CoroutineScope

/**
 * Appends the unidentified driver's status changes for the inspected dates to the driver's
 * roadside-inspection document, one table per day that has any.
 */
class CanUnidentifiedOutputFilePdfCreator(
    appContext: Context,
    appUtils: AppUtils,
    acctPropUtil: AccountPropertyUtil,
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverDailyUtil: DriverDailyUtil,
    dvirUtil: DvirUtil,
    equipmentUtil: EquipmentUtil,
    userUtil: UserUtils
) : AbstractPdfCreator(
    appContext, appUtils, acctPropUtil, applicationScope, applicationState, devicePrefs, dispatcherProvider,
    driverDailyUtil, dvirUtil, equipmentUtil, userUtil
) {
    private lateinit var session: IUserSession
    private lateinit var dates: List<LocalDate>
    private lateinit var document: VtPdfDocument

    suspend fun forwardToGeneratePdf(session: IUserSession, dates: List<LocalDate>, document: VtPdfDocument) {
        this.session = session
        this.dates = dates
        this.document = document
        layoutInflater = LayoutInflater.from(appContext)
        generatePdf()
    }

    override suspend fun generatePdf() {
        val listViewUtil = ListViewUtil(appContext)
        val vehicles = mutableSetOf<IAsset>()
        // Days come from the session's daily cache for the requested dates, and each day's start
        // and end bound the history window.
        session.driverDailyCache.getDailies(dates).forEach { daily ->
            val history = session.rHosAlg.hosList
                .getFilteredHistoryForCcmta(daily.toStartOfDay(), daily.toEndOfDay())
                .filter { it.eventType.isDutyStatus() }
            // A day with no duty-status events adds neither a table nor its vehicles.
            if (history.isEmpty()) return@forEach
            // The set spans the whole call. When a day's rows are built, it holds that day's
            // vehicles and those of every earlier day that had events.
            vehicles.addAll(daily.vehicleHistory)
            // Inflated without a parent, then added to the document ahead of that day's rows.
            val table = layoutInflater.inflate(R.layout.pdf_roadside_inspection_can_status_changes, null) as ViewGroup
            document.addView(table)
            history.forEachIndexed { i, driverHistory ->
                val row = layoutInflater.inflate(R.layout.pdf_roadside_inspection_row_can, table, false)
                val holder = CanStatusHistoryRowHolder(row, driverHistory, vehicles, equipmentUtil, daily)
                // Only a day's first row shows the date; later rows of the same day leave it out.
                if (i == 0) holder.populateRowDate()
                // Colouring counts rows from 1, so the first row (i = 0) is passed 1, the second
                // 2.
                listViewUtil.applyAlternateRowColorsPDF(row, i + 1)
                // The holder rides on the row's tag, and the row is added together with the table
                // layout's id.
                row.tag = holder
                document.addView(row, R.layout.pdf_roadside_inspection_can_status_changes)
            }
        }
    }
}
