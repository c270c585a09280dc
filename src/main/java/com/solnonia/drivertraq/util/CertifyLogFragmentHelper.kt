/*
 * Walks a driver through certifying the daily log for editDate, from the entry checks through
 * signature and PDF generation to marking the daily as certified. certifyLog stops if earlier days
 * are not certified. If pending edit requests exist it shows them first. It then opens the
 * certification dialog or asks the driver to go off duty. A positive click starts generatePdf,
 * either directly with a stored signature or after SignatureActivity returns one. The view model's
 * success state, collected while started, calls onPdfComplete, which saves and publishes the
 * certified daily and then shows the success message.
 */
package com.solnonia.drivertraq.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.solnonia.drivertraq.dialogs.ConfirmCertifyDialog
import com.solnonia.drivertraq.dialogs.ViewHistorySuggestionsDialog
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.hasPendingEditRequestsUntil
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.util.isOnBreak
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.isGenericOffDutyType
import com.solnonia.hos_rules.model.isNotDriving
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.dialogs.ConfirmationDialogWithCheckbox
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator.PdfGenerationState
import com.solnonia.vtlib.signature.SignatureActivity
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.VtFragment
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class CertifyLogFragmentHelper : VtFragment(), ConfirmationDialogWithCheckbox.ConfirmationDialogWithCheckboxListener {

    companion object {

        /**
         * The date is stored as its string form under "editDate", and both onCreate and
         * onActivityCreated rebuild it with LocalDate's String constructor, so that form must
         * parse back.
         */
        fun newInstance(editDate: LocalDate): CertifyLogFragmentHelper {
            val fragment = CertifyLogFragmentHelper()
            fragment.arguments = Bundle()
            fragment.arguments?.putString("editDate", editDate.toString())
            return fragment
        }
    }

    @Inject
    internal lateinit var driverDailyUtil: DriverDailyUtil
    @Inject
    internal lateinit var eventFactory: EventFactory
    @Inject
    lateinit var networkUtils: NetworkUtils

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory
    private val pdfCertifiedLogViewModel: PdfCertifiedLogViewModel by viewModels { viewModelFactory }

    private lateinit var editDate: LocalDate
    /**
     * These request codes route results: DRIVER_CERTIFIED_CODE comes back through onPositiveClick,
     * while CONFIRM_OFFDUTY and SIGNATURE_CODE come back through onActivityResult.
     */
    private val DRIVER_CERTIFIED_CODE = 1
    private val CONFIRM_OFFDUTY = 2
    private val SIGNATURE_CODE = 3
    var progressDialog: ProgressDialogFragment? = null

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected fields are ready for every later
        // lifecycle call, and retainInstance keeps this fragment and its editDate across
        // configuration changes.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        retainInstance = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restore editDate from the saved state
        savedInstanceState?.let {
            if (savedInstanceState.containsKey("editDate")) {
                editDate = LocalDate(it.getString("editDate")!!)
            }
        }
        // launchWhenStarted pauses collection while the fragment is below STARTED, so
        // onPdfComplete and its Toast run only while the fragment is started.
        lifecycleScope.launchWhenStarted {
            // Certify the logs once their PDFs have been generated
            pdfCertifiedLogViewModel.pdfCreationState.collect { state ->
                if (state is PdfGenerationState.GenerationSuccess) {
                    onPdfComplete(state.dates)
                }
            }
        }
    }

    fun setEditDate(date: LocalDate) {
        editDate = date
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The !! throws if the fragment was not built with an "editDate" argument, and this
        // assignment replaces any date restored in onCreate or set through setEditDate.
        editDate = LocalDate(arguments?.getString("editDate")!!)
    }

    fun certifyLog() {
        val dribberCache = userSession.driverDailyCache
        val selectedDailyLog = dribberCache.getDaily(editDate)


        // Showing the message and returning ends certification here, and no dialog result is
        // awaited.
        val isPreviousDaysCertified = DriverDailyUtil.isPreviousDaysCertified(userSession, editDate)
        if (!isPreviousDaysCertified) {
            MessageDialog.newInstance(
                getString(R.string.error_cannot_certify_log_title),
                getString(R.string.error_cannot_certify_log_message),
                getString(R.string.ok),
                null
            ).show(parentFragmentManager, null)
            return
        }

        // When pending edits exist, certification resumes only from the dismiss listener with
        // isVisible false, so the suggestions dialog must report that state for the flow to
        // continue.
        if (userSession.rHosAlg.hosList.hasPendingEditRequestsUntil(DateTime.now(), selectedDailyLog)) {
            val dialog = ViewHistorySuggestionsDialog.newInstance()
            dialog.setOnDismissListener { _, isVisible ->
                if (!isVisible) {
                    proceedToCertifyLog(selectedDailyLog)
                }
            }
            dialog.show(parentFragmentManager, ViewHistorySuggestionsDialog::class.java.simpleName)
            Toast.makeText(activity, R.string.dl_accept_edits, Toast.LENGTH_LONG).show()
        } else {
            proceedToCertifyLog(selectedDailyLog)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Set editDate for saving
        outState.putString("editDate", editDate.toString())
    }

    private fun proceedToCertifyLog(selectedDailyLog: IDriverDaily) {
        val currentDutyStatus = rHosAlg.currentDutyStatusEvent
        val isCurrentDutyStatusOffDuty = currentDutyStatus.eventType.isGenericOffDutyType()
        // && binds tighter than ||, so the dialog opens directly when the log is not today and the
        // status is not driving, or when the status is a generic off-duty type that is not a
        // break, yard moves or personal conveyance; for example, certifying today while on duty
        // but not driving fails both clauses and asks for off duty.
        if (!selectedDailyLog.isCurrentDay() && currentDutyStatus.eventType.isNotDriving()
            || isCurrentDutyStatusOffDuty && !rHosAlg.isOnBreak()
            && !currentDutyStatus.isYardMoves && !currentDutyStatus.isPersonalConveyance
        ) {
            certificationDialog()
        } else {
            // Ask the driver to go off duty before certifying
            ConfirmCertifyDialog.newInstance().apply { setTargetFragment(this@CertifyLogFragmentHelper, CONFIRM_OFFDUTY) }
                .also { it.show(parentFragmentManager, "ConfirmOffDuty") }
        }
    }

    private fun generatePdf() {
        // Generation runs in applicationScope on the io dispatcher, and toMutableList hands the
        // view model its own copy of hosList; only editDate is requested and marked for
        // certification.
        applicationScope.launch(dispatcherProvider.io) {
            pdfCertifiedLogViewModel.forwardToPdfGeneration(
                listOf(editDate),
                PdfCertifiedLogViewModel.GenerationType.CERTIFYING_LOG,
                rHosAlg.hosList.toMutableList(),
                userSession,
                certifyLogs = setOf(editDate)
            )
        }
    }

    private fun onPdfComplete(generatedDate: List<LocalDate>) {
        for (date in generatedDate) {
            val dribberCache = userSession.driverDailyCache
            val selectedDailyLog = dribberCache.getDaily(editDate)

            val startTime = selectedDailyLog.toStartOfDay()
            // The end is one millisecond before what toEndOfDay returns, so calcHosSum covers the
            // day from its start up to that point.
            val endTime = selectedDailyLog.toEndOfDay().minusMillis(1)

            val sumData = rHosAlg.calcHosSum(startTime, endTime)

            val now = DateTime.now()
            // The certified flag, timestamp and five totals are set first, then updateDaily
            // persists the daily and the publisher announces it with the totals in place.
            selectedDailyLog.certified = true
            selectedDailyLog.certifyTimestamp = now
            selectedDailyLog.totalDrivingHours = sumData.driveTime
            selectedDailyLog.totalOnDutyNDHours = sumData.onDutyTime
            selectedDailyLog.totalOffDutyHours = sumData.offDutyTime
            selectedDailyLog.totalSleeperHours = sumData.sleepTime
            selectedDailyLog.totalWaitingAtWellSiteHours = sumData.waitingAtWellSiteTime

            driverDailyUtil.updateDaily(userSession, selectedDailyLog)
            appComponent.integrationPointsPublisher.publishLogCertified(selectedDailyLog, userSession)
        }
        showSuccessMessage()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CONFIRM_OFFDUTY) {
            if (resultCode == Activity.RESULT_OK) {
                // Connection status and vbus data are read before launching, so the event uses the
                // values present at confirmation time.
                val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus
                val vbusData = vbusChangedEvents.value.vbusData
                applicationScope.launch(dispatcherProvider.io) {
                    // Personal conveyance or yard moves are cleared only when the vehicle bus is
                    // disconnected or the country is not Canada; for example, a connected Canadian
                    // driver in personal conveyance falls through to a plain off-duty event.
                    if (rHosAlg.currentDutyStatusEvent.isPersonalConveyance
                        && (!connectionStatus.isConnected || !userPrefs.country.isCanada)
                    ) {
                        eventFactory.createDriverClearPersonalConveyanceEvent(userSession, vbusData, DateTime.now())
                    } else if (rHosAlg.currentDutyStatusEvent.isYardMoves
                        && (!connectionStatus.isConnected || !userPrefs.country.isCanada)
                    ) {
                        eventFactory.createDriverClearYardMovesEvent(userSession, vbusData, DateTime.now())
                    } else {
                        eventFactory.createDriverOffDutyEvent(userSession, vbusData, "", DateTime.now())
                    }
                }

                // The dialog opens right away and does not wait for the launched event creation to
                // finish.
                certificationDialog()

                val message = appContext.getString(R.string.status_changed_to_off_duty)
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
            }
        } else if (requestCode == SIGNATURE_CODE) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // A successful result without the signature extra throws, so SignatureActivity
                    // must always return it under this key.
                    val result = data?.extras?.getString("EXTRA_SIGNATURE_RESULT_KEY")
                        ?: throw RuntimeException("Bad signature key")

                    // Save this signature to user prefs
                    userPrefs.driverSignature = result

                    generatePdf()
                }

                // A cancelled signature only shows a message, and certification stops until the
                // driver starts it again.
                Activity.RESULT_CANCELED -> Toast.makeText(activity, getString(R.string.no_signature_found), Toast.LENGTH_LONG)
                    .show()
            }
        }
    }

    private fun certificationDialog() {
        // The wording depends on the operating zone, while the off-duty branch in onActivityResult
        // checks the country instead.
        val message: String = if (userPrefs.operatingZone.isCanada) {
            getString(R.string.can_certification_message)
        } else {
            getString(R.string.certification_message)
        }

        // The checkbox starts from emailLogsOnCertify, and the dialog carries
        // DRIVER_CERTIFIED_CODE so onPositiveClick can tell it apart.
        ConfirmationDialogWithCheckbox.newInstance(
            getString(R.string.certify_log),
            message,
            getString(R.string.email_log),
            userPrefs.emailLogsOnCertify,
            getString(R.string.agree),
            null,
            getString(R.string.not_ready),
            null,
            DRIVER_CERTIFIED_CODE
        ).show(childFragmentManager, "CertifyLogDialog")
    }

    private fun showSuccessMessage() {
        val message = appContext.getString(R.string.certify_log_success_message)
        Toast.makeText(appContext, message, Toast.LENGTH_LONG).show()

        // Only the daily for editDate is emailed, and only when the driver left the email checkbox
        // ticked.
        if (userPrefs.emailLogsOnCertify) {
            val driverDailyObjects = ArrayList<IDriverDaily>()
            val dribberCache = userSession.driverDailyCache
            val selectedDailyLog = dribberCache.getDaily(editDate)
            driverDailyObjects.add(selectedDailyLog)

            driverDailyUtil.sendEmail(userSession, driverDailyObjects, SendEmailActivityDialog.SendType.Certification)
        }
    }

    override fun onPositiveClick(dialog: ConfirmationDialogWithCheckbox, checkBoxValue: Boolean, code: Int?) {
        if (code != null && code == DRIVER_CERTIFIED_CODE) {
            // The checkbox choice is saved before the signature check, so it persists even if
            // signing is cancelled.
            userPrefs.emailLogsOnCertify = checkBoxValue

            // A null bitmap, meaning the stored signature cannot be decoded, sends the driver to
            // SignatureActivity, whose result continues in onActivityResult.
            val bmp = AppUtils.base64StringToBitmap(userPrefs.driverSignature)

            if (bmp == null) {
                // Go to the signature activity
                startActivityForResult(
                    Intent(activity, SignatureActivity::class.java), SIGNATURE_CODE
                )
            } else {
                // Go directly to generateCertifiedPdf with this signature
                generatePdf()
            }
        }
    }
}
