/*
 * Generates PDFs of driver logs on the view model's coroutine scope and publishes the progress
 * through a state flow for the UI to observe. A call to forwardToPdfGeneration sets Started and
 * hands every argument to the creator. When certifying, it also records certify events, then
 * publishes the creator's returned state. Any exception is logged to logcat, the debug file and
 * Crashlytics, and is published as GenerationFailure. Companion helpers show a progress dialog or
 * a failure message.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isNotELD
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator.PdfGenerationState
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.util.extensions.TAG

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PdfCertifiedLogViewModel(
    private val applicationState: ApplicationState,
    private val crashlytics: FirebaseCrashlytics,
    private val eventFactory: EventFactory,
    private val pdfCertifiedLogCreator: PdfCertifiedLogCreator,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : ViewModel() {

    /**
     * Starts as NotStarted; only this class writes to it, while observers read it through the
     * read-only flow below.
     */
    private val _pdfCreationState: MutableStateFlow<PdfGenerationState> = MutableStateFlow(PdfGenerationState.NotStarted())
    val pdfCreationState: StateFlow<PdfGenerationState> = _pdfCreationState

    fun forwardToPdfGeneration(
        dates: List<LocalDate>,
        generationType: GenerationType,
        historyList: List<IDriverHistory>,
        userSession: IUserSession,
        comment: String = "",
        hasVbusConnection: Boolean = true,
        resultCode: Int = -1,
        certifyLogs: Set<LocalDate> = emptySet()
    ) {
        // The work runs in viewModelScope, so it is cancelled when the view model is cleared.
        viewModelScope.launch {
            _pdfCreationState.value = PdfGenerationState.Started()
            try {
                val pdfGenerationState = pdfCertifiedLogCreator.generatePdfsForDates(
                    dates,
                    generationType,
                    historyList,
                    userSession,
                    comment,
                    hasVbusConnection,
                    resultCode,
                    certifyLogs
                )

                // Certify events are created after the PDFs are generated but before the result is
                // published. A failure in either step therefore lands in the catch, and observers
                // see GenerationFailure instead of the creator's state.
                if(generationType == GenerationType.CERTIFYING_LOG) createCertifyEvent(userSession, certifyLogs)

                _pdfCreationState.value = pdfGenerationState
            } catch (exception: Exception) {
                Log.e(TAG, "PDF Generation Failed", exception)
                CrashUtils.logToDebugFile(exception)
                crashlytics.recordException(exception)
                _pdfCreationState.value = PdfGenerationState.GenerationFailure(exception)
            }
        }
    }

    // Certify events are only recorded for ELD vehicles
    private suspend fun createCertifyEvent(driver: IUserSession, certifyLogs: Set<LocalDate>) {
        // With no selected vehicle, LOGBOOK is used as the mode. The isNotELD check on that mode
        // then decides whether any event is created.
        val regulationMode = applicationState.selectedVehicle?.regulationMode ?: RegulationMode.LOGBOOK
        if(regulationMode.isNotELD) return
        // The latest vbus snapshot is read once and shared by every date's event. An empty
        // certifyLogs set creates no events.
        val vbusData = vbusChangedEvents.value.vbusData
        for(date in certifyLogs){
            eventFactory.createDriverCertifyEvent(driver, vbusData, date, DateTime.now())
        }
    }

    enum class GenerationType {
        CERTIFYING_LOG, MISSING_PDF, CANADA_INSPECTION
    }

    companion object {
        fun showProgressDialog(parentFragmentManager: FragmentManager ,message: String): ProgressDialogFragment {
            // If a fragment is already registered under this tag, it is returned as it is and the
            // new message is not applied.
            var dialog = parentFragmentManager.findFragmentByTag("ProgressDialog") as ProgressDialogFragment?
            if (dialog == null) {
                dialog = ProgressDialogFragment.newInstance(null, message)
                dialog.showDialog(parentFragmentManager)
            }
            return dialog
        }

        fun showPdfFailedDialog(appContext: Context, showErrorDialog: Boolean, parentFragmentManager: FragmentManager) {
            val errorMessage = appContext.getString(R.string.error_pdf_generation_failed)
            // True shows a modal ErrorDialog tagged "PdfErrorDialog". False shows the same text as
            // a long toast.
            if (showErrorDialog) {
                ErrorDialog.newInstance(errorMessage)
                    .show(parentFragmentManager, "PdfErrorDialog")
                return
            }
            Toast.makeText(appContext, errorMessage, Toast.LENGTH_LONG).show()
        }
    }
}
