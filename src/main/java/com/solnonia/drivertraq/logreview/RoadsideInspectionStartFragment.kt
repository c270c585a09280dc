/*
 * Builds the roadside inspection start screen, where a driver can begin an inspection, transfer
 * data, email certified logs or open the DVIR history. The layout is wired once in onCreateView,
 * and updateUI runs on each resume to refresh the labels and the section visibility that depend on
 * the operating zone and the selected vehicle. Both the comment dialog and the PDF step route
 * their outcomes by small integer codes: onPositiveClick dispatches dialog codes 0 and 1, and
 * onPdfComplete dispatches PDF codes 1 and 2. The list of dailies to email is captured in onCreate
 * and reused both when sending directly and after PDF generation finishes.
 */
package com.solnonia.drivertraq.logreview

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.button.MaterialButton
import com.solnonia.datatransfer.transfer.CanEmailTransferDialog
import com.solnonia.datatransfer.transfer.SelectVehicleToTransferDialog
import com.solnonia.drivertraq.dvir.DvirHistoryActivity
import com.solnonia.drivertraq.logreview.inspection.RoadsideInspectionActivity
import com.solnonia.drivertraq.user_help.UserHelpActivity
import com.solnonia.drivertraq.user_help.UserHelpFragment
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.model.toCountry
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.language.VtLocale
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.authentication.SelectLanguageAdapter
import com.solnonia.vtlib.dialogs.ConfirmationDialogWithTextInput
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator.PdfGenerationState
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.SnackBarHelper
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import com.solnonia.vtlib.util.extensions.TAG
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

/**
 * Acts as the listener for ConfirmationDialogWithTextInput, so the comment dialogs shown from here
 * report their entered text back through onPositiveClick.
 */
class RoadsideInspectionStartFragment : VtFragment(), ConfirmationDialogWithTextInput.ConfirmationDialogWithTextInputListener {

    @Inject
    internal lateinit var driverDailyUtil: DriverDailyUtil

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created through the injected factory, so it can only be read after onAttach has run the
     * injection.
     */
    private val pdfCertifiedLogViewModel: PdfCertifiedLogViewModel by viewModels { viewModelFactory }

    var progressDialog: ProgressDialogFragment? = null

    /**
     * Holds the day count from the latest updateUI; the review and email labels show one less than
     * this value.
     */
    private var cycleLimit: Int = 0
    private lateinit var reviewLogsLabel: TextView
    private lateinit var emailLogsLabel: TextView
    private lateinit var startUnidentifiedInspectionBtn: MaterialButton
    private lateinit var regulationModeTv: TextView
    private lateinit var dataTransferWrapper: FlexboxLayout
    private lateinit var dvirReportWrapper: FlexboxLayout
    /**
     * Set once in onCreate, so sending after a later PDF completion uses the same dailies that
     * were captured when the fragment was created.
     */
    private lateinit var logsToSend: List<IDriverDaily>
    /**
     * Shared by the data transfer and email buttons, so a tap on either one blocks both for 500
     * ms. For example, a tap at 1000 ms stores 1000, and a tap on the other button at 1300 ms is
     * ignored because 300 is less than 500.
     */
    private var lastClick: Long = 0L

    companion object {
        fun newInstance(): RoadsideInspectionStartFragment {
            return RoadsideInspectionStartFragment()
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected fields are set before any later
        // lifecycle step or view model lookup reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The flow is collected only while the fragment is started, and only GenerationSuccess
        // states get through the filter. The pair destructured from each success is handed to
        // onPdfComplete as a code and a comment.
        lifecycleScope.launchWhenStarted {
            pdfCertifiedLogViewModel.pdfCreationState.filterIsInstance<PdfGenerationState.GenerationSuccess>().collect { (requestCode, comment) ->
                onPdfComplete(requestCode, comment)
            }
        }

        // Computed before the view exists, from the session's rule set and the country in the user
        // preferences.
        logsToSend = DriverDailyUtil.getDailiesInCycle(userSession, userSession.rHosAlg, userPrefs.country)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val layout = inflater.inflate(R.layout.roadside_inspection_start_fragment, container, false)

        val languageSpinner = layout.findViewById<Spinner>(R.id.langSpinner)

        val availableLanguages = VtLanguage.getAvailableLanguages(requireContext())
        val adapter = SelectLanguageAdapter(
                requireContext(),
                R.layout.language_spinner_item,
                availableLanguages
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        languageSpinner.adapter = adapter
        // Preselects the language stored in the device preferences for this screen.
        languageSpinner.setSelection(availableLanguages.indexOf(appComponent.devicePrefs.roadsideScreenVtLanguage))
        languageSpinner.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val vtLanguage = parent.selectedItem as VtLanguage

                // A Spinner also reports its initial selection. Comparing the choice with the
                // stored language keeps an unchanged choice from recreating the activity, so the
                // activity is recreated only after a real change.
                if (appComponent.devicePrefs.roadsideScreenVtLanguage != vtLanguage) {
                    VtLocale.instance.setLanguage(requireContext(), vtLanguage)
                    requireActivity().recreate()
                }
            }
        }

        val startInspectionBtn = layout.findViewById<MaterialButton>(R.id.startInspectionBtn)
        startUnidentifiedInspectionBtn = layout.findViewById(R.id.startUnidentifiedInspectionBtn)
        val dataTransferBtn = layout.findViewById<MaterialButton>(R.id.dataTransferBtn)
        val emailLogsBtn = layout.findViewById<MaterialButton>(R.id.emailLogsBtn)
        val dvirReportBtn = layout.findViewById<MaterialButton>(R.id.dvirReportBtn)

        // inspection section
        val getDriveLimits = RDriveLimits.getDriveLimits(
                userPrefs.cargo,
                userPrefs.cycle,
        )
        // The cycle length in days from the drive limits for the user's cargo and cycle. It fills
        // the placeholder in the DVIR description.
        val days = getDriveLimits.cycleDays.days

        val dvirReportTextDesc = layout.findViewById<TextView>(R.id.dvirReportTextDesc)
        val getDvirTextDesc = appContext.getString(R.string.menu_show_dvir_roadside)
        dvirReportTextDesc.text = String.format(getDvirTextDesc, days)

        val enabledFeatures: Set<VtFeature> = appComponent.userUtils.getEnabledFeatures(userServerId)
        // data transfer section
        dataTransferWrapper = layout.findViewById(R.id.dataTransferWrapper)
        // dvir section
        dvirReportWrapper = layout.findViewById(R.id.DvirReportWrapper)

        val devicePrefs: VtDevicePreferences = appComponent.devicePrefs
        // The DVIR section is shown only when the enabled features and device preferences allow
        // DVIR.
        if (!isDvirEnabled(enabledFeatures, devicePrefs)) {
            dvirReportWrapper.visibility = View.GONE
        } else {
            dvirReportWrapper.visibility = View.VISIBLE
        }

        regulationModeTv = layout.findViewById(R.id.regulationModeTv)


        startInspectionBtn.setOnClickListener {
            // In a Canadian zone, the inspection starts only after the driver adds a comment of at
            // most 60 characters. Request code 1 makes onPositiveClick open the inspection with
            // that comment. In any other zone, the inspection activity opens at once with no
            // comment.
            if (isCanada(userPrefs.operatingZone)) {
                ConfirmationDialogWithTextInput.newInstance(
                    getString(R.string.add_comment),
                    "",
                    getString(R.string.ri_comment),
                    getString(R.string.next),
                    maxLength = 60,
                    requestCode = 1
                )
                    .show(childFragmentManager, "CommentDialog")
            } else {
                startActivity(Intent(activity, RoadsideInspectionActivity::class.java))
            }
        }

        startUnidentifiedInspectionBtn.setOnClickListener {
            // Opens the same inspection activity, flagged for unidentified records. updateUI hides
            // this button outside Canadian zones.
            startActivity(Intent(activity, RoadsideInspectionActivity::class.java)
                    .putExtra("ARG_IS_UNIDENTIFIED", true)
            )
        }

        dataTransferBtn.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastClick < 500) {
                return@setOnClickListener
            }

            lastClick = SystemClock.elapsedRealtime()

            // The current connection state is read at the moment of the tap.
            val vtHubConnectionStatus =
                    vbusConnectionChangedEvents.value.connectionStatus.isConnected

            // Canadian zone and connected: the Canadian transfer dialog opens as connected.
            // Canadian zone and not connected: a warning is shown first, and proceeding from it
            // opens the dialog as not connected. Any other zone: the vehicle selection transfer
            // dialog opens.
            if (isCanada(
                    userPrefs.operatingZone
                ) && vtHubConnectionStatus
            ) {
                showCanadaTransferDialog(true)
            } else if (isCanada(userPrefs.operatingZone) && !vtHubConnectionStatus) {
                showMissingVbusConnectionNotification()
            } else {
                val selectVehicleDialog = SelectVehicleToTransferDialog.newInstance()
                selectVehicleDialog.show(
                    parentFragmentManager,
                    "SelectVehicleToTransferDialog"
                )
                // The listener is attached after show; both outcomes dismiss the dialog and show
                // the returned message in a snackbar over this fragment's layout.
                selectVehicleDialog.setDataTransferResultListener(object :
                    SelectVehicleToTransferDialog.DataTransferResultListener {
                    override fun onFail(message: String, dialog: Dialog) {
                        dialog.dismiss()
                        SnackBarHelper(
                            requireContext(),
                            layout,
                            message
                        ).showSnackBar()
                    }

                    override fun onSuccess(message: String, dialog: Dialog) {
                        dialog.dismiss()
                        SnackBarHelper(
                            requireContext(),
                            layout,
                            message
                        ).showSnackBar()
                    }
                })
            }
        }

        emailLogsBtn.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastClick < 500) {
                return@setOnClickListener
            }
            lastClick = SystemClock.elapsedRealtime()

            // The day count comes from today's cached daily and the user's country, and it is
            // formatted into the warning message.
            val currentDay = DriverDailyUtil.calcLogDays(
                    userSession.driverDailyCache.getDaily(DateTime.now().toLocalDate()),
                    userPrefs.country
            )

            val emailLogsMsgFormat = getString(R.string.warning_email_driver_logs_message)
            val emailLogsMsg = String.format(emailLogsMsgFormat, currentDay)
            // Request code 0 makes onPositiveClick start PDF generation and emailing with the
            // entered comment.
            ConfirmationDialogWithTextInput.newInstance(
                    getString(R.string.warning_email_driver_logs_title),
                    emailLogsMsg,
                    getString(R.string.add_comment),
                    maxLength = 60,
                    requestCode = 0
            ).show(childFragmentManager, "CommentDialog")
        }

        dvirReportBtn.setOnClickListener {
            val dvirReportIntent = Intent(activity, DvirHistoryActivity::class.java)
            // Marks the DVIR history as opened from a roadside inspection.
            dvirReportIntent.putExtra("EXTRA_IS_ROADSIDE_INSPECTION", true)
            startActivity(dvirReportIntent)
        }

        // help section
        layout.findViewById<TextView>(R.id.viewEmailInstructionsTv).setOnClickListener {
            showHelpPage(getString(R.string.aobrd_on_board_url))
        }

        layout.findViewById<TextView>(R.id.viewDataTransferInstructionsTv).setOnClickListener {
            showHelpPage(getString(R.string.eld_data_transfer_url))
        }

        reviewLogsLabel = layout.findViewById(R.id.reviewLogsLabel)
        emailLogsLabel = layout.findViewById(R.id.emailLogsLabel)

        return layout
    }

    private fun showMissingVbusConnectionNotification() {
        val missingVbusConnectionDialog = AlertDialog.Builder(requireContext())
        missingVbusConnectionDialog.setTitle(R.string.warning)
        missingVbusConnectionDialog.setMessage(R.string.eld_unable_to_establish_link_warning_message)
        // Proceeding despite the warning opens the Canadian transfer dialog in its not-connected
        // form.
        missingVbusConnectionDialog.setPositiveButton(R.string.proceed) { _, _ ->
            showCanadaTransferDialog(
                    false
            )
        }
        missingVbusConnectionDialog.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
        missingVbusConnectionDialog.create().show()
    }

    private fun showCanadaTransferDialog(vtHubConnected: Boolean) {
        // Shown on the activity's fragment manager, not on this fragment's child manager.
        CanEmailTransferDialog.newInstance(vtHubConnected)
            .show(requireActivity().supportFragmentManager, CanEmailTransferDialog.TAG)
    }

    override fun onPositiveClick(dialog: ConfirmationDialogWithTextInput, text: String, requestCode: Int?) {
        // Code 0 comes from the email dialog and code 1 from the Canadian inspection comment
        // dialog. Any other code, including null, does nothing.
        when (requestCode) {
            0 -> generateAndEmailLogs(text)

            1 -> {
                startActivity(Intent(activity, RoadsideInspectionActivity::class.java)
                    .putExtra("ARG_COMMENT", text)
                )
            }
        }
    }

    private fun generateAndEmailLogs(comment: String) {
        // In a Canadian zone, PDFs are requested for the date of every daily in logsToSend, on the
        // IO dispatcher in the application scope. Code 1 routes the result to the CCMTA inspection
        // email in onPdfComplete.
        if (isCanada(userPrefs.operatingZone)) {
            applicationScope.launch(dispatcherProvider.io) {
                pdfCertifiedLogViewModel.forwardToPdfGeneration(
                        logsToSend.map { dailyLog -> dailyLog.logDate },
                        PdfCertifiedLogViewModel.GenerationType.CANADA_INSPECTION,
                        userSession.rHosAlg.hosList,
                        userSession,
                        comment,
                        resultCode = 1
                )
            }
        } else {
            // In any other zone, only dailies without an existing PDF are regenerated. For
            // example, with 8 dailies of which 2 have no PDF, two dates are sent for generation
            // with code 2, and onPdfComplete then emails all 8.
            val logsWithoutPdf = logsToSend.filter { logToCheck -> !DriverDailyUtil.isDailyLogPdfExists(logToCheck) }

            val datesToGeneratePdfFor = logsWithoutPdf.map { log -> log.logDate }
            when {
                // When every daily already has a PDF, the email is sent directly and no generation
                // step runs.
                datesToGeneratePdfFor.isNullOrEmpty() -> driverDailyUtil.sendEmail(
                        userSession,
                        logsToSend,
                        SendEmailActivityDialog.SendType.RoadsideInspection,
                        comment
                )

                else -> {
                    pdfCertifiedLogViewModel.forwardToPdfGeneration(
                            datesToGeneratePdfFor,
                            PdfCertifiedLogViewModel.GenerationType.MISSING_PDF,
                            userSession.rHosAlg.hosList,
                            userSession,
                            comment,
                            resultCode = 2
                    )
                }
            }
        }
    }

    private fun showHelpPage(urlToLoad: String) {
        val intent = Intent(appContext, UserHelpActivity::class.java)
        intent.putExtra(UserHelpFragment.ARG_HELP_PAGE_URL, urlToLoad)
        // The activity is started with the new-task flag, and the intent is built from the
        // application context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    private fun updateUI() {
        // Uses the current date and time, the country of the rule set's operating zone and the
        // account's log day setting. This differs from the email button, which uses the local date
        // and the user's country.
        val currentDay = DriverDailyUtil.calcLogDays(
            userSession.driverDailyCache.getDaily(DateTime.now()),
            rHosAlg.operatingZone.toCountry(),
            acctPropUtils.hosLogDays
        )
        cycleLimit = currentDay

        // Outside a Canadian zone, this hides the unidentified inspection button. This method
        // never makes the button visible again.
        if (!isCanada(userPrefs.operatingZone)) {
            startUnidentifiedInspectionBtn.visibility = View.GONE
        }



        val reviewLogDescriptionFormat = getString(R.string.ri_review_logs_description)
        // Both labels show cycleLimit minus one. For example, a result of 8 from calcLogDays fills
        // in 7.
        reviewLogsLabel.text = String.format(reviewLogDescriptionFormat, cycleLimit - 1)

        val emailLogDescriptionFormat = getString(R.string.ri_email_logs_description)
        emailLogsLabel.text = String.format(emailLogDescriptionFormat, cycleLimit - 1)

        val selectedVehicle = appState.selectedVehicle
        // With no selected vehicle, the screen is treated as ELD mode.
        val regulationMode = selectedVehicle?.regulationMode ?: RegulationMode.ELD

        // AOBRD and logbook modes hide the data transfer section and share one regulation label.
        // ELD mode shows the section, with a separate label for Canadian zones.
        if (regulationMode.isAOBRD || regulationMode.isLOGBOOK) {
            dataTransferWrapper.visibility = View.GONE
            regulationModeTv.setText(R.string.ri_regulation_mode_aobrd)
        } else {
            dataTransferWrapper.visibility = View.VISIBLE
            if (isCanada(userPrefs.operatingZone)) {
                regulationModeTv.setText(R.string.ri_regulation_mode_eld_can)
            } else {
                regulationModeTv.setText(R.string.ri_regulation_mode_eld)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so that visibility and labels follow changes to the selected
        // vehicle or the zone made elsewhere.
        updateUI()
    }

    /**
     * The second parameter holds the comment taken from the generation success, and it is passed
     * on as the email comment. Codes 1 and 2 match those passed as resultCode in
     * generateAndEmailLogs; any other code does nothing.
     */
    private fun onPdfComplete(
            requestCode: Int,
            resultCode: String
    ) {
        when (requestCode) {
            // Canadian inspection PDFs
            1 -> {
                driverDailyUtil.sendCcmtaInspectionEmail(
                        userSession,
                        logsToSend,
                        resultCode
                )
            }

            // Missing PDFs generated before emailing
            2 -> {
                driverDailyUtil.sendEmail(
                        userSession,
                        logsToSend,
                        SendEmailActivityDialog.SendType.RoadsideInspection,
                        resultCode
                )
            }
        }
    }
}
