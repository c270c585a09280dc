/*
 * Renders one or more DVIRs into a single PDF by filling HTML templates and letting a WebView load
 * the page. prepareDvirPdfModels must run first: it stores the daily, the session data and the
 * DVIR list in lateinit fields, and turns each DVIR into a DvirPdfModel that groups inspection
 * results by equipment id, area name and point name, with one value per inspector type and
 * inspection type. generatePdf then builds the HTML from those models through the parse* helpers,
 * each of which loads a template and swaps its #NAME# placeholders. It writes the HTML to a temp
 * file and loads it into a WebView whose client gets the output file and a subject that the wait
 * reads as a success flag. A failed or timed-out load is retried until the retry limit, and then
 * an IOException is thrown.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirCondition
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvir
import com.solnonia.vtlib.model.impl.isNotEld
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.resize

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class DvirHtmlPdfCreator(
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
    appContext,
    appUtils,
    acctPropUtil,
    applicationScope,
    applicationState,
    devicePrefs,
    dispatcherProvider,
    driverDailyUtil,
    dvirUtil,
    equipmentUtil,
    userUtil
) {
    private lateinit var daily: IDriverDaily
    private lateinit var dvirList: List<Dvir>
    private lateinit var userPrefs: IUserPreferenceUtil
    private lateinit var username: String
    /**
     * Number of reloads allowed after the first attempt. With 5 there are up to six WebView loads
     * in total before generatePdf throws.
     */
    private val RETRY_LIMIT = 5
    /**
     * One model per DVIR, in the order of the list given to prepareDvirPdfModels. It is cleared at
     * the start of each preparation and read by parseDvirBody.
     */
    private val dvirPdfModels: MutableList<DvirPdfModel> = mutableListOf()
    /**
     * Starts as the user's preference country and may be overwritten once per DVIR during
     * preparation, so the value left after the loop applies to every DVIR body rendered
     * afterwards.
     */
    private lateinit var driverCountry: Country

    private val DVIR_HTML_TEMPLATE_DIR = "Dvir"
    /**
     * Assets looked up while mapping. parseDvirForms searches it by id to get each equipment
     * section's display name.
     */
    private val equipmentCache: MutableList<IAsset> = mutableListOf()

    @Throws(IOException::class)
    override suspend fun generatePdf() {
        val html = parseHtmlToString()

        val subject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()

        val htmlTempFile = storeContentToTempHtmlFile(html)
        // The output file is named after the first DVIR, so an empty dvirList fails here with an
        // index error.
        val pdfFile = VtFileUtils.getDvirFile(appContext, dvirList[0], username, currentLanguage)

        // fromCallable runs its block on each subscription, so every retry builds a new WebView
        // and reloads the same temp file, while the same subject is shared across all attempts.
        val observable: Observable<Unit> = Observable.fromCallable {
            val webView = WebView(appContext)
            webView.webViewClient = DvirWebViewClient(this, pdfFile, subject)
            webView.loadUrl(Uri.fromFile(htmlTempFile).toString())
        }

        try {
            subscribeWebViewObservable(observable, subject)
        } finally {
            // Runs after the last load attempt, whether it succeeded or threw. The temp HTML file
            // has to exist through every reload, so it cannot be deleted earlier.
            htmlTempFile.delete()
        }
    }

    /**
     * Fills the models first and then hands off to the base class's locale-setting step, so the
     * models exist before any HTML is built.
     */
    suspend fun forwardToGeneratePdf(daily: IDriverDaily, session: IUserSession, dvirList: List<Dvir>) {
        VtPdfDocument(appContext, dispatcherProvider, null)

        prepareDvirPdfModels(daily, session, dvirList)

        setLocaleAndGeneratePdf()
    }

    /**
     * Overwrites all per-run state: the daily, the DVIR list, the preferences, the username and
     * driverCountry, and it rebuilds dvirPdfModels from scratch.
     */
    suspend fun prepareDvirPdfModels(daily: IDriverDaily, session: IUserSession, dvirList: List<Dvir>) {
        this.daily = daily
        this.dvirList = dvirList
        this.userPrefs = session.userPrefs
        this.username = session.username
        this.driverCountry = userPrefs.country

        // The feature set is read once and reused for every DVIR in the loop below.
        val enabledFeatures: Set<VtFeature> = userUtil.getEnabledFeatures(userPrefs.userServerId)

        dvirPdfModels.clear()
        dvirList.forEach { dvir ->
            withContext(dispatcherProvider.io) {
                // Reverse geocoding runs only when the DVIR feature is on and the ELD feature is
                // not. It runs on the IO dispatcher, and when the lookup gives no country the
                // preference country is used.
                if (isDvir(enabledFeatures) && isNotEld(enabledFeatures)) {

                    /* RGC - reverse geo coding */
                    driverCountry = applicationState.eldPos
                        .getGeocodeFromString(userPrefs, dvir.location).country ?: userPrefs.country

                }
            }
            // Runs after the geocoding step, so the model is built once driverCountry has been
            // updated for this DVIR.
            mapPdfDvirModels(dvir)
        }
    }

    /**
     * Builds one DvirPdfModel from a single DVIR and appends it to dvirPdfModels. Header data
     * comes from the daily and the DVIR, equipment data from the asset lookups, and the inspection
     * grid from the DVIR's forms.
     */
    private fun mapPdfDvirModels(dvir: Dvir) {
        val driver: User? = userUtil.getUserByServerId(userPrefs.userServerId)
        val pdfModel = DvirPdfModel()
        val equipIdList: List<Long?> = dvir.dvirForms.map { it.equipmentId }

        // When the driver record is missing, an empty first name is passed to the number
        // generator.
        pdfModel.dvirNumber = dvirUtil.generateDvirNumber(dvir, driver?.firstName ?: "")
        pdfModel.driverFullname = daily.driverFullName
        pdfModel.carrierName = daily.carrier
        pdfModel.carrierDotNumber = daily.carrierDotNumber
        pdfModel.location = dvir.location
        pdfModel.certifiedDate = dvir.endTime
        pdfModel.odometerReading = dvir.odometerKm
        pdfModel.lastCertifiedDvir = dvir
        pdfModel.firstCertifiedDvirId = dvir.id
        pdfModel.generalComments = dvir.generalComments ?: ""
        pdfModel.equipmentCondition = dvir.condition

        // Ids with no asset found are skipped here, but their forms are still grouped below.
        equipIdList.forEach {
            val equipment = equipmentUtil.getEquipmentById(it)
            if (equipment != null) {
                equipmentCache.add(equipment)
                when (equipment.assetType) {
                    // Truck fields hold a single value, so when a DVIR lists several vehicles the
                    // last one wins. assetType likewise ends up as the type of the last Vehicle or
                    // Trailer seen.
                    AssetType.Vehicle -> {
                        pdfModel.assetType = AssetType.Vehicle
                        pdfModel.truckTractorNo = equipment.name
                        pdfModel.truckLicensePlate = (equipment.licensePlate ?: appContext.getString(R.string.none))
                        pdfModel.truckLicensePlateState = (equipment.licensePlateState?.toString()
                            ?: appContext.getString(R.string.none))
                        pdfModel.truckVin = equipment.vin
                    }
                    AssetType.Trailer -> {
                        pdfModel.assetType = AssetType.Trailer

                        // The four trailer lists grow together, one entry per trailer, so index i
                        // in each list describes the same trailer. A blank value is stored as the
                        // localized "None" so the entries stay aligned.
                        pdfModel.trailerNos.add(
                            if (equipment.name.isNotBlank()) {
                                equipment.name
                            } else {
                                appContext.getString(R.string.none)
                            }
                        )

                        pdfModel.trailerLicensePlates.add(
                            if (equipment.licensePlate.isNullOrBlank()) {
                                appContext.getString(R.string.none)
                            } else {
                                equipment.licensePlate!!
                            }
                        )

                        pdfModel.trailerLicensePlateStates.add(
                            if (equipment.licensePlateState == null) {
                                appContext.getString(R.string.none)
                            } else {
                                equipment.licensePlateState.toString()
                            }
                        )
                        pdfModel.trailerVins.add(
                            if (equipment.vin.isEmpty()) {
                                appContext.getString(R.string.none)
                            } else {
                                equipment.vin
                            }
                        )
                    }
                    else -> {
                        //other asset type not supported
                    }
                }
            }
        }

        // Only post-trip DVIRs set the post-trip id and date. Otherwise they stay null.
        if (dvir.inspectionType == InspectionType.POST_TRIP) {
            pdfModel.lastPostTripDvirId = dvir.id
            pdfModel.postTripDate = dvir.startTime
        }

        // Builds the grid equipment id -> areas -> points -> inspector type -> value. Areas and
        // points are matched by name, so repeated names merge into one row. For example, two
        // points in area "Brakes" produce one area holding two point models.
        dvir.dvirForms.forEach { form ->
            form.areas.forEach { area ->
                area.dvirPoints.forEach { dvirPoint ->
                    val newList = (pdfModel.dvirForms[form.equipmentId!!] ?: mutableListOf()).toMutableList()
                    var newArea = PdfDvirAreaModel(area.name)

                    // indexOf uses PdfDvirAreaModel.equals, which compares only the area name, so
                    // an area already present is reused instead of added twice.
                    var listIndex = newList.indexOf(newArea)
                    if (listIndex != -1) {
                        newArea = newList[listIndex]
                    } else {
                        newList.add(newArea)
                    }

                    var newPoint = PdfDvirPointModel(dvirPoint.name)
                    // Points with a non-blank comment or any media are collected for the
                    // notes-and-photos section. A null comment counts as no comment.
                    val hasComment = dvirPoint.comment?.isNotBlank() ?: false
                    val hasMedia = dvirPoint.media.isNotEmpty()
                    if (hasComment || hasMedia) {
                        pdfModel.dvirPointWithMediaIds.add(dvirPoint)
                    }

                    // listIndex is reused. From here on, -1 means this point name is new to the
                    // area and has to be added after its value is set.
                    listIndex = newArea.pdfDvirPointModelList.indexOf(newPoint)
                    if (listIndex != -1) {
                        newPoint = newArea.pdfDvirPointModelList[listIndex]
                    }

                    // Each inspector type gets its own value holder, so driver, mechanic and other
                    // results for the same point sit side by side.
                    val v: PdfDvirPointValue = newPoint.values[dvir.inspectorType] ?: PdfDvirPointValue()

                    // A missing point value is shown as NEUTRAL. An inspection type other than the
                    // three handled leaves the holder unchanged.
                    val featureValue = (dvirPoint.value ?: TriStateValue.NEUTRAL)
                    when (dvir.inspectionType) {
                        InspectionType.PRE_TRIP -> {
                            v.preTripValue = featureValue
                        }
                        InspectionType.POST_TRIP -> {
                            v.postTripValue = featureValue
                        }
                        InspectionType.AD_HOC -> {
                            v.adhocValue = featureValue
                        }
                        else -> {
                            //Not handled
                        }
                    }

                    newPoint.values[dvir.inspectorType] = v

                    if (listIndex == -1) {
                        newArea.pdfDvirPointModelList.add(newPoint)
                    }

                    // Stores the updated copy back under the equipment id, which also creates the
                    // entry the first time that id is seen.
                    pdfModel.dvirForms[form.equipmentId!!] = newList
                }
            }
        }

        dvirPdfModels.add(pdfModel)
    }

    /**
     * Fills the main template's CSS and body placeholders. The body holds every prepared DVIR one
     * after another.
     */
    fun parseHtmlToString(): String {
        return getStringHtmlTemplate("$DVIR_HTML_TEMPLATE_DIR/dvir_main")
            .replace("#DVIR_CSS#", getCss())
            .replace("#DVIR_BODY#", parseDvirBody())
    }

    fun getCss(): String {
        return getStringCss("$DVIR_HTML_TEMPLATE_DIR/dvir")
    }

    fun parseDvirBody(): String {
        // The generic body template is the default. When the account does not require inspecting
        // all equipment, each model switches it to the truck or trailer layout by asset type, and
        // the choice carries over to later models.
        var template: String = getStringHtmlTemplate("$DVIR_HTML_TEMPLATE_DIR/dvir_body")
        val dvirStringBuilder = StringBuilder()

        dvirPdfModels.forEach { model ->

            if (!acctPropUtil.getDvirInspectAllEquipment()) {
                when (model.assetType) {
                    AssetType.Vehicle -> {
                        template = getStringHtmlTemplate("$DVIR_HTML_TEMPLATE_DIR/dvir_body_truck")
                    }
                    AssetType.Trailer -> {
                        template = getStringHtmlTemplate("$DVIR_HTML_TEMPLATE_DIR/dvir_body_trailer")
                    }
                    else -> {
                        //other asset type not supported
                    }
                }
            }

            val labeledTemplate = parseDvirBodyLabels(template)
            // Canadian drivers get an empty subheading. Every other country gets the fixed
            // federal-regulation line.
            val headSig: String = if (driverCountry.isCanada) {
                labeledTemplate.replace("#DVIR_SUBHEADING#", "")
            } else {
                labeledTemplate.replace(
                    "#DVIR_SUBHEADING#",
                    "AS REQUIRED BY THE D.O.T. FEDERAL MOTOR CARRIER SAFETY REGULATIONS"
                )
            }
            // Header fields and the inspection grid are filled first, then the condition boxes,
            // then the signatures, then the notes section. Each step replaces only its own
            // placeholders.
            var parsedHtml = parseHeaderDetails(headSig, model)
                .replace("#DVIR_LIST#", parseDvirForms(model))
            parsedHtml = parseEquipmentCondition(parsedHtml, model)
            parsedHtml = parseSignatures(parsedHtml, model)

            // A DVIR with no commented or media points hides the notes-and-photos section through
            // a CSS display value instead of leaving it empty.
            if (model.dvirPointWithMediaIds.isEmpty()) {
                parsedHtml = parsedHtml.replace("#INSPECTION_NOTES_AND_PHOTOS_DISPLAY#", "display: none;")
            } else {
                parsedHtml = parsedHtml.replace("#INSPECTION_NOTES_AND_PHOTOS_DISPLAY#", "")
                    .replace("#INSPECTION_NOTES_AND_PHOTOS#", parseDvirNotesAndPhotos(model.dvirPointWithMediaIds))
            }

            dvirStringBuilder.append(parsedHtml)
        }

        return dvirStringBuilder.toString()
    }

    /**
     * Replaces every label placeholder with a localized string. Each placeholder is closed by #,
     * so none is a prefix of another and the order of the replace calls does not matter.
     */
    private fun parseDvirBodyLabels(html: String): String {
        return html
            .replace("#DVIR_NUMBER_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_number))
            .replace("#CARRIER_LABEL#", appContext.getString(R.string.pdf_daily_log_carrier))
            .replace("#LOCATION_LABEL#", appContext.getString(R.string.pdf_daily_log_location))
            .replace("#CARRIER_DOT_NO_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_carrier_dot_number))
            .replace("#CERTIFIED_DATE_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_certified_date))
            .replace("#ODOMETER_READING_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_odometer_reading))
            .replace("#DRIVER_NAME_LABEL#", appContext.getString(R.string.pdf_daily_log_driver_name))
            .replace("#TRUCK_TRACTOR_NO_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_truck_number))
            .replace(
                "#TRUCK_LICENSE_PLATE_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_truck_license_plate)
            )
            .replace(
                "#TRUCK_LICENSE_PLATE_STATE_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_truck_license_plate_state)
            )
            .replace("#TRUCK_VIN_NO_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_truck_vin_number))

            .replace("#TRAILERS_NOS_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_trailer_number))
            .replace(
                "#TRAILERS_LICENSE_PLATE_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_trailer_license_plate)
            )
            .replace(
                "#TRAILERS_LICENSE_PLATE_STATE_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_trailer_license_plate_state)
            )
            .replace("#TRAILERS_VIN_NO_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_trailer_vin_number))

            .replace("#DVIR_LEGEND#", appContext.getString(R.string.pdf_daily_log_dvir_legend))
            .replace("#DVIR_LEGEND_2#", appContext.getString(R.string.pdf_daily_log_dvir_legend2))
            .replace("#GENERAL_COMMENTS_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_point_comment))

            .replace(
                "#CONDITION_SATISFACTORY#",
                appContext.getString(R.string.pdf_daily_log_dvir_condition_satisfactory)
            )
            .replace("#DEFECT_CORRECTED#", appContext.getString(R.string.pdf_daily_log_dvir_defects_corrected))
            .replace(
                "#CONDITION_UNSATISFACTORY#",
                appContext.getString(R.string.pdf_daily_log_dvir_condition_unsatisfactory)
            )
            .run {
                // The no-defect label is filled only for Canada. For other countries the token
                // stays in the markup, and parseEquipmentCondition hides that block with display
                // none.
                if (driverCountry.isCanada) {
                    this.replace("#NO_DEFECT_FOUND#", appContext.getString(R.string.pdf_daily_log_dvir_no_defects_found))
                } else {
                    this
                }
            }

            .replace("#DRIVER_SIGNATURE_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_driver_signature))
            .replace("#MECHANIC_SIGNATURE_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_mechanic_signature))
            .replace(
                "#INSPECTION_NOTES_AND_PHOTOS_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_notes_and_photos)
            )
    }

    /**
     * The odometer is stored in kilometres and shown in both units, each rounded. For example,
     * 100.4 km gives 100 km and, after conversion to 62.38 miles, 62 mi.
     */
    private fun parseHeaderDetails(html: String, pdfModel: DvirPdfModel): String {
        val odometerKm = pdfModel.odometerReading.roundToInt()
        val odometerMiles = AppUtils.convertValueToUnit(pdfModel.odometerReading, OdometerUnits.KILOMETERS, OdometerUnits.MILES)
            .roundToInt()
        // Free-text values are HTML-encoded before insertion. The date is formatted as MM/dd/yy
        // with a 12-hour clock and AM/PM, and a null date gives an empty string.
        return html
            .replace("#DVIR_NUMBER#", TextUtils.htmlEncode(pdfModel.dvirNumber))
            .replace("#CARRIER#", TextUtils.htmlEncode(pdfModel.carrierName))
            .replace("#LOCATION#", TextUtils.htmlEncode(pdfModel.location))
            .replace("#CARRIER_DOT_NO#", TextUtils.htmlEncode(pdfModel.carrierDotNumber))
            .replace("#CERTIFIED_DATE#", pdfModel.certifiedDate?.toString("MM/dd/yy hh:mm a") ?: "")
            .replace("#ODOMETER_READING#", "${odometerKm} ${OdometerUnits.KILOMETERS.label}/ ${odometerMiles} ${OdometerUnits.MILES.label}")
            .replace("#DRIVER_NAME#", TextUtils.htmlEncode(pdfModel.driverFullname))
            .replace("#TRUCK_TRACTOR_NO#", TextUtils.htmlEncode(pdfModel.truckTractorNo))
            .replace("#TRUCK_LICENSE_PLATE#", TextUtils.htmlEncode(pdfModel.truckLicensePlate))
            .replace("#TRUCK_LICENSE_PLATE_STATE#", TextUtils.htmlEncode(pdfModel.truckLicensePlateState))
            .replace(
                "#TRUCK_VIN_NO#",
                if (pdfModel.truckVin.isNotBlank()) {
                    // A blank truck VIN, which includes a DVIR with no vehicle, is shown as the
                    // localized "None".
                    TextUtils.htmlEncode(pdfModel.truckVin)
                } else {
                    appContext.getString(R.string.none)
                }
            )

            .replace("#TRAILERS_NOS#", TextUtils.htmlEncode(pdfModel.trailerNos.joinToString()))
            .replace("#TRAILERS_LICENSE_PLATE#", TextUtils.htmlEncode(pdfModel.trailerLicensePlates.joinToString()))
            .replace("#TRAILERS_LICENSE_PLATE_STATE#", TextUtils.htmlEncode(pdfModel.trailerLicensePlateStates.joinToString()))
            .replace(
                "#TRAILERS_VIN_NO#",
                if (pdfModel.trailerVins.isNotEmpty()) {
                    TextUtils.htmlEncode(pdfModel.trailerVins.joinToString())
                } else {
                    appContext.getString(R.string.none)
                }
            )
    }

    /**
     * Produces one form section per equipment id in the model. The sections follow HashMap
     * iteration order, not the order of the DVIR's forms.
     */
    private fun parseDvirForms(pdfModel: DvirPdfModel): String {

        val html: String = getStringHtmlTemplate("${DVIR_HTML_TEMPLATE_DIR}/dvir_form_row")
        val sb = StringBuilder()

        pdfModel.dvirForms.forEach { entry ->
            val eqId = entry.key
            val dvirFormModels = entry.value
            // Falls back to "None" if this equipment id was never cached. That happens when
            // getEquipmentById returned null during mapping, because the form's areas are still
            // stored under that id.
            val assetName = equipmentCache.firstOrNull { it.id == eqId }?.name ?: appContext.getString(R.string.none)

            sb.append(
                html
                    .replace("#DVIR_FORM_NAME#", TextUtils.htmlEncode(assetName))
                    .replace("#DVIR_AREA_TABLES#", parseDvirAreas(dvirFormModels))
            )
        }

        return sb.toString()
    }

    /**
     * Produces one area table per area, with the inspector and inspection-type headings filled
     * before the area name and point rows.
     */
    private fun parseDvirAreas(dvirAreasModels: List<PdfDvirAreaModel>): String {
        val html: String = getStringHtmlTemplate("${DVIR_HTML_TEMPLATE_DIR}/dvir_area_row")
        val sb = StringBuilder()

        dvirAreasModels.forEach { model ->
            sb.append(
                parseDvirAreaLabels(html)
                    .replace("#DVIR_AREA_NAME#", TextUtils.htmlEncode(model.areaName))
                    .replace("#DVIR_POINT_ROWS#", parseDvirPoints(model.pdfDvirPointModelList))
            )
        }

        return sb.toString()
    }

    /**
     * Fills the column headings for the three inspector types and the three inspection types.
     */
    private fun parseDvirAreaLabels(html: String): String {
        return html
            .replace("#DVIR_INSPECTOR_D#", appContext.getString(R.string.pdf_dvir_d))
            .replace("#DVIR_INSPECTOR_M#", appContext.getString(R.string.pdf_dvir_m))
            .replace("#DVIR_INSPECTOR_O#", appContext.getString(R.string.pdf_dvir_o))
            .replace("#DVIR_INSPECTOR_PRT#", appContext.getString(R.string.pdf_dvir_prt))
            .replace("#DVIR_INSPECTOR_POT#", appContext.getString(R.string.pdf_dvir_pot))
            .replace("#DVIR_INSPECTOR_ADH#", appContext.getString(R.string.pdf_dvir_adh))
    }

    /**
     * Lays points out two per row. An even index starts a fresh copy of the row template and fills
     * its LEFT half, and an odd index fills the RIGHT half of that same copy and appends the row.
     * For example, with 3 points, points 0 and 1 form row one, and point 2 fills the LEFT half of
     * row two, whose RIGHT half is filled with null and hidden. An empty list returns "".
     */
    private fun parseDvirPoints(dvirPointModels: MutableList<PdfDvirPointModel>): String {
        val html: String = getStringHtmlTemplate("${DVIR_HTML_TEMPLATE_DIR}/dvir_point_row")
        val pointsStringBuilder = StringBuilder()

        var newHtml = ""
        dvirPointModels.forEachIndexed { index, pdfDvirPointModel ->
            val isLeft = index % 2 == 0

            newHtml = when (isLeft) {
                true -> html
                false -> newHtml
            }

            newHtml = parseDvirPointFeedback(
                pdfDvirPointModel,
                if (isLeft) {
                    "LEFT"
                } else {
                    "RIGHT"
                },
                newHtml
            )

            val isRight = !isLeft
            val isLastModel = index + 1 >= dvirPointModels.size
            if (isRight) {
                pointsStringBuilder.append(newHtml)
            } else if (isLastModel) {
                newHtml = parseDvirPointFeedback(
                    null,
                    "RIGHT",
                    newHtml
                )
                pointsStringBuilder.append(newHtml)
            }
        }

        return pointsStringBuilder.toString()
    }

    /**
     * With a null model the cell is hidden, its name is empty and every image is the neutral box.
     * An inspector type with no recorded value also shows neutral boxes.
     */
    private fun parseDvirPointFeedback(pdfDvirPointModel: PdfDvirPointModel?, prefix: String, html: String): String {
        val driverValues: PdfDvirPointValue? = pdfDvirPointModel?.values?.get(InspectorType.DRIVER)
        val mechanicValues: PdfDvirPointValue? = pdfDvirPointModel?.values?.get(InspectorType.MECHANIC)
        val otherValues: PdfDvirPointValue? = pdfDvirPointModel?.values?.get(InspectorType.OTHER)

        return html
            .replace(
                "#${prefix}_INSPECTION_DISPLAY#",
                if (pdfDvirPointModel == null) "none" else "block"
            )
            .replace("#${prefix}_DVIR_POINT_NAME#", TextUtils.htmlEncode(pdfDvirPointModel?.pointName ?: ""))

            .replace("#${prefix}_DRIVER_PRE_TRIP_IMAGE_SRC#", getImageFileSrc(driverValues?.preTripValue))
            .replace("#${prefix}_DRIVER_POST_TRIP_IMAGE_SRC#", getImageFileSrc(driverValues?.postTripValue))
            .replace("#${prefix}_DRIVER_ADHOC_IMAGE_SRC#", getImageFileSrc(driverValues?.adhocValue))

            .replace("#${prefix}_MECHANIC_PRE_TRIP_IMAGE_SRC#", getImageFileSrc(mechanicValues?.preTripValue))
            .replace("#${prefix}_MECHANIC_POST_TRIP_IMAGE_SRC#", getImageFileSrc(mechanicValues?.postTripValue))
            .replace("#${prefix}_MECHANIC_ADHOC_IMAGE_SRC#", getImageFileSrc(mechanicValues?.adhocValue))

            .replace("#${prefix}_OTHER_PRE_TRIP_IMAGE_SRC#", getImageFileSrc(otherValues?.preTripValue))
            .replace("#${prefix}_OTHER_POST_TRIP_IMAGE_SRC#", getImageFileSrc(otherValues?.postTripValue))
            .replace("#${prefix}_OTHER_ADHOC_IMAGE_SRC#", getImageFileSrc(otherValues?.adhocValue))
    }

    /**
     * Exactly one condition box is checked when the condition matches one of the four states. A
     * null condition, or any other value, leaves all boxes neutral.
     */
    private fun parseEquipmentCondition(html: String, pdfModel: DvirPdfModel): String {
        val conditionSatisfactory: String =
            if (pdfModel.equipmentCondition == DvirCondition.SATISFACTORY) {
                getImageFileSrc(TriStateValue.PASSED)
            } else {
                getImageFileSrc(TriStateValue.NEUTRAL)
            }
        val defectCorrected: String =
            if (pdfModel.equipmentCondition == DvirCondition.DEFECTS_CORRECTED) {
                getImageFileSrc(TriStateValue.PASSED)
            } else {
                getImageFileSrc(TriStateValue.NEUTRAL)
            }
        val conditionUnsatisfactory: String =
            if (pdfModel.equipmentCondition == DvirCondition.UNSATISFACTORY) {
                getImageFileSrc(TriStateValue.PASSED)
            } else {
                getImageFileSrc(TriStateValue.NEUTRAL)
            }
        val noDefectFound: String =
            if (pdfModel.equipmentCondition == DvirCondition.NO_DEFECT_FOUND) {
                getImageFileSrc(TriStateValue.PASSED)
            } else {
                getImageFileSrc(TriStateValue.NEUTRAL)
            }
        var newHtml = html.replace("#GENERAL_COMMENTS#", TextUtils.htmlEncode(pdfModel.generalComments))
            .replace("#CONDITION_SATISFACTORY_BOX_IMAGE_SRC#", conditionSatisfactory)
            .replace("#DEFECT_CORRECTED_BOX_IMAGE_SRC#", defectCorrected)
            .replace("#CONDITION_UNSATISFACTORY_BOX_IMAGE_SRC#", conditionUnsatisfactory)

        // Only Canada shows the no-defect box. Elsewhere its display is set to none and its image
        // placeholder is left unreplaced inside the hidden block.
        newHtml = if (driverCountry.isCanada) {
            newHtml.replace("#NO_DEFECT_FOUND_BOX_IMAGE_SRC#", noDefectFound)
                .replace("#NO_DEFECT_FOUND_DISPLAY#", "inline-block")
        } else {
            newHtml.replace("#NO_DEFECT_FOUND_DISPLAY#", "none")
        }

        return newHtml
    }

    /**
     * Uses only the DVIR stored as lastCertifiedDvir. Each signature is turned into a bitmap using
     * the device's compression quality and resized before being embedded. The signature date comes
     * from the DVIR's end time as MM/dd/yy, or is empty when there is none.
     */
    private fun parseSignatures(html: String, pdfModel: DvirPdfModel): String {
        val lastDvir: Dvir? = pdfModel.lastCertifiedDvir
        var bitMap: Bitmap? = null
        var mechanicSignature: Bitmap? = null

        var rawBitmap: Bitmap? =
            lastDvir?.signature?.toBitmap(devicePrefs.getImageCompressionQuality())
        if (rawBitmap != null) {
            bitMap = rawBitmap.resize(150)
        }

        rawBitmap =
            lastDvir?.mechanicSignature?.toBitmap(devicePrefs.getImageCompressionQuality())
        if (rawBitmap != null) {
            mechanicSignature = rawBitmap.resize(150)
        }

        val footerText = if (driverCountry.isCanada) {
            appContext.getResources().getString(R.string.pdf_daily_log_dvir_sub_title_can)
        } else {
            ""
        }

        var temp: String = lastDvir?.endTime?.toString("MM/dd/yy") ?: ""

        var newHtml = html

        // A MECHANIC inspector's signature fills the mechanic slot; any other inspector's fills
        // the driver slot, and the mechanic slot then shows the separate mechanic signature. A
        // slot without a signature is hidden.
        newHtml = if (lastDvir?.inspectorType != InspectorType.MECHANIC && bitMap != null) {
            newHtml.replace("#DVIR_SIGNATURE#", PdfUtil.bitMapToString(bitMap, false))
                .replace("#DVIR_SIGNATURE_DISPLAY#", "inline-block")
        } else {
            newHtml.replace("#DVIR_SIGNATURE_DISPLAY#", "none")
        }

        // For a MECHANIC inspector the DVIR's own signature takes the mechanic slot and replaces
        // any separate mechanic signature.
        if (lastDvir?.inspectorType == InspectorType.MECHANIC) mechanicSignature = bitMap
        newHtml = if (mechanicSignature != null) {
            newHtml.replace("#DVIR_MECHANIC_SIGNATURE#", PdfUtil.bitMapToString(mechanicSignature, false))
                .replace("#DVIR_MECHANIC_SIGNATURE_DISPLAY#", "inline-block")
        } else {
            newHtml.replace("#DVIR_MECHANIC_SIGNATURE_DISPLAY#", "none")
        }

        return newHtml.replace("#DRIVER_DATE_SIGNATURE#", temp)
            .replace("#DVIR_FOOTER#", footerText)
    }

    /**
     * One row per collected point, showing its name, raw condition name (empty when null), encoded
     * comment, and either its photos or the localized no-images text.
     */
    private fun parseDvirNotesAndPhotos(dvirPoints: List<DvirPoint>): String {
        val html: String = getStringHtmlTemplate("${DVIR_HTML_TEMPLATE_DIR}/dvir_notes_and_photos_row")
        val sb = StringBuilder()

        dvirPoints.forEach {
            sb.append(
                parseDvirNotesPhotosLabels(html)
                    .replace("#DVIR_POINT_NAME#", TextUtils.htmlEncode(it.name))
                    .replace("#DVIR_POINT_CONDITION#", it.value?.name ?: "")
                    .replace("#DVIR_POINT_COMMENT#", TextUtils.htmlEncode(it.comment ?: ""))
                    .run {
                        if (it.media.isEmpty()) {
                            this.replace("#DVIR_PHOTOS#", appContext.getString(R.string.pdf_dvir_no_images))
                        } else {
                            this.replace("#DVIR_PHOTOS#", parseDvirPointMedia(it))
                        }
                    }
            )
        }

        return sb.toString()
    }

    private fun parseDvirNotesPhotosLabels(html: String): String {
        return html
            .replace("#DVIR_POINT_NAME_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_point_name))
            .replace(
                "#DVIR_POINT_CONDITION_LABEL#",
                appContext.getString(R.string.pdf_daily_log_dvir_point_condition)
            )
            .replace("#DVIR_POINT_COMMENT_LABEL#", appContext.getString(R.string.pdf_daily_log_dvir_point_comment))
    }

    /**
     * Each media item becomes an inline base64 PNG img tag, so the HTML needs no separate image
     * files for photos.
     */
    private fun parseDvirPointMedia(dvirPoint: DvirPoint): String {
        val sb = StringBuilder()

        dvirPoint.media.forEach {
            sb.append(
                "<img src=\"data:image/png;base64," + PdfUtil.bitMapToString(
                    it.toBitmap(devicePrefs.getImageCompressionQuality())?.resize(150),
                    false
                ) + "\"/>"
            )
        }

        return sb.toString()
    }

    /**
     * Maps a tri-state value to the checkbox image file name used in the templates. A null or
     * NEUTRAL value, or any other value, gives the neutral image.
     */
    private fun getImageFileSrc(value: TriStateValue?): String {
        return when (value) {
            TriStateValue.PASSED -> {
                "insp_checked.png"
            }
            TriStateValue.DEFECTIVE -> {
                "insp_xmarked.png"
            }
            TriStateValue.NA -> {
                "insp_na.png"
            }
            else -> {
                "insp_neutral.png"
            }

        }
    }

    /**
     * Blocks the calling thread. It first waits for the WebView to be created and its load started
     * on the main thread, then waits up to 10 seconds for the first subject value, with a timeout
     * or error counted as false. It must not be called from the main thread, because that thread
     * would then wait on work queued to itself. With tries starting at 0, failures at tries 0 to 4
     * recurse and a failure at tries 5 throws, so there are six attempts at most.
     */
    private fun subscribeWebViewObservable(observable: Observable<Unit>, subject: Observable<Boolean>, tries: Int = 0) {
        observable.subscribeOn(AndroidSchedulers.mainThread()).blockingFirst()
        val success: Boolean? = subject.subscribeOn(Schedulers.computation())
            .timeout(10, TimeUnit.SECONDS)
            .onErrorReturn { false }
            .blockingFirst()

        if (success != true) {
            if (tries >= RETRY_LIMIT) {
                throw IOException("Unknown Error")
            }
            subscribeWebViewObservable(observable, subject, tries + 1)
        }
    }

    /**
     * Rendering data for one DVIR. dvirForms maps equipment id to its area tables, and
     * dvirPointWithMediaIds holds the points that have a comment or media.
     */
    private inner class DvirPdfModel {
        var dvirNumber: String = ""
        var driverFullname: String = ""
        var carrierName: String = ""
        var carrierDotNumber: String = ""
        var location: String = ""
        var certifiedDate: DateTime? = null
        var odometerReading: Double = 0.0
        var postTripDate: DateTime? = null
        var assetType: AssetType = AssetType.Vehicle

        val trailerNos: MutableList<String> = mutableListOf()
        val trailerLicensePlates: MutableList<String> = mutableListOf()
        val trailerLicensePlateStates: MutableList<String> = mutableListOf()
        val trailerVins: MutableList<String> = mutableListOf()

        var truckTractorNo: String = ""
        var truckLicensePlate: String = ""
        var truckLicensePlateState: String = ""
        var truckVin: String = ""

        var generalComments: String = ""
        var equipmentCondition: DvirCondition? = null
        var lastPostTripDvirId: Long? = null
        var firstCertifiedDvirId: Long? = null
        var lastCertifiedDvir: Dvir? = null

        val dvirForms: HashMap<Long, MutableList<PdfDvirAreaModel>> = hashMapOf()
        val dvirPointWithMediaIds: MutableList<DvirPoint> = mutableListOf()
    }

    /**
     * Equality and hash use only the area name, so indexOf in mapPdfDvirModels finds an existing
     * area by name even though its point list differs.
     */
    private inner class PdfDvirAreaModel(
        val areaName: String,
    ) {
        val pdfDvirPointModelList = arrayListOf<PdfDvirPointModel>()

        override fun equals(other: Any?): Boolean {
            if (other !is PdfDvirAreaModel) return false
            if (other === this) return true

            return areaName == other.areaName
        }

        override fun hashCode(): Int {
            return areaName.hashCode()
        }
    }

    /**
     * Equality and hash use only the point name, so a point is found again by name within an area.
     * values holds one entry per inspector type.
     */
    private inner class PdfDvirPointModel(
        val pointName: String,
    ) {
        val values: HashMap<InspectorType, PdfDvirPointValue> = hashMapOf()

        override fun equals(other: Any?): Boolean {
            if (other !is PdfDvirPointModel) return false
            if (other === this) return true

            return pointName == other.pointName
        }

        override fun hashCode(): Int {
            return pointName.hashCode()
        }
    }

    /**
     * Results of one inspector for one point, one slot per inspection type. Each slot starts as
     * NEUTRAL, so an inspection type that never occurred renders as the neutral box.
     */
    private inner class PdfDvirPointValue(
        var preTripValue: TriStateValue = TriStateValue.NEUTRAL,
        var postTripValue: TriStateValue = TriStateValue.NEUTRAL,
        var adhocValue: TriStateValue = TriStateValue.NEUTRAL
    )
}
