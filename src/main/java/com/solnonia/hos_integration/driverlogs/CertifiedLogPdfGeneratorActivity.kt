/*
 * Generates a certified-log PDF for the date in the launching intent's "CL_DATE" extra and reports
 * the outcome to the caller through the receiver helpers, then finishes. onCreate injects
 * dependencies and starts collecting the view model's generation state. onPostCreate starts
 * generation only on a fresh launch. The inner collector turns each state into UI and responses:
 * Started shows a progress dialog, while success or failure dismisses it and hands off to
 * onPdfComplete or onPdfGenerationError.
 */
package com.solnonia.hos_integration.driverlogs

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos_integration.receivers.AbstractReceiver
import com.solnonia.hos_integration.receivers.CertifiedLogPdfReceiver
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator.PdfGenerationState as PdfUiState
import com.solnonia.vtlib.util.VtAppCompatActivity
import com.solnonia.vtlib.util.VtFileUtils

import dagger.android.AndroidInjection

import javax.inject.Inject

class CertifiedLogPdfGeneratorActivity : VtAppCompatActivity() {

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    internal lateinit var dispatcherProvider: CoroutineDispatcherProvider

    private val pdfCertifiedLogViewModel by viewModels<PdfCertifiedLogViewModel> { viewModelFactory }
    lateinit var progressDialog: ProgressDialogFragment


    override fun onCreate(savedInstanceState: Bundle?) {
        // Set up dependency injection for the activity before super.onCreate
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        // launchWhenStarted pauses collection while the activity is below STARTED, so states
        // emitted then are handled only once it is started again.
        lifecycleScope.launchWhenStarted {
            pdfCertifiedLogViewModel.pdfCreationState.collect(PdfCreationStateCollector())
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // savedInstanceState is null only on first creation; the viewModels-backed view model
        // survives recreation, so skipping here avoids starting a second generation after e.g. a
        // rotation.
        if (savedInstanceState == null) {
            applicationScope.launch(dispatcherProvider.io) {
                val date = LocalDate.parse(intent.getStringExtra("CL_DATE"))
                pdfCertifiedLogViewModel.forwardToPdfGeneration(
                    listOf(date),
                    PdfCertifiedLogViewModel.GenerationType.CERTIFYING_LOG,
                    rHosAlg.hosList,
                    userSession
                )
            }
        }
    }

    /**
     * Each generated date is resolved through the session's daily cache to its certified log file,
     * so a caller can receive several responses, one per date, before the single finish.
     */
    private fun onPdfComplete(filenameList: List<LocalDate>) {
        filenameList.forEach {
            // Create a success response with the Certified Log File.
            val driverDaily: IDriverDaily = userSession.driverDailyCache.getDaily(it)
            val certifiedLogFile = VtFileUtils.getCertifiedLogFile(this, driverDaily)

            if (certifiedLogFile.exists()) {
                CertifiedLogPdfReceiver.sendPdfFileResponse(
                    this,
                    intent,
                    certifiedLogFile,
                    it
                )
            } else {
                // No pdf file was found for this date, report a failure
                AbstractReceiver.sendFailure(
                    this,
                    intent.getIntExtra("REQUEST_CODE", -1),
                    intent.action!!,
                    ResultCode.HOS_UNKNOWN_ERROR,
                    intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1L),
                    "Unknown error occurred, pdf generation was completed but the pdf file was not found."
                )
            }
        }

        finish()
    }

    private fun onPdfGenerationError(errorMessage: String) {
        AbstractReceiver.sendFailure(
            this,
            intent.getIntExtra("REQUEST_CODE", -1),
            intent.action!!,
            ResultCode.HOS_UNKNOWN_ERROR,
            intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1L),
            errorMessage
        )

        finish()
    }

    private inner class PdfCreationStateCollector : FlowCollector<PdfUiState> {
        override suspend fun emit(value: PdfUiState) {
            when (value) {
                is PdfUiState.Started -> {
                    // progressDialog is assigned only here, so the success and failure branches
                    // rely on Started having been emitted first; otherwise the lateinit access
                    // throws.
                    progressDialog = ProgressDialogFragment.newInstance(
                        getString(R.string.pdf_progress_dialog_desc),
                        getString(R.string.pdf_progress_dialog_title)
                    )

                    progressDialog.show(supportFragmentManager, ProgressDialogFragment.TAG)
                }
                is PdfUiState.GenerationSuccess -> {
                    progressDialog.dismissDialog()
                    onPdfComplete(value.dates)

                }
                is PdfUiState.GenerationFailure -> {
                    progressDialog.dismissDialog()
                    // The reported message is the exception's toString, so it carries the
                    // exception class name as well as its message.
                    onPdfGenerationError(value.e.toString())
                }
                is PdfUiState.NotStarted -> {}
            }
        }
    }

}
