/*
 * Produces and sends the Canadian output file. The foreground session, the vehicle bus's latest
 * data and today's daily feed a CanDataModel, a CSV generator turns it into the file, and the
 * service request sends it with any attachments. All work runs on the IO dispatcher, and every
 * outcome, thrown exceptions included, ends as a DataTransferResult.
 */
package com.solnonia.datatransfer.transfer

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.datatransfer.output.CanCsvOutputGenerator
import com.solnonia.datatransfer.output.CanDataModel
import com.solnonia.hos.model.impl.FmcsaPingResponseModel.FmcsaDiagnosticResponseStatus
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest
import com.solnonia.vtlib.api.FmcsaApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.compliance_tests.DataTransferComplianceTest
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFileUtils
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import javax.inject.Provider

/**
 * Makes and sends the Canadian ELD output file of the foreground driver.
 */
class CanDataTransferUtil(
    private val accountGeneral: AccountGeneral,
    private val accountPropertyUtil: AccountPropertyUtil,
    private val context: Context,
    private val applicationState: ApplicationState,
    private val firebaseCrashlytics: FirebaseCrashlytics,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val driversWhoHaveDrivenVehicleApiRequest: Provider<DriversWhoHaveDrivenVehicleApiRequest>,
    private val fmcsaApiRequest: FmcsaApiRequest,
    private val pdfCertifiedLogCreator: PdfCertifiedLogCreator,
    private val userUtils: UserUtils,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {

    /**
     * Makes the CSV file and sends it: by e-mail to [toEmail] with the day PDFs when the driver
     * transfers it, or, for the data transfer compliance test ([complianceTest] given, no address),
     * to the service alone to check that the transfer works. A transfer the driver made is
     * broadcast to the compliance test. Failures come back as [DataTransferResult.Failure].
     */
    suspend fun canDataTransferResult(
        complianceTest: DataTransferComplianceTest?,
        toEmail: String? = null,
        comment: String = "",
        vtHubConnected: Boolean = true
    ): DataTransferResult = withContext(dispatcherProvider.io) {
        // The try covers every step from the session lookup to the reply. A throw anywhere,
        // including a missing user at the log-file step, becomes a Failure rather than escaping to
        // the caller.
        val result = try {
            val session = applicationState.getForegroundSession()
            val vbusData = vbusChangedEvents.value.vbusData
            val daily = session.driverDailyCache.getDaily(DateTime.now())
            // The bus's total engine hours are multiplied by 3,600,000 and truncated to a Long, so
            // 1.5 gives 5,400,000. Odometer and engine hours stay null when the bus reports none.
            val data = CanDataModel(
                loadDataModel(
                    session, applicationState.selectedVehicle, comment, applicationState, accountPropertyUtil,
                    VtApplication.instance.appComponent.devicePrefs, userUtils, driversWhoHaveDrivenVehicleApiRequest.get()
                ),
                daily.homeTerminalAddress, daily.mainOfficeAddress, vbusData.odometerKm,
                vbusData.engineTotalHours?.let { Duration((it * 3_600_000).toLong()) }
            )
            val generator = CanCsvOutputGenerator(data)
            // For a driver's transfer, PDFs are first generated for each distinct record date in
            // ascending order. The attachment list itself holds only the CCMTA log file, and only
            // when that file exists. A compliance test sends nothing extra.
            val attachments = if (complianceTest != null) emptyList() else {
                pdfCertifiedLogCreator.generatePdfsForDates(
                    data.driverHistoryList.map { it.eventTime.toLocalDate() }.distinct().sorted(),
                    PdfCertifiedLogViewModel.GenerationType.CANADA_INSPECTION,
                    session.rHosAlg.hosList, session, comment, vtHubConnected
                )
                listOf(VtFileUtils.getCcmtaLogFile(context, userUtils.getUserByServerId(session.userServerId)!!, data.driverLicenseNumber))
                    .filter { it.exists() }
            }
            // The account matching the session's user is preferred, with the session's own account
            // as the fallback.
            val reply = fmcsaApiRequest.transfer(
                accountGeneral.getAccountByUserServerId(session.userServerId) ?: session.androidAccount,
                data.eldId, data.eldRegistrationId, comment, generator.getFileName() + ".csv",
                generator.getOutputAsString(), toEmail, attachments
            )
            // Only a Success status counts. Otherwise the message is the reply's detail, then its
            // status name, and an empty string when there is no reply at all.
            if (reply?.status == FmcsaDiagnosticResponseStatus.Success) DataTransferResult.Success
            else DataTransferResult.Failure(reply?.detail ?: reply?.status?.name ?: "")
        } catch (e: Exception) {
            firebaseCrashlytics.recordException(e)
            DataTransferResult.Failure(e.message ?: e.javaClass.simpleName)
        }
        // Only a driver's transfer is broadcast. A compliance test run gets its result from the
        // return value alone.
        if (complianceTest == null) result.broadcast(context)
        result
    }
}
