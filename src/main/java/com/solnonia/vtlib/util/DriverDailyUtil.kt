/*
 * Maintains driver daily log records: it counts uncertified days, works out how many days an
 * export covers, edits and syncs dailies, copies data to co-drivers, keeps equipment history, and
 * emails certified log PDFs. Companion functions are stateless helpers that read the session's
 * daily cache and HOS algorithm. Instance methods change a cached daily in place and then save it
 * through updateDaily. updateDaily stamps the device versions, marks the daily DIRTY, writes it to
 * the database, recalculates the algorithm and starts an incremental sync. The email methods
 * collect file URIs, build a subject from a resource template, and open SendEmailActivityDialog
 * with an Intent.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.widget.Toast

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.getFilteredHistoryForDriver
import com.solnonia.hos.model.isCurrentDay
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.getFirstValidDriverHistory
import com.solnonia.hos_rules.algorithm.RHosAlg
import com.solnonia.hos_rules.extensions.findHistoryBegin
import com.solnonia.hos_rules.extensions.findHistoryEnd
import com.solnonia.hos_rules.limits.RDriveLimits
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.DateTimeFormat
import com.solnonia.hos_rules.time.Days
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.UnlistedTrailer
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.extensions.getTAG

/**
 * Setters such as setEquipmentHistoryForDaily do not save anything, so callers must follow them
 * with updateDaily.
 */
class DriverDailyUtil(
        context: Context,
        private val acctPropUtil: AccountPropertyUtil,
        private val equipmentUtil: EquipmentUtil,
        private val userUtils: UserUtils,
        private val syncHelper: SyncHelper,
        private val eldMalfunctionDbHelper: EldMalfunctionDbHelper,
        private val dailyDbHelper: DriverDailyDbHelper

) {

    companion object {
        /**
         * Returns null when no CCMTA log file exists yet for this user and license number;
         * sendCcmtaInspectionEmail stops when it gets null.
         */
        fun getCcmtaUri(user: IUser, licenseNumber: String): Uri? {
            val app = VtApplication.instance
            val logFile = VtFileUtils.getCcmtaLogFile(app, user, licenseNumber)
            return if (logFile.exists()) VtFileUtils.generateUri(app, logFile) else null
        }

        /**
         * Adds the French certified PDF first and the English one second, each only if the file
         * exists, so the list holds zero, one or two URIs. An empty list means "no PDF" to
         * isDailyLogPdfExists and to sendEmail.
         */
        private fun getUrisToAttach(daily: IDriverDaily): ArrayList<Uri> {
            val app = VtApplication.instance
            val urisToAttach = ArrayList<Uri>()
            val certifiedEngLogFile = VtFileUtils.getCertifiedLogFile(app, daily)
            val certifiedFrLogFile = VtFileUtils.getCertifiedLogFile(app, daily, VtLanguage.CANADA_FRENCH)

            if (certifiedFrLogFile.exists()) {
                urisToAttach.add(VtFileUtils.generateUri(app, certifiedFrLogFile))
            }

            if (certifiedEngLogFile.exists()) {
                urisToAttach.add(VtFileUtils.generateUri(app, certifiedEngLogFile))
            }

            return urisToAttach
        }

        /**
         * Moves the instant to the next day when it falls before the start of the given driver daily.
         */
        fun adjustWithStartOfDay(driverDaily: IDriverDaily, instant: DateTime): DateTime =
                if (instant < driverDaily.toStartOfDay()) instant.plusDays(1) else instant

        /**
         * Checks to see if a certified log pdf exists for a driver daily.
         */
        fun isDailyLogPdfExists(daily: IDriverDaily) = getUrisToAttach(daily).size > 0

        /**
         * Checks that no day prior to this day in the driver's cycle needs to be certified.
         */
        fun isPreviousDaysCertified(
                userSession: IUserSession,
                currentDateSelected: LocalDate,
                excludeIfNoChangeFromPrev: Boolean = true
        ): Boolean {
            // With the default flag set to true, a day with no active driving, on-duty or
            // yard-move event does not count as uncertified, even if it was never certified.
            return numberOfDaysUncertified(userSession, currentDateSelected, excludeIfNoChangeFromPrev) == 0
        }

        /**
         * Finds the number of uncertified days prior to this day in the driver's cycle.
         */
        fun numberOfDaysUncertified(
                userSession: IUserSession,
                currentDateSelected: LocalDate,
                excludeIfNoChangeFromPrev: Boolean
        ): Int {
            val hosAlg = userSession.rHosAlg
            // If there is no valid history, driverHosBegin below is null; when the app type
            // integration is also NONE, the loop breaks at once and 0 is returned.
            val validDriverHistory = hosAlg.getFirstValidDriverHistory()

            val driverHosBegin = validDriverHistory?.eventTime
            var uncertifiedDays = 0
            val devicePrefs = VtApplication.instance.devicePrefs
            val userPrefs = userSession.userPrefs
            val cycleDays = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle).cycleDays
            // The window is measured from today back cycleDays, not from the selected date. With a
            // 7-day cycle and today selected, offset is 7 and the loop checks the 6 days before
            // it. Selecting a date 3 days back gives offset 4, so only 3 days are checked. An
            // offset of 1 or less leaves the range empty and returns 0.
            val offset = Days.daysBetween(
                    hosAlg.toLocalDate(DateTime.now()).minusDays(cycleDays.days),
                    currentDateSelected
            ).days

            for (i in 1..offset - 1) {
                val previousDate = currentDateSelected.minusDays(i)
                // The condition below calls hasNewlyAcceptedHistoryEvents, which force-unwraps
                // certifyTimestamp, only when the day is certified, because || short-circuits.
                val previousDaily = userSession.driverDailyCache.getDaily(previousDate)

                // If there is no logged hos, then there is nothing to certify
                if (driverHosBegin == null && devicePrefs.appTypeIntegration == AppType.NONE) break

                // Not certified yet, or the driver has edits made since the certification
                if (!previousDaily.certified || hasNewlyAcceptedHistoryEvents(hosAlg, previousDaily)) {
                    // Optionally only count days with driving or on duty activity
                    if (!excludeIfNoChangeFromPrev || hasOnDutyOrDrivingEvent(hosAlg.hosList, previousDaily)) {
                        uncertifiedDays++
                    }
                }
            }

            return uncertifiedDays
        }

        // Checks whether the day has any active driving, on duty or yard moves event.
        private fun hasOnDutyOrDrivingEvent(hosList: List<IDriverHistory>, daily: IDriverDaily): Boolean {
            // The history is fetched unfiltered, so the Active status check on the next line is
            // the only filter applied.
            val dayHosSet = hosList.getFilteredHistoryForDriver(
                    daily.toStartOfDay(),
                    daily.toEndOfDay(),
                    unfiltered = true
            )

            val status = dayHosSet.filter{ it.recordStatus == RecordStatus.Active }.map { it.eventType }
            // Yard moves count as activity here, along with driving and on duty.
            return status.any { it == EventType.driving || it == EventType.onDuty || it == EventType.yardMoves }
        }

        // Checks for any active driver edits on this day that became valid after
        // the driver daily was certified.
        fun hasNewlyAcceptedHistoryEvents(rHosAlg: RHosAlg<IDriverHistory, IUser>, daily: IDriverDaily): Boolean {
            val hosList = rHosAlg.hosList
            val dStart = daily.toStartOfDay()
            val dEnd = daily.toEndOfDay()
            // The two lookups give an inclusive index range for the day. If indexStart is past
            // indexEnd, the range is empty and the result is false.
            val indexStart = hosList.findHistoryBegin(dStart)
            val indexEnd = hosList.findHistoryEnd(dEnd)

            return (indexStart..indexEnd).any { i ->
                val node = hosList[i]
                val isDriverEdit = node.isDriverEdit && node.recordStatus == RecordStatus.Active
                // Only edits whose event time falls on the daily's own start date count, not edits
                // to neighbouring days that the index range may include.
                val wasEditMadeToday = node.eventTime.toLocalDate() == dStart.toLocalDate()

                // The edit must have become valid after the certification time. The && evaluation
                // means certifyTimestamp is read only for active driver edits on that day.
                isDriverEdit && node.validBeginTime > daily.certifyTimestamp!! && wasEditMadeToday
            }
        }

        /**
         * Calculates the number of days needed to export logs for the driver's cycle
         * OR has to be hardset in days due to country requirements
         */
        fun calcLogDays(
                daily: IDriverDaily,
                country: Country,
                numberOfDaysFromApi: Int = 0
        ): Int {
            // The cycle comes from the daily for the requested country and decides the override in
            // the when below.
            val cycle = daily.getCycle(country)

            val numberOfDays =
                if (country == Country.Canada) {
                    // A Canadian daily covers 25 days with an oil-field service permit and 15 days
                    // without one.
                    if (DrivingRuleUtil(daily, Country.Canada).isCanOilFieldServicePermit()) 25 else 15
                } else {
                    val drivingLimits = RDriveLimits.getDriveLimits(daily.cargo, cycle)
                    // Outside Canada the count is cycle days plus one: a 7-day cycle gives 8.
                    drivingLimits.cycleDays.days + 1 // Cycle days + current log day
                }

            // Alberta and British Columbia override every other rule and ignore the API value. For
            // other cycles the API value can only raise the count: a computed 8 with an API value
            // of 14 gives 14, and the default of 0 never lowers it.
            return when(cycle) {
                Cycle.Alberta -> 3
                Cycle.BritishColumbia -> 8
                else -> maxOf(numberOfDays, numberOfDaysFromApi)
            }
        }

        /**
         * Calculates the number of uncertified days needed to export logs for the driver's cycle
         * ONLY supports BC @ 24 days
         */
        fun calcUncertifiedLogDays(
                daily: IDriverDaily,
                rHosAlg: RHosAlg<IDriverHistory, IUser>,
                country: Country,
                numberOfDaysFromApi: Int = 0
        ): Int {
            // The cycle is taken from the algorithm, not from the daily, so British Columbia
            // returns 24 whatever cycle the daily holds.
            return when(rHosAlg.cycle) {
                Cycle.BritishColumbia -> 24
                else -> calcLogDays(daily, country, numberOfDaysFromApi)
            }
        }

        /**
         * Returns the dailies newest first: index 0 is today, index 1 is yesterday, and so on for
         * logDays entries.
         */
        fun getDailiesInCycle(
                userSession: IUserSession,
                rHosAlg: RHosAlg<IDriverHistory, IUser>,
                country: Country,
                numberOfDaysFromApi: Int = 0
        ): List<IDriverDaily> {
            val dailies = ArrayList<IDriverDaily>()
            // "Today" is the log date that the HOS algorithm maps the current instant to, which
            // keeps the list in line with the cache keys used elsewhere.
            val today = rHosAlg.toLocalDate(DateTime.now())
            val logDays = calcLogDays(userSession.driverDailyCache.getDaily(today), country, numberOfDaysFromApi)

            if (logDays > 0) {
                for (i in 0 until logDays) {
                    val date = today.minusDays(i)
                    dailies.add(userSession.driverDailyCache.getDaily(date))
                }
            }

            return dailies
        }

    }

    /**
     * The application context is kept so this object does not hold on to an Activity; it is also
     * why the email intent needs FLAG_ACTIVITY_NEW_TASK.
     */
    private val appContext = context.applicationContext

    /**
     * Clears the certified flag and every computed duty total before saving, then deletes the
     * PDFs, so isDailyLogPdfExists returns false for this daily afterwards.
     */
    fun uncertifyDaily(userSession: IUserSession, dailyToUpdate: IDriverDaily) {
        dailyToUpdate.certified = false
        dailyToUpdate.totalDrivingHours = null
        dailyToUpdate.totalOnDutyNDHours = null
        dailyToUpdate.totalOffDutyHours = null
        dailyToUpdate.totalSleeperHours = null
        dailyToUpdate.totalWaitingAtWellSiteHours = null
        updateDaily(userSession, dailyToUpdate)
        dailyDbHelper.deleteAssociatedPdfFiles(dailyToUpdate)
    }

    /**
     * Every change to a daily in this class goes through here. The DIRTY state marks the record as
     * needing upload on the next sync.
     */
    fun updateDaily(userSession: IUserSession, daily: IDriverDaily, recalcAlg: Boolean = true) {
        daily.androidOsVersion = Build.VERSION.RELEASE
        daily.androidSoftwareVersion = VtGlobals.getAppVersionName(appContext)
        daily.restState = RestState.DIRTY

        val updateRowCount = dailyDbHelper.update(daily)
        // When no row was updated, the method returns before the algorithm recalculation and the
        // sync, so nothing else sees the change.
        if (updateRowCount == 0) return

        // The change set holds this one daily as an update, and the HOS recalculation uses it to
        // limit its work.
        val modelChanges = ModelChanges.Builder<IDriverDaily>()
        modelChanges.update(daily)

        if (recalcAlg) {
            userSession.hosAlgUpdateManager.recalcAfterDriverDailyChanges(modelChanges.build())
        }

        // An IllegalArgumentException from the sync call is logged and swallowed, so the local
        // save and recalculation still stand.
        try {
            // Sync driver daily changes to the server
            syncHelper.syncDriverDaily(SyncRequestType.INCREMENTAL_SYNC, userSession)
        } catch (e: IllegalArgumentException) {
            Log.e(
                    DriverDailyUtil::class.java.simpleName,
                    "Error updating daily because there is no logged in account",
                    e
            )
        }
    }

    /**
     * When the users settings have changed, we want those changes reflected in today's driver daily instance.
     */
    fun updateDailyForTodayWithNewSettings(userSession: IUserSession) {
        val userPrefs = userSession.userPrefs
        val today = DateTime.now()
        // The cache is keyed here by the current DateTime, while the other methods convert to a
        // LocalDate through the algorithm first.
        val daily = userSession.driverDailyCache.getDaily(today)
        daily.cargo = userPrefs.cargo
        // The carrier is matched by id. When no carrier matches, the carrier name, DOT number and
        // office address keep their old values.
        val carrier = acctPropUtil.carrierInformationList.firstOrNull { it.id == userPrefs.carrierId }

        carrier?.let {
            daily.carrier = it.carrierName
            daily.carrierDotNumber = it.carrierDotNumber
            daily.mainOfficeAddress = it.fullAddress
        }

        daily.cycleCan = userPrefs.cycleCan
        daily.cycleUsa = userPrefs.cycleUsa
        daily.cycleMex = userPrefs.cycleMex
        daily.driverFullName = userUtils.getFullName(userPrefs.userServerId)
        daily.username = userSession.username
        daily.exceptions = userPrefs.hosExceptions
        daily.homeTerminalAddress = userPrefs.homeTerminalFullAddress
        daily.homeTerminalTimeZone = userPrefs.homeTerminalTimeZone
        daily.operatingZone = userPrefs.operatingZone
        daily.shippingDocsManifest = userPrefs.shipmentDocsManifest
        daily.shippingDocsShipperCommodity = userPrefs.shippingDocsShipperCommodity
        daily.startTimeOfDay = userPrefs.startTimeOfDay

        // Trailers are merged into the existing list and not cleared first, so trailers already
        // attached stay. updateDriverDailyVehiclesFromPref does clear them.
        equipmentUtil.getEquipmentByAssetIds(userPrefs.attachedTrailerIds).forEach {
            setEquipmentHistoryForDaily(it, daily)
        }

        // When no vehicle is selected, the vehicle and GPS odometer setting stay as they were.
        equipmentUtil.getSelectedVehicle(userSession)?.let { updatedVehicle ->
            setEquipmentHistoryForDaily(updatedVehicle, daily)
            daily.useGpsOdometer = updatedVehicle.useGpsOdometer
        }

        updateDaily(userSession, daily)
    }

    /**
     * Updates today's driver daily of each session with the co-drivers that are currently logged.
     */
    fun updateCoDriverDailies(userSessions: Set<IUserSession>) {
        for (userSession in userSessions) {
            // Sessions without co-drivers are skipped, so their dailies keep their current
            // co-driver lists.
            if (userSession.coDrivers.isEmpty()) continue

            val today = userSession.rHosAlg.toLocalDate(DateTime.now())
            val daily = userSession.driverDailyCache.getDaily(today)

            // get co-drivers that are users in the local database, not raw session accounts
            val coDrivers = userSession.coDrivers.filter { it != userSession }
                    .mapNotNull { userUtils.getUserByServerId(it.userPrefs.userServerId) }

            daily.coDrivers = coDrivers
            // coDrivers is replaced while coDriverHistory builds up unique ids. If the history is
            // [A] and the current list is [B], the history becomes [A, B]; adding A again leaves
            // it as [A, B].
            daily.coDriverHistory = (daily.coDriverHistory + daily.coDrivers).distinctBy { it.id }
            updateDaily(userSession, daily)
        }
    }

    /**
     * Builds the other sessions' full names, trimmed, with blank names dropped, joined by "; ".
     * Two co-drivers give "Name1; Name2". A null full name makes the !! throw.
     */
    fun getCoDriversFullName(userSession: IUserSession, userSessions: Set<IUserSession>): String =
        userSessions
            .filter { it != userSession }
            .map { userUtils.getFullName(it.userPrefs.userServerId)!!.trim() }
            .filter { it.isNotBlank() }
            .joinToString(separator = "; ")

    fun updateDriverDailyVehiclesFromPref(userSession: IUserSession, logDate: DateTime = DateTime.now()) {
        val date = userSession.rHosAlg.toLocalDate(logDate)
        val daily = userSession.driverDailyCache.getDaily(date)
        // Clearing first means trailers no longer in the preferences are detached. They stay in
        // trailerHistory, because setEquipmentHistoryForDaily only adds to it.
        daily.trailersAttached.clear()

        equipmentUtil.getEquipmentByAssetIds(userSession.userPrefs.attachedTrailerIds).forEach {
            setEquipmentHistoryForDaily(it, daily)
        }

        equipmentUtil.getSelectedVehicle(userSession)?.let { updatedVehicle ->
            setEquipmentHistoryForDaily(updatedVehicle, daily)
            daily.useGpsOdometer = updatedVehicle.useGpsOdometer
        }

        updateDaily(userSession, daily)
    }

    /**
     * Attaches only the single CCMTA file, not the per-day PDFs. The dailies are used only for the
     * date list and the subject.
     */
    fun sendCcmtaInspectionEmail(
            userSession: IUserSession,
            logsToEmail: List<IDriverDaily>,
            comment: String
    ) {
        val userPrefs = userSession.userPrefs
        // Sorting uses the natural order of IDriverDaily and sets the order of the log-date string
        // in the dialog extras.
        val dailies: Iterable<IDriverDaily> = logsToEmail.sorted()
        val urisToAttach = ArrayList<Uri>()
        var emailBody = comment
        val user = userUtils.getUserByServerId(userSession.userServerId)!!
        val ccmtaUri = getCcmtaUri(user, userPrefs.cdlNumber)

        // When the CCMTA file is missing, the user sees a toast listing all requested dates and
        // the dialog is never opened.
        if (ccmtaUri != null) {
            urisToAttach.add(ccmtaUri)
        } else {
            val message =
                    String.format(appContext.getString(R.string.error_no_pdf_found_for_certified_log), dailies.map { it.logDate }.toString())
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
            return
        }

        if (emailBody.isBlank()) {
            emailBody = appContext.getString(R.string.dl_email_body)
        }

        // The subject is built from logsToEmail in the caller's order, not from the sorted list.
        forwardToSendEmailActivityDialog(
                emailBody,
                getDailyLogsEmailSubject(userPrefs, logsToEmail),
                urisToAttach,
                SendEmailActivityDialog.SendType.RoadsideInspection,
                dailies.joinToString(",") { it.logDate.toString() }
        )
    }

    /**
     * Opens the send email dialog with the certified log pdfs of the given dailies attached.
     */
    fun sendEmail(
            userSession: IUserSession,
            logsToEmail: List<IDriverDaily>,
            sendType: SendEmailActivityDialog.SendType,
            comment: String = ""
    ) {
        val userPrefs = userSession.userPrefs
        val dailies: Iterable<IDriverDaily> = logsToEmail.sorted()
        val urisToAttach = ArrayList<Uri>()
        var emailBody = comment

        // One daily with no PDF stops the whole send, with a toast naming that date. No partial
        // email is ever opened.
        for (daily in dailies) {
            val uris = getUrisToAttach(daily)
            if (uris.isNotEmpty()) {
                urisToAttach.addAll(uris)
            } else {
                val message =
                        String.format(appContext.getString(R.string.error_no_pdf_found_for_certified_log), daily.logDate.toString())
                Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
                return
            }
        }

        // A blank comment, including the default empty string, is replaced by the standard email
        // body resource.
        if (emailBody.isBlank()) {
            emailBody = appContext.getString(R.string.dl_email_body)
        }

        forwardToSendEmailActivityDialog(
                emailBody,
                getDailyLogsEmailSubject(userPrefs, logsToEmail),
                urisToAttach,
                sendType,
                dailies.joinToString(",") { it.logDate.toString() }
        )
    }

    /**
     * The dateFrom placeholder gets the last element's date and dateTo gets the first element's
     * date, so the range reads correctly only for a list ordered newest to oldest. One daily gives
     * the same date for both, and an empty list makes the index lookups throw.
     */
    private fun getDailyLogsEmailSubject(util: IUserPreferenceUtil, dailies: List<IDriverDaily>): String {
        // Dates print as month-day-year with dashes and zero-padding, for example 03-07-2021.
        val dateFormatter = DateTimeFormat.forPattern("MM-dd-yyyy")

        return appContext.resources.getString(R.string.dl_email_subject)
                .replace("{appName}", appContext.resources.getString(R.string.app_name))
                .replace("{driverFullName}", userUtils.getFullName(util.userServerId))
                .replace("{dateFrom}", dateFormatter.print(dailies[dailies.size - 1].logDate))
                .replace("{dateTo}", dateFormatter.print(dailies[0].logDate))
    }

    private fun forwardToSendEmailActivityDialog(
            emailBody: String,
            emailSubject: String,
            urisToAttach: ArrayList<Uri>,
            sendType: SendEmailActivityDialog.SendType,
            logDateStrings: String
    ) {
        // The extra keys here must match the ones SendEmailActivityDialog reads. The URIs travel
        // as a Parcelable list.
        val activityDialogIntent = Intent(appContext, SendEmailActivityDialog::class.java)
        activityDialogIntent.putExtra(
                "EXTRA_ATTACHMENT_TYPE",
                SendEmailActivityDialog.AttachmentType.DRIVER_DAILY
        )
        activityDialogIntent.putExtra("EXTRA_LOG_DATES", logDateStrings)
        activityDialogIntent.putExtra("EXTRA_EMAIL_BODY", emailBody)
        activityDialogIntent.putExtra("EXTRA_EMAIL_SUBJECT", emailSubject)
        activityDialogIntent.putParcelableArrayListExtra(
                "EXTRA_URIS_TO_ATTACH",
                urisToAttach
        )
        activityDialogIntent.putExtra("EXTRA_SEND_TYPE", sendType)
        activityDialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        appContext.startActivity(activityDialogIntent)
    }

    fun setCoDriverShippingDocs(coDriver: IUserSession, primaryDaily: IDriverDaily) {
        // Only today's log is copied, so editing shipping documents on a past daily leaves the
        // co-driver untouched.
        if (primaryDaily.isCurrentDay()) {
            val manifest = primaryDaily.shippingDocsManifest
            val commodity = primaryDaily.shippingDocsShipperCommodity

            val coDriverDaily = coDriver.driverDailyCache.getDaily(primaryDaily.logDate)
            coDriverDaily.shippingDocsManifest = manifest
            coDriverDaily.shippingDocsShipperCommodity = commodity
            // Saving through updateDaily also syncs the co-driver's daily. The preferences set
            // below are only pushed by the explicit sync requests that follow.
            updateDaily(coDriver, coDriverDaily)

            coDriver.userPrefs.shipmentDocsManifest = manifest
            coDriver.userPrefs.shippingDocsShipperCommodity = commodity

            // Both sync requests go to the co-driver's Android account, not the primary driver's.
            val androidAccount = coDriver.androidAccount
            syncHelper.createSyncRequest(androidAccount, ServerObjectType.DRIVER_DAILY, SyncRequestType.INCREMENTAL_SYNC)
            syncHelper.createSyncRequest(androidAccount, ServerObjectType.USER_PREFERENCE, SyncRequestType.INCREMENTAL_SYNC)
        }
    }

    /**
     * Replacing by id lets a changed copy of the same asset update the entry instead of adding a
     * duplicate. Trailers go into both the history and the attached list. Any other asset type is
     * treated as the vehicle and becomes the current vehicle. The same daily instance is returned,
     * changed but not saved.
     */
    fun setEquipmentHistoryForDaily(asset: IAsset, daily: IDriverDaily): IDriverDaily {
        if (asset.assetType == AssetType.Trailer) {
            daily.trailerHistory = daily.trailerHistory.filter { asset.id != it.id } + asset // Filters on id to ensure trailer object updating is successful
            daily.trailersAttached = (daily.trailersAttached.filter { asset.id != it.id } + asset).toMutableList() // Filters on id to ensure trailer object updating is successful
        } else {
            // Each vehicle assignment writes the log date, the asset name and the current stack
            // trace to the debug file.
            CrashUtils.logToDebugFile(getTAG(), "DriverDailyUtil.setEquipmentHistoryForDaily ${daily.logDate}: ${asset.name} ${Exception().stackTraceToString()}")

            daily.vehicleHistory = daily.vehicleHistory.filter { asset.id != it.id } + asset
            daily.vehicle = asset
        }

        return daily
    }

    fun setUnlistedTrailerHistoryForDaily(unlistedTrailer: UnlistedTrailer, daily: IDriverDaily) {
        // Unlisted trailers are matched by name instead of id. This method does not save either.
        daily.unlistedTrailerHistory = daily.unlistedTrailerHistory.filter { it.name != unlistedTrailer.name } + unlistedTrailer // Filters on name to ensure trailer object updating is successful
    }

    /**
     * Checks whether an unidentified driver diagnostic event exists for the daily's vehicle on that day.
     */
    fun hasUnidentifiedDriverDiagnosticRecord(daily: IDriverDaily): Boolean {
        // A daily with no vehicle reports false without querying the database.
        val vehicle = daily.vehicle ?: return false
        val start = daily.toStartOfDay()
        val end = daily.toEndOfDay()
        // Searches for unidentified-driver diagnostic events of this vehicle id between the day's
        // start and end bounds; any single match returns true.
        val diagRecords = eldMalfunctionDbHelper.getByEventTypeAndRange(
                EventType.diagUnidentified,
                start,
                end,
                vehicle.id
        )

        return diagRecords.isNotEmpty()
    }

}
