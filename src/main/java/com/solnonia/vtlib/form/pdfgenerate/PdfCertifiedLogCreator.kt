/*
 * Builds certified-log PDFs for a list of log dates. It loads the driver's dailies from the
 * session cache, then the active malfunctions and diagnostics for the vehicles used on those days.
 * A Canada inspection request passes everything to one creator in a single call. Otherwise each
 * daily is rendered on its own: by the HTML creator when the user's PDF mode is OPTIMIZED, and by
 * the other creator when it is not. The work runs on the IO dispatcher, and the result hands back
 * the caller's result code, comment and dates.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.app.Activity
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.filterByDaily
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.util.DvirUtil
import kotlinx.coroutines.withContext

class PdfCertifiedLogCreator(
    private val canOutputFilePdfCreator: CanOutputFilePdfCreator,
    private val dailyLogHtmlPdfCreator: DailyLogHtmlPdfCreator,
    private val dailyLogPdfCreator: DailyLogPdfCreator,
    private val dvirUtil: DvirUtil,
    private val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
    private val dispatcherProvider: CoroutineDispatcherProvider,
) {

    suspend fun generatePdfsForDates(
        dates: List<LocalDate>,
        type: PdfCertifiedLogViewModel.GenerationType,
        historyList: List<IDriverHistory>,
        session: IUserSession,
        comment: String,
        hasVbusConnection: Boolean,
        resultCode: Int = Activity.RESULT_OK,
        certifyLogs: Set<LocalDate> = setOf()
    ): PdfGenerationState.GenerationSuccess {
        // The blocking database reads in generatePdf depend on this switch to the IO dispatcher,
        // which keeps them off the caller's thread.
        return withContext(dispatcherProvider.io) {
            generatePdf(
                dates,
                type,
                historyList,
                session,
                comment,
                hasVbusConnection,
                resultCode,
                certifyLogs
            )
        }
    }

    private suspend fun generatePdf(
        dates: List<LocalDate>,
        type: PdfCertifiedLogViewModel.GenerationType,
        historyList: List<IDriverHistory>,
        session: IUserSession,
        comment: String,
        hasVbusConnection: Boolean,
        resultCode: Int,
        certifyLogs: Set<LocalDate>
    ): PdfGenerationState.GenerationSuccess {
        val dailies = session.driverDailyCache.getDailies(dates)
        // Vehicle ids are gathered across every daily and put into a set, so an asset driven on
        // several days is queried only once.
        val assetIds = dailies.flatMap { daily -> daily.vehicleHistory.map { it.id } }.toSet()
        // The latest end-of-day among the dailies is the cutoff for which records count as active.
        // With no dailies, as for an empty date list, it falls back to the current time.
        val time = dailies.maxOfOrNull { it.toEndOfDay() } ?: DateTime.now()
        // blockingFirst waits for the observable's first emission and blocks the IO thread until
        // it arrives.
        val allMalfunctions =
            eldMalfunctionDbHelper.getAllActiveMalfunctionsObservable(assetIds, time).blockingFirst()
        val allDiagnostics =
            eldMalfunctionDbHelper.getAllActiveDiagnosticsObservable(
                session.userServerId,
                assetIds,
                time
            ).blockingFirst()
        if (type == PdfCertifiedLogViewModel.GenerationType.CANADA_INSPECTION) {
            canOutputFilePdfCreator.forwardToGeneratePdf(
                comment,
                dates,
                historyList,
                session,
                session.rHosAlg,
                hasVbusConnection,
                allMalfunctions,
                allDiagnostics
            )
        } else {
            dailies.forEach { daily ->
                val dvirList = dvirUtil.getAllCertifiedDvirByDaily(
                    session.userPrefs,
                    daily
                )
                // unCertify is true only when this daily's log date is in certifyLogs. With the
                // default empty set it is false for every daily.
                val unCertify = certifyLogs.contains(daily.logDate)
                if (session.userPrefs.pdfGenerationMode == AbstractPdfCreator.PdfGenerationMode.OPTIMIZED) {
                    // Only the optimized path narrows malfunctions and diagnostics to the one
                    // daily. The non-optimized creator is not given them at all.
                    val mal = allMalfunctions.filterByDaily(daily)
                    val diag = allDiagnostics.filterByDaily(daily)
                    dailyLogHtmlPdfCreator.forwardToPdfGeneration(
                        daily, session, historyList, dvirList, session.rHosAlg,
                        mal, diag, unCertify
                    )
                } else {
                    dailyLogPdfCreator.forwardToPdfGeneration(
                        daily,
                        session,
                        historyList,
                        dvirList,
                        session.rHosAlg,
                        unCertify
                    )
                }
            }
        }
        // This is returned whichever branch ran. Exceptions from the database reads or the
        // creators propagate to the caller and do not become a GenerationFailure here.
        return PdfGenerationState.GenerationSuccess(resultCode, comment, dates)
    }

    /**
     * These are the states of a generation run. GenerationFailure wraps the thrown error, while
     * NotStarted and Started hold a private message that is not readable from outside.
     */
    sealed class PdfGenerationState {
        data class NotStarted(private val message: String = "") : PdfGenerationState()
        data class Started(private val message: String = "") : PdfGenerationState()
        data class GenerationSuccess(
            val resultCode: Int,
            val comment: String,
            val dates: List<LocalDate>
        ) : PdfGenerationState()

        data class GenerationFailure(val e: Throwable) : PdfGenerationState()
    }
}
