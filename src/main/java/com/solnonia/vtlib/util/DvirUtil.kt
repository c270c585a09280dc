/*
 * Builds, stores, queries and mails DVIR inspections on the device. buildDvirFromDvirForms gathers
 * account, vehicle-bus and location data. It also refreshes the newest server form for the
 * equipment, then returns an unsaved Dvir. buildDvirRecordFromDvirForm copies a template's areas
 * and points into a fresh non-template form. Writes go through batches of content-provider
 * operations applied to the app's content resolver. deleteDvir only marks rows DELETING and then
 * asks SyncHelper for an incremental sync, while the PDF helpers find the default and Canadian
 * French report files for attaching or deletion.
 */
package com.solnonia.vtlib.util

import android.accounts.Account
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.DateTimeFormat
import com.solnonia.vtlib.R
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.api.DvirApiRequest
import com.solnonia.vtlib.api.DvirFormApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper
import com.solnonia.vtlib.provider.helper.ContentProviderOperationWithModel
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.extensions.TAG

import java.util.Locale

import javax.inject.Provider

import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.StateFlow

/**
 * The ApplicationState and AccountPropertyUtil providers are resolved with get() inside each
 * method, so each call sees the state current at that moment; vbusChangedEvents is a StateFlow, so
 * its latest value is read synchronously.
 */
class DvirUtil(
    private val context: Context,
    emailUtil: EmailUtil,
    private val userUtils: UserUtils,
    private val syncHelper: SyncHelper,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    val dvirAreaDbHelper: DvirAreaDbHelper,
    private val dvirDbHelper: DvirDbHelper,
    val dvirFormDbHelper: DvirFormDbHelper,
    val dvirPointDbHelper: DvirPointDbHelper,
    private val devicePrefs: VtDevicePreferences,
    private val acctPropUtilProvider: Provider<AccountPropertyUtil>,
    private val appStateProvider: Provider<ApplicationState>,
    private val appUtils: AppUtils,
    dvirApiRequestProvider: Provider<DvirApiRequest>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
    ) {

    /**
     * Reads the template list from the form DB helper; only forms with isTemplate set yield areas
     * in buildDvirAreas.
     */
    fun getAllDvirFormTemplates(): List<DvirForm> {
        return dvirFormDbHelper.allDvirFormTemplates
    }

    /**
     * Returns a NOT_STARTED Dvir without saving it; the location lookup and the server form
     * refresh are each bounded by a timeout, so a slow network delays the result by at most about
     * 15 seconds instead of blocking it.
     */
    suspend fun buildDvirFromDvirForms(
        session: IUserSession,
        currentEquipment: IAsset,
        dvirForms: List<DvirForm>,
        inspectionType: InspectionType,
        inspectorType: InspectorType,
        dvirFormApiRequest: DvirFormApiRequest
    ): Dvir {
        // Read on the caller's thread before switching to the IO dispatcher, so the foreground
        // session, account id and bus snapshot are fixed at call time; the session argument is
        // used only for the duty status and the API account.
        val appState = appStateProvider.get()
        val userSession = appState.foregroundSession
        val accountId = devicePrefs.solnoniaAccountId
        val acctPropUtil = acctPropUtilProvider.get()
        val vbusData = vbusChangedEvents.value.vbusData

        return withContext(dispatcherProvider.io) {
            // With no selected vehicle, ELD mode is assumed, which leads to the location-name
            // branch below.
            val regulationMode = appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD
            val isAOBRDOrLogbook = regulationMode.isAOBRD || regulationMode.isLOGBOOK

            // Street address for AOBRD/logbook accounts that show it, otherwise the ELD location name
            val locationName = withTimeoutOrNull(5000) {
                // If neither lookup finishes within 5000 ms, withTimeoutOrNull yields null and the
                // Dvir's location is left blank.
                when {
                    isAOBRDOrLogbook && acctPropUtil.displayStreetAddress ->
                        appState.eldPos.getELDReverseGeocode(userSession.userPrefs).fullAddress
                    else -> {
                        // Requires the current duty status event to be an IDriverHistory; its
                        // personal-conveyance flag is passed to the location-name lookup.
                        val personalConveyanceOn = (session.rHosAlg.currentDutyStatusEvent as IDriverHistory).isPersonalConveyance
                        appState.eldPos.getLocName(
                            userSession.userPrefs,
                            acctPropUtil.useHighResolutionLocations,
                            personalConveyanceOn
                        )
                    }
                }
            }

            // Asks the server for at most one non-template form for this equipment, newest
            // last-changed date first, and only caches it locally; the returned Dvir does not use
            // it. Errors are logged and swallowed so they never stop the build.
            withTimeoutOrNull(10000) {
                val queryParams = hashMapOf(
                    "equipment-id" to "${currentEquipment.serverId}",
                    "is-template" to "false",
                    "sort" to "-last-changed-date",
                    "limit" to "1"
                )

                try {
                    val response = dvirFormApiRequest.getData(
                        session.androidAccount,
                        queryParams
                    )
                    // A null body becomes an empty list, which produces no operations.
                    createOrUpdateLocalModels(response.body ?: emptyList())
                } catch (ex: Exception) {
                    Log.e(TAG, "Error Retrieving Recent DVIR form Record", ex)
                    CrashUtils.logToDebugFile(TAG, "Error Retrieving Recent DVIR form Record", ex)
                }
            }

            // Nothing is persisted here; the caller gets an in-memory Dvir whose status, account
            // and user come from the foreground session.
            return@withContext Dvir().apply {
                certifyMessage =
                    getCertifyMessage(
                        userSession.userPrefs,
                        inspectorType
                    )
                status = DvirStatus.NOT_STARTED
                accountServerId = accountId
                userServerId = userSession.userPrefs.userServerId
                // Fallback chain: vehicle-bus odometer, else the asset status total, else 0.0;
                // e.g. no bus reading and an asset total of 1200.5 gives 1200.5.
                odometerKm = vbusData.odometerKm ?: (appState.getAssetStatus()?.totalOdometerKm ?: 0.0)
                this.inspectionType = inspectionType
                this.dvirForms = dvirForms
                this.inspectorType = inspectorType
                location = locationName ?: ""
            }
        }
    }

    /**
     * Inserts forms with no local row for their serverId and updates a local row only when the
     * server copy is strictly newer; equal or older lastChangedDate values are skipped.
     */
    private fun createOrUpdateLocalModels(models: List<DvirForm>) {

        val ops = ArrayList<ContentProviderOperationWithModel>(models.size)
        for (m in models) {
            val localModel = dvirFormDbHelper.getByServerId(m.serverId)

            if (null == localModel) {
                dvirFormDbHelper.addInsertOperations(ops, m)
            } else if (m.lastChangedDate > localModel.lastChangedDate) {
                // Carrying over the local id and versionNum makes the update target the existing
                // row instead of creating a new one.
                m.id = localModel.id
                m.versionNum = localModel.versionNum
                val bumpVersion = localModel.shouldIncrementVersionNumber(m)
                dvirFormDbHelper.addUpdateOperations(ops, m, false, bumpVersion)
            }
        }

        // The batch is applied even when no operations were added.
        AppUtils.applyBatch(context.contentResolver, ops)
    }

    /**
     * Creates a new, non-template form for the equipment with no id or serverId copied; its areas
     * are empty unless the source form is a template.
     */
    fun buildDvirRecordFromDvirForm(dvirForm: DvirForm, equipmentId: Long, timestamp: DateTime): DvirForm {
        val userSession = appStateProvider.get().foregroundSession
        val accountId = devicePrefs.solnoniaAccountId
        return DvirForm().apply {
            accountServerId = accountId
            userServerId = userSession.userPrefs.userServerId
            areas = buildDvirAreas(dvirForm, timestamp).toMutableList()
            this.equipmentId = equipmentId
            name = dvirForm.name
            isTemplate = false
        }
    }

    /**
     * A non-template source yields an empty list, so records are built only from templates.
     */
    private fun buildDvirAreas(dvirForm: DvirForm, inspectionStartTimestamp: DateTime): List<DvirArea> {
        val areas = mutableListOf<DvirArea>()
        if (dvirForm.isTemplate) {
            for (area in dvirForm.areas) {
                areas.add(DvirArea().apply {
                    index = area.index
                    name = area.name
                    dvirPoints = buildDvirPoints(area, inspectionStartTimestamp).toMutableList()
                })
            }
        }
        return areas
    }

    /**
     * Every copied point gets the same timestamp, the inspection start, along with its source
     * point's severity and preset severity.
     */
    private fun buildDvirPoints(area: DvirArea, inspectionStartTimestamp: DateTime): List<DvirPoint> {
        val dvirPoints = mutableListOf<DvirPoint>()
        for (point in area.dvirPoints) {
            dvirPoints.add(DvirPoint().apply {
                index = point.index
                name = point.name
                type = point.type
                severity = point.severity
                presetSeverity = point.presetSeverity
                timestamp = inspectionStartTimestamp
            })
        }
        return dvirPoints
    }

    private fun getCertifyMessage(userPrefs: IUserPreferenceUtil, inspectorType: InspectorType): String {
        // DRIVER and OTHER use the user's full name; any other inspector type puts the literal
        // "Mechanic" into the message.
        val name = when (inspectorType) {
            InspectorType.DRIVER, InspectorType.OTHER -> userUtils.getFullName(userPrefs.userServerId)
            else -> "Mechanic"
        }
        // The resource string's format argument receives the name, formatted with the device's
        // default locale.
        return String.format(Locale.getDefault(), VtApplication.instance.getString(R.string.certify_message), name)
    }

    fun updateOrInsertDvir(dvir: Dvir): Boolean {
        // One batch with the DVIR's forms, areas, points and signatures (DvirDbHelper's dependent operations).
        val ops = ArrayList<ContentProviderOperationWithModel>()
        // An update is chosen only when the id is positive and the row still exists; a Dvir whose
        // stored row is gone is inserted again.
        if (dvir.id > 0 && dvirDbHelper.get(dvir.id) != null) dvirDbHelper.addUpdateOperations(ops, dvir, false, false)
        else dvirDbHelper.addInsertOperations(ops, dvir)
        // True when the batch returned any results.
        return AppUtils.applyBatch(context.contentResolver, ops).isNotEmpty()
    }

    fun updateDvir(dvir: Dvir): Int {
        // With its signatures and forms, as updateOrInsertDvir (the row alone lost the finish screen's signature).
        val ops = ArrayList<ContentProviderOperationWithModel>().also { dvirDbHelper.addUpdateOperations(it, dvir, false, false) }
        // Reports the affected-row count of the first operation result only, or 0 when the batch
        // returns nothing.
        return AppUtils.applyBatch(context.contentResolver, ops).firstOrNull()?.count ?: 0
    }

    fun updateDvirPoint(dvirPoint: DvirPoint): Int {
        // Writes the single point row directly, outside any batch.
        return dvirPointDbHelper.update(dvirPoint)
    }

    fun deleteDvir(dvir: Dvir, userSession: IUserSession) {
        // The DVIR's forms are marked DELETING first, then the DVIR row; the sync is requested
        // last so it sees both states. No rows are removed here.
        dvirFormDbHelper.updateAllRestStateFromDvir(dvir.id, RestState.DELETING)
        dvir.restState = RestState.DELETING
        dvirDbHelper.updateRestState(dvir)
        syncHelper.syncDvirs(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    fun getDvir(id: Long): Dvir? {
        return dvirDbHelper.get(id)
    }

    fun getAllDvirByEquipmentsWithinRange(assetIds: List<Long>, accountId: Long, start: DateTime, end: DateTime): List<Dvir> {
        // Plain delegate to the DVIR DB helper's range query.
        return dvirDbHelper.getAllByEquipmentsWithinRange(assetIds, accountId, start, end)
    }

    /**
     * Decodes the driver's stored Base64 signature and wraps it as Media named by
     * generateSignatureFilename.
     */
    fun getDriverPrefSignature(userPref: IUserPreferenceUtil, dvir: Dvir): Media? {
        val signatureBase64 = userPref.driverSignature
        val filename = generateSignatureFilename(dvir)
        val bitmap = AppUtils.base64StringToBitmap(signatureBase64)
        return appUtils.bitmapSignatureToMedia(bitmap, filename)
    }

    fun generateDvirNumber(dvir: Dvir, driverFirstName: String): String {
        // The start time is formatted with this pattern after the name; the result has the shape
        // NAME-date-time.
        val date = dvir.startTime.toString("YYYYMMdd-HHmmss")
        // Spaces become hyphens before upper-casing, so a first name "a b" gives the prefix
        // "A-B-".
        val trimmedDriverName = driverFirstName.replace(" ", "-")
        return "${trimmedDriverName.toUpperCase()}-$date"
    }

    /**
     * The file name is the user server id plus the start time to the millisecond, so two DVIRs by
     * one user get distinct names unless they start in the same millisecond.
     */
    fun generateSignatureFilename(dvir: Dvir): String {
        val formatter = DateTimeFormat.forPattern("yyyy-MM-dd-HH.mm.ss.SSS")
        val inspectionStartTime = formatter.print(dvir.startTime)
        return "${dvir.userServerId}-$inspectionStartTime"
    }

    fun generateMechanicSignatureFilename(dvir: Dvir): String {
        val formatter = DateTimeFormat.forPattern("yyyy-MM-dd-HH.mm.ss.SSS")
        val inspectionStartTime = formatter.print(dvir.startTime)
        // Same scheme as generateSignatureFilename but with "_Mechanic" after the user id, so both
        // signatures of one DVIR get different names.
        return "${dvir.userServerId}_Mechanic-$inspectionStartTime"
    }

    /**
     * True only if some DVIR for this equipment and account within the driver day has the
     * requested inspection type and is certified.
     */
    fun didPerformedDvirForInspectionType(equipmentId: Long, accountId: Long, daily: IDriverDaily, inspectionType: InspectionType): Boolean {
        return getAllInspectionByDaily(equipmentId, accountId, daily)
            .any { it.inspectionType == inspectionType && it.isCertified }
    }

    private fun getAllInspectionByDaily(equipmentId: Long, accountId: Long, currentDriverDaily: IDriverDaily): List<Dvir> {
        // The range spans the daily's start and end of day, so DVIRs are grouped by driver day,
        // not calendar day.
        val dailyStartOfDay = currentDriverDaily.toStartOfDay()
        val dailyEndOfDay = currentDriverDaily.toEndOfDay()
        return getAllDvirByEquipmentsWithinRange(
            listOf(equipmentId),
            accountId,
            dailyStartOfDay,
            dailyEndOfDay
        )
    }

    fun getAllCertifiedDvirByDaily(userPrefs: IUserPreferenceUtil, daily: IDriverDaily): List<Dvir> {
        val dailyStartOfDay: DateTime = daily.toStartOfDay()
        val dailyEndOfDay: DateTime = daily.toEndOfDay()
        // Filters by user rather than by equipment, unlike getAllInspectionByDaily.
        return dvirDbHelper.getAllCertifiedDvir(userPrefs.userServerId, dailyStartOfDay, dailyEndOfDay)
    }

    /**
     * Adds the Canadian French PDF before the default one, each only if the file exists, so the
     * list may hold zero, one or two URIs.
     */
    private fun getUrisToAttach(dvir: Dvir, userSession: IUserSession): ArrayList<Uri> {
        val urisToAttach = ArrayList<Uri>()
        val dvirFile = VtFileUtils.getDvirFile(context, dvir, userSession.username)

        val canadaDvirFile = VtFileUtils.getDvirFile(context, dvir, userSession.username, VtLanguage.CANADA_FRENCH)
        if (canadaDvirFile.exists()) {
            urisToAttach.add(VtFileUtils.generateUri(context, canadaDvirFile))
        }
        if (dvirFile.exists()) {
            urisToAttach.add(VtFileUtils.generateUri(context, dvirFile))
        }
        return urisToAttach
    }

    fun isInspectionPdfExists(dvir: Dvir, userSession: IUserSession): Boolean {
        val urisToAttach = getUrisToAttach(dvir, userSession)
        // True when either report PDF exists on disk.
        return urisToAttach.size > 0
    }

    fun sendEmail(dvir: Dvir, userSession: IUserSession, sendType: SendEmailActivityDialog.SendType) {
        val urisToAttach = getUrisToAttach(dvir, userSession)
        val emailSubject = getDvirEmailSubject(userSession.userPrefs, dvir)
        // The body is a fixed string resource; the per-DVIR details go into the subject.
        val emailBody = context.getString(R.string.dl_inspection)

        forwardToSendEmailActivityDialog(dvir, emailBody, emailSubject, urisToAttach, sendType)
    }

    private fun getDvirEmailSubject(userPrefs: IUserPreferenceUtil, dvir: Dvir): String {
        val formatter = DateTimeFormat.forPattern("MM-dd-yyyy")
        val userFullName = userUtils.getFullName(userPrefs.userServerId)
        val stringObtainedFromResource = context.resources.getString(R.string.dl_inspection_subject)
        val appName: String = context.applicationContext.resources.getString(R.string.app_name)
        // Replaces the {appName}, {driverFullName} and {date} placeholders; the date is the start
        // date as MM-dd-yyyy.
        val emailSubject = stringObtainedFromResource
            .replace("{appName}", appName)
            .replace("{driverFullName}", userFullName)
            .replace("{date}", formatter.print(dvir.startTime.toLocalDate()))

        return emailSubject
    }

    private fun forwardToSendEmailActivityDialog(dvir: Dvir, emailBody: String, emailSubject: String, urisToAttach: java.util.ArrayList<Uri>, sendType: SendEmailActivityDialog.SendType) {
        // Locale.ENGLISH keeps lower-casing independent of the device locale; an enum name A_B
        // becomes "a-b".
        val dvirType = dvir.inspectionType.name.replace("_", "-").lowercase(Locale.ENGLISH)

        val intent = Intent(context.applicationContext, SendEmailActivityDialog::class.java)
        intent.putExtra("EXTRA_ATTACHMENT_TYPE", SendEmailActivityDialog.AttachmentType.DVIR)
        intent.putExtra("EXTRA_DVIR_TIMESTAMP", DateParser.iso8601F.print(dvir.startTime))
        intent.putExtra("EXTRA_DVIR_TYPE", dvirType)
        intent.putExtra("EXTRA_EMAIL_BODY", emailBody)
        intent.putExtra("EXTRA_EMAIL_SUBJECT", emailSubject)
        intent.putParcelableArrayListExtra("EXTRA_URIS_TO_ATTACH", urisToAttach)
        intent.putExtra("EXTRA_SEND_TYPE", sendType)
        // Needed because the activity is started from the application context, which has no
        // activity task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.applicationContext.startActivity(intent)
    }

    fun deleteStoredDvirPdf(account: Account, dvir: Dvir) {
        // Uses the account name where getUrisToAttach uses the session username to locate the same
        // two files.
        val dvirFile = VtFileUtils.getDvirFile(context, dvir, account.name)
        val canadaDvirFile = VtFileUtils.getDvirFile(context, dvir, account.name, VtLanguage.CANADA_FRENCH)

        // Deleting both the Canadian French and the default PDF files of the DVIR
        if (canadaDvirFile.exists()) {
            canadaDvirFile.delete()
        }
        if (dvirFile.exists()) {
            dvirFile.delete()
        }
    }
}
