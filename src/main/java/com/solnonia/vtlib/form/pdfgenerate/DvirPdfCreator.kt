/*
 * Renders one or more DVIRs into a VtPdfDocument by inflating Android layouts, filling them from
 * the Dvir, the daily log, user preferences and equipment lookups, and adding each view to the
 * document in order. forwardToGeneratePdf stores its inputs in lateinit fields and hands off to
 * the base class. generatePdf then loops over the DVIRs. For each one, mapPdfDvirModels first
 * rebuilds the shared forms map and notes list, and the include methods read them to append a
 * header, the per-equipment checklist, the finish section and an optional notes-and-photos page.
 * driverCountry is also shared state: it is set before each DVIR is drawn and controls Canadian
 * wording and visibility in both header and finish. When appendToDaily is false the pages go into
 * a fresh document that is written to a file; otherwise they are added to the supplied document
 * and nothing is written here.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.isCanada
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.databinding.HosPdfDvirFinishLayoutBinding
import com.solnonia.vtlib.databinding.HosPdfDvirHeaderLayoutBinding
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.media.MediaHelper
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirCondition
import com.solnonia.vtlib.model.impl.DvirPoint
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
import kotlin.math.round
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class DvirPdfCreator(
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
    /**
     * Set by forwardToGeneratePdf and used only to build the output file name.
     */
    private lateinit var username: String
    lateinit var userPrefs: IUserPreferenceUtil
    private lateinit var daily: IDriverDaily
    /**
     * Rendered in list order; the first entry also names the output file.
     */
    private lateinit var dvirList: List<Dvir>
    /**
     * When true, pages are added to the document given to forwardToGeneratePdf, or the one it
     * creates, and no file is written. When false, generatePdf starts its own document and writes
     * it out.
     */
    var appendToDaily = false
    private lateinit var pdfDocument: VtPdfDocument
    /**
     * Starts as the user's preference country and may be replaced for each DVIR from its geocoded
     * location; read by the header and finish builders.
     */
    lateinit var driverCountry: Country
    /**
     * Maps an equipment id to its areas in first-seen order; rebuilt by mapPdfDvirModels for each
     * DVIR.
     */
    private lateinit var forms: HashMap<Long, List<PdfDvirAreaModel>>
    /**
     * Points with a non-blank comment or at least one media item, collected during mapping and
     * emptied once the notes page is drawn.
     */
    private lateinit var dvirPointsNotesAndPhotos: ArrayList<DvirPoint>

    /**
     * The input fields are assigned before the base class takes over, since the rendering methods
     * read them. When no document is passed a new one is created, but generatePdf replaces it with
     * another new one when appendToDaily is false.
     */
    suspend fun forwardToGeneratePdf(
        daily: IDriverDaily,
        session: IUserSession,
        dvirList: List<Dvir>,
        pdfDocument: VtPdfDocument? = null
    ) {
        this.daily = daily
        this.dvirList = dvirList
        userPrefs = session.userPrefs
        username = session.username
        this.pdfDocument = pdfDocument ?: VtPdfDocument(appContext, dispatcherProvider, null)

        super.setLocaleAndGeneratePdf()
    }


    /**
     * Merges every point of the DVIR into forms, grouped by equipment id, then area name, then
     * point name, so repeated areas or points under the same equipment collapse into one entry.
     * Each merged point keeps one PdfDvirPointValue per inspector type, and the DVIR's inspection
     * type picks which of its three slots gets the point's value. Example: a driver PRE_TRIP DVIR
     * with point Brakes marked PASSED yields values[DRIVER].preTripValue = PASSED, while the
     * post-trip and ad hoc slots stay NEUTRAL.
     */
    private fun mapPdfDvirModels(dvir: Dvir) {

        // Both collections are replaced for each DVIR, so nothing carries over from the previous
        // one.
        dvirPointsNotesAndPhotos = ArrayList()
        forms = HashMap()

        val dvirPreTrip = dvir.inspectionType == InspectionType.POST_TRIP

        for (dvirForm in dvir.dvirForms) {
            for (dvirArea in dvirForm.areas) {
                for (dvirPoint in dvirArea.dvirPoints) {
                    // The stored list is copied, extended if needed and written back at the end of
                    // the iteration. The area objects themselves are shared, so edits to them show
                    // through the map. A null equipment id throws here.
                    val areaList = forms[dvirForm.equipmentId!!]?.toMutableList() ?: ArrayList()

                    // Areas compare by name only, so this new model serves just as a lookup key
                    // for indexOf.
                    var pdfDvirArea = PdfDvirAreaModel(dvirArea.name)

                    val index = areaList.indexOf(pdfDvirArea)
                    if (index != -1) {
                        pdfDvirArea = areaList[index]
                    } else {
                        areaList.add(pdfDvirArea)
                    }

                    var pdfDvirPoint = PdfDvirPointModel(dvirPoint.name)

                    // A null or blank comment counts as no note, but a point with media still goes
                    // to the notes page.
                    @Suppress("IfThenToSafeAccess")
                    val hasNotes = dvirPoint.comment != null && !dvirPoint.comment!!.isBlank()
                    if (hasNotes || dvirPoint.media.isNotEmpty()) {
                        dvirPointsNotesAndPhotos.add(dvirPoint)
                    }

                    val items = pdfDvirArea.pdfDvirPointModelList
                    val pdfDvirPointIndex = items.indexOf(pdfDvirPoint)

                    // A point with the same name already in this area is reused rather than added
                    // again.
                    val firstInstanceOfItem = pdfDvirPointIndex == -1
                    if (!firstInstanceOfItem) {
                        pdfDvirPoint = items[pdfDvirPointIndex]
                    }

                    // Reuses the value object already stored for this inspector type, if any, so a
                    // second point of the same name overwrites only the slot for this inspection
                    // type.
                    val values = pdfDvirPoint.values[dvir.inspectorType] ?: PdfDvirPointValue()
                    // A missing point value is drawn as NEUTRAL.
                    val feedback = dvirPoint.value ?: TriStateValue.NEUTRAL

                    when (dvir.inspectionType) {
                        InspectionType.PRE_TRIP -> values.preTripValue = feedback
                        InspectionType.POST_TRIP -> values.postTripValue = feedback
                        InspectionType.AD_HOC -> values.adhocValue = feedback
                    }

                    pdfDvirPoint.values[dvir.inspectorType] = values

                    if (firstInstanceOfItem) {
                        pdfDvirArea.pdfDvirPointModelList.add(pdfDvirPoint)
                    }

                    forms[dvirForm.equipmentId!!] = areaList
                }
            }
        }
    }

    /**
     * Each DVIR is drawn in list order. The include calls must follow mapPdfDvirModels, because
     * they read the forms map and notes list it has just built.
     */
    override suspend fun generatePdf() {
        // A fresh document replaces the one from forwardToGeneratePdf, so standalone output never
        // mixes with earlier pages.
        if (!appendToDaily) {
            pdfDocument = VtPdfDocument(appContext, dispatcherProvider, null)
        }

        val enabledFeatures = userUtil.getEnabledFeatures(userPrefs.userServerId)
        driverCountry = userPrefs.country
        for (dvir in dvirList) {
            // The DVIR location is geocoded on the IO dispatcher only when the DVIR feature is on
            // and the account is not ELD. A null country from the lookup falls back to the
            // preference country.
            withContext(dispatcherProvider.io) {
                if (enabledFeatures.isDvir && enabledFeatures.isNotEld) {
                    driverCountry = applicationState.eldPos.getGeocodeFromString(userPrefs, dvir.location).country
                        ?: userPrefs.country
                }
            }

            mapPdfDvirModels(dvir)

            // Each DVIR begins on its own page.
            pdfDocument.newPage()

            includeDvirHeader(dvir)
            includeDvirForms()
            includeDvirFinish(dvir)
            includeDvirPointNotesAndPhotos()
        }

        if (!appendToDaily) {
            // When not appending, the list must hold at least one DVIR, since the file name comes
            // from the first entry together with the username and the current language.
            val dvirFile = VtFileUtils.getDvirFile(appContext, dvirList[0], username, currentLanguage)
            pdfDocument.writeToFile(dvirFile)
        }
    }

    /**
     * Fills the header from the daily (carrier, DOT number, driver name) and from the DVIR's
     * resolved equipment. Blank trailer or VIN values are replaced with the none string resource.
     */
    private fun includeDvirHeader(dvir: Dvir) {
        val equipmentTypeToInspect = getAssetTypeFromDvir(dvir)

        val headerLayoutBinding = HosPdfDvirHeaderLayoutBinding.inflate(layoutInflater)
        val finishLayoutBinding =
            HosPdfDvirFinishLayoutBinding.inflate(layoutInflater)

        val truckNamesString = getAssetVinsFromDvir(dvir, AssetType.Vehicle)
        val trailerNamesString = getAssetVinsFromDvir(dvir, AssetType.Trailer)

        // round keeps a Double, so 100.4 km is shown as 100.0. The mile figure is converted from
        // the unrounded kilometres and then rounded the same way.
        val odometerKm = round(dvir.odometerKm)
        val odometerMiles = round(
            AppUtils.convertValueToUnit(
                dvir.odometerKm,
                OdometerUnits.KILOMETERS,
                OdometerUnits.MILES
            )
        )

        // The subheading is hidden for Canadian drivers.
        headerLayoutBinding.dvirSubHeading.visibility =
            if (driverCountry.isCanada) View.GONE else View.VISIBLE

        var dateTimeStr = dvir.endTime?.toString("MM/dd/yy hh:mm a")
        // An end time at epoch zero is treated as unset and printed as an empty date.
        if (dvir.endTime == DateTime(0L)) dateTimeStr = ""

        val driverName = userUtil.getUserByServerId(userPrefs.userServerId)?.firstName
        // The DVIR number uses the first name of the user matching the preference server id; an
        // unknown user passes an empty string.
        val dvirNumber: String = dvirUtil.generateDvirNumber(dvir, driverName ?: "")
        headerLayoutBinding.dvirNumberTv.text = dvirNumber
        headerLayoutBinding.carrierNameTv.text = daily.carrier
        headerLayoutBinding.usDotNumberTv.text = daily.carrierDotNumber
        headerLayoutBinding.driverNameTv.text = daily.driverFullName
        headerLayoutBinding.locationTv.text = dvir.location

        // Only the first vehicle's plate and state are shown. Missing plates map to empty strings,
        // so the first value is null only when no vehicle resolves, and in that case the truck id
        // and plate views keep their layout text.
        val truckLicensePlateInfo = getAssetLicensePlateFromDvir(
            dvir,
            AssetType.Vehicle
        ).firstOrNull() ?: Pair(null, null)
        val truckLicensePlate = truckLicensePlateInfo.first
        val truckLicensePlateState = truckLicensePlateInfo.second
        truckLicensePlate?.let {
            headerLayoutBinding.truckIdTv.text = getAssetNamesFromDvir(dvir, AssetType.Vehicle)
            headerLayoutBinding.licensePlateTv.text = truckLicensePlate
            headerLayoutBinding.licensePlateStateTv.text = truckLicensePlateState
        }

        val trailerLicensePlateInfo =
            getAssetLicensePlateFromDvir(dvir, AssetType.Trailer)
        val trailerLicensePlateList = mutableListOf<String?>()
        val trailerLicensePlateStateList = mutableListOf<String?>()


        // Plates and states go into two lists kept in the same order, so the nth plate and the nth
        // state belong to the same trailer. Example: trailers with plates A1 and B2 in states X
        // and Y give "A1, B2" and "X, Y".
        trailerLicensePlateInfo.forEach {
            trailerLicensePlateList.add(it.first)
            trailerLicensePlateStateList.add(it.second)
        }

        val trailerLicensePlates = trailerLicensePlateList.takeIf { it.isNotEmpty() }?.joinToString(", ")

        val trailerLicensePlateStates = trailerLicensePlateStateList.takeIf { it.isNotEmpty() }?.joinToString(", ")

        val (trailerLicensePlate, trailerLicensePlateState) = Pair(
            trailerLicensePlates, trailerLicensePlateStates
        )

        val trailerNames = getAssetNamesFromDvir(dvir, AssetType.Trailer)
        // Blank trailer names, plates or states fall back to the none string.
        headerLayoutBinding.trailerIdTv.text = trailerNames.ifBlank { appContext.getString(R.string.none) }
        headerLayoutBinding.trailerLicensePlateTv.text = trailerLicensePlate?.takeUnless { it.isBlank() }
            ?: appContext.getString(R.string.none)

        headerLayoutBinding.trailerLicensePlateStateTv.text =
            trailerLicensePlateState?.takeUnless { it.isBlank() }
                ?: appContext.getString(R.string.none)

        if (driverCountry.isCanada) {
            finishLayoutBinding.governmentNoticeTV.visibility = VISIBLE
            finishLayoutBinding.governmentNoticeTV.setText(R.string.pdf_daily_log_dvir_sub_title_can)
        }

        // VINs are joined by commas without spaces, with an empty entry for equipment that has no
        // VIN.
        headerLayoutBinding.truckVinNumberTv.text =
            truckNamesString.ifBlank { appContext.getString(R.string.none) }
        headerLayoutBinding.trailerVinNumberTv.text =
            trailerNamesString.ifBlank { appContext.getString(R.string.none) }

        // Shows both the kilometre and the mile figure, each followed by its unit label.
        headerLayoutBinding.odometerReadingTv.text =
            "$odometerKm ${OdometerUnits.KILOMETERS.label}/ " +
                    "$odometerMiles ${OdometerUnits.MILES.label}"
        headerLayoutBinding.certifiedDateTv.text = dateTimeStr

        // Unless the account requires inspecting all equipment, the rows for the asset type not
        // being inspected are hidden. The type is taken from the first resolved equipment; when
        // none resolves, both groups stay visible.
        if (!acctPropUtil.getDvirInspectAllEquipment()) {
            when (equipmentTypeToInspect) {
                AssetType.Trailer -> {
                    headerLayoutBinding.truckIdLL.visibility = GONE
                    headerLayoutBinding.truckLicensePlateLL.visibility = GONE
                    headerLayoutBinding.truckLicensePlateStateLL.visibility = GONE
                    headerLayoutBinding.truckVinLL.visibility = GONE
                }
                AssetType.Vehicle -> {
                    headerLayoutBinding.trailerIdLL.visibility = GONE
                    headerLayoutBinding.trailerLicensePlateLL.visibility = GONE
                    headerLayoutBinding.trailerLicensePlateStateLL.visibility = GONE
                    headerLayoutBinding.trailerVinLL.visibility = GONE
                }
                else -> Unit
            }
        }

        pdfDocument.addView(headerLayoutBinding.root)
    }

    /**
     * Emits each equipment's title, then each area title followed by its point rows. Equipment
     * follows the iteration order of the HashMap, which is not insertion order.
     */
    private fun includeDvirForms() {
        for (form in forms) {

            // Falls back to "None" if an equipment id from the DVIR forms no longer resolves.
            val truck = equipmentUtil.getEquipmentById(form.key)
            pdfDocument.addView(inflateFormTitleView(truck?.name ?: appContext.getString(R.string.none)))

            val areaModels = form.value
            for (areaModel in areaModels) {
                pdfDocument.addView(inflateAreaTitleView(areaModel.areaName))
                includePointViews(areaModel.pdfDvirPointModelList)
            }
        }
    }

    /**
     * Inflated without a parent because the view is handed straight to the document.
     */
    private fun inflateFormTitleView(formTitle: String): View {
        @SuppressLint("InflateParams")
        val container = layoutInflater.inflate(R.layout.hos_pdf_dvir_form, null) as ViewGroup
        container.findViewById<TextView>(R.id.formNameTv).text = formTitle
        return container
    }

    private fun inflateAreaTitleView(areaTitle: String): View {
        @SuppressLint("InflateParams")
        val container = layoutInflater.inflate(R.layout.hos_pdf_dvir_area, null) as ViewGroup
        container.findViewById<TextView>(R.id.areaNameTv).text = areaTitle
        return container
    }

    // Points are laid out two per wrapper row: odd ones on the left, even ones on the right.
    private fun includePointViews(pdfDvirPointModelList: List<PdfDvirPointModel>) {
        // wrapper holds the row being filled; it is added to the document and cleared once its
        // right slot fills or the last point is placed. wrapperItemCount is never reset, so its
        // parity alone picks the slot. Example with three points: point 1 goes left and the loop
        // continues; point 2 goes right and the row is added with its divider hidden; point 3 goes
        // left, is the last, and its row is added alone with the divider shown.
        var wrapper: View? = null
        var wrapperItemCount = 0
        for (pdfDvirPointModel in pdfDvirPointModelList) {

            wrapperItemCount++

            if (wrapper == null) {
                @SuppressLint("InflateParams")
                wrapper = layoutInflater.inflate(R.layout.hos_pdf_dvir_items_wrapper, null)
            }

            val isLeftContainer = wrapperItemCount % 2 != 0
            val itemContainerId = if (isLeftContainer) R.id.left else R.id.right

            val localWrapper = wrapper!!
            val itemContainer = localWrapper.findViewById<ViewGroup>(itemContainerId)

            val pointRow = layoutInflater.inflate(R.layout.hos_pdf_dvir_item_row, itemContainer, false) as ViewGroup

            pointRow.findViewById<TextView>(R.id.itemNameTv).text = pdfDvirPointModel.pointName

            // Each inspector type present in values fills its own three icons. Types missing from
            // the map leave the layout's default images.
            for ((inspectorType, pdfDvirPointValues) in pdfDvirPointModel.values) {
                val preTripValue = pdfDvirPointValues.preTripValue

                when (inspectorType) {
                    InspectorType.DRIVER -> pointRow.findViewById<ImageView>(R.id.driverPreTripPointFeedbackIv).setImageResource(getTriStateValueResId(preTripValue))
                    InspectorType.MECHANIC -> pointRow.findViewById<ImageView>(R.id.mechanicPreTripPointFeedbackIv).setImageResource(getTriStateValueResId(preTripValue))
                    InspectorType.OTHER -> pointRow.findViewById<ImageView>(R.id.otherPreTripPointFeedbackIv).setImageResource(getTriStateValueResId(preTripValue))
                }

                val postTripValue = pdfDvirPointValues.postTripValue

                when (inspectorType) {
                    InspectorType.DRIVER -> pointRow.findViewById<ImageView>(R.id.driverPostTripPointFeedbackIv).setImageResource(getTriStateValueResId(postTripValue))
                    InspectorType.MECHANIC -> pointRow.findViewById<ImageView>(R.id.mechanicPostTripPointFeedbackIv).setImageResource(getTriStateValueResId(postTripValue))
                    InspectorType.OTHER -> pointRow.findViewById<ImageView>(R.id.otherPostTripPointFeedbackIv).setImageResource(getTriStateValueResId(postTripValue))
                }

                val adhocValue = pdfDvirPointValues.adhocValue

                when (inspectorType) {
                    InspectorType.DRIVER -> pointRow.findViewById<ImageView>(R.id.driverAdhocPointFeedbackIv).setImageResource(getTriStateValueResId(adhocValue))
                    InspectorType.MECHANIC -> pointRow.findViewById<ImageView>(R.id.mechanicAdhocPointFeedbackIv).setImageResource(getTriStateValueResId(adhocValue))
                    InspectorType.OTHER -> pointRow.findViewById<ImageView>(R.id.otherAdhocPointFeedbackIv).setImageResource(getTriStateValueResId(adhocValue))
                }
            }

            itemContainer.addView(pointRow)

            // A left item waits for its partner unless it is the last point.
            if (isLeftContainer && wrapperItemCount != pdfDvirPointModelList.size) {
                continue
            }

            // Only the final row of an area shows the divider.
            wrapper.findViewById<View>(R.id.wrapperDivider).visibility =
                if (wrapperItemCount == pdfDvirPointModelList.size) VISIBLE else GONE

            pdfDocument.addView(wrapper)

            wrapper = null
        }
    }

    /**
     * Ticks the image matching the DVIR condition; when the condition is null, all four are left
     * unticked.
     */
    private fun includeDvirFinish(dvir: Dvir) {
        val layoutBinding =
            HosPdfDvirFinishLayoutBinding.inflate(layoutInflater)

        layoutBinding.remarksTv.text = dvir.generalComments

        val imageResId = R.drawable.insp_checked
        when (dvir.condition) {
            DvirCondition.DEFECTS_CORRECTED -> layoutBinding.dvirDefectsCorrectedIv.setImageResource(imageResId)
            DvirCondition.UNSATISFACTORY -> layoutBinding.dvirConditionUnsatisfactoryIv.setImageResource(imageResId)
            DvirCondition.SATISFACTORY -> layoutBinding.dvirConditionSatisfactoryIv.setImageResource(imageResId)
            DvirCondition.NO_DEFECT_FOUND -> layoutBinding.dvirNoDefectFoundIv.setImageResource(imageResId)
            null -> {}
        }

        // The government notice shows only for Canadian drivers.
        layoutBinding.governmentNoticeTV.visibility = if (driverCountry.isCanada) VISIBLE else GONE

        var signatureBitmap: Bitmap? = dvir.signature?.toBitmap(devicePrefs.getImageCompressionQuality())
        val mechanicSignatureBitmap: Bitmap? = dvir.mechanicSignature?.toBitmap(devicePrefs.getImageCompressionQuality())
        val signatureDateTime = dvir.endTime?.toString("MM/dd/yy")

        // For a DVIR done by a mechanic, the inspector's own signature goes in the mechanic slot
        // and mechanicSignature is not drawn. Otherwise the driver signature and any mechanic
        // signature each fill their own slot.
        if (dvir.inspectorType == InspectorType.MECHANIC) {
            if (signatureBitmap != null) {
                layoutBinding.dvirMechanicSignatureIv.setImageBitmap(signatureBitmap)
            }
        } else {
            if (signatureBitmap != null) {
                layoutBinding.dvirSignatureIv.setImageBitmap(signatureBitmap)
            }
            if (mechanicSignatureBitmap != null) {
                layoutBinding.dvirMechanicSignatureIv.setImageBitmap(mechanicSignatureBitmap)
            }
        }
        // The date comes from endTime in MM/dd/yy form and is null when endTime is null.
        layoutBinding.dvirSignatureDateTv.text = signatureDateTime

        pdfDocument.addView(layoutBinding.root)
    }

    /**
     * Adds a separate page only when mapping found points with notes or media. Each point gets its
     * name, a condition label and its comment, followed by its photos.
     */
    private fun includeDvirPointNotesAndPhotos() {
        if (dvirPointsNotesAndPhotos.isEmpty()) return

        pdfDocument.newPage()

        @SuppressLint("InflateParams")
        val title = layoutInflater.inflate(R.layout.hos_pdf_dvir_notes_photos_title, null)
        pdfDocument.addView(title)

        for (dvirPoint in dvirPointsNotesAndPhotos) {

            @SuppressLint("InflateParams")
            val view = layoutInflater.inflate(R.layout.hos_pdf_dvir_notes, null)

            val itemNameTv = view.findViewById<TextView>(R.id.pointName)
            val pointConditionTv =
                view.findViewById<TextView>(R.id.pointCondition)
            val pointNoteTv = view.findViewById<TextView>(R.id.pointNote)

            // A null value is handled like NEUTRAL, which prints no condition label.
            val pointCondition = when (dvirPoint.value ?: TriStateValue.NEUTRAL) {
                TriStateValue.PASSED -> "PassedInspection"
                TriStateValue.DEFECTIVE -> "FailedInspection"
                TriStateValue.NA -> "NotApplicable"
                TriStateValue.NEUTRAL -> ""
            }

            itemNameTv.text = dvirPoint.name
            pointConditionTv.text = pointCondition
            pointNoteTv.text = dvirPoint.comment

            pdfDocument.addView(view)

            includeDvirPointPhotos(dvirPoint)
        }

        // Cleared after drawing, so the list stays empty until the next mapping.
        dvirPointsNotesAndPhotos = ArrayList()
    }

    // Photos are laid out up to four per row.
    private fun includeDvirPointPhotos(dvirPoint: DvirPoint) {
        // A point with no media still gets a photos block, with the image container hidden and the
        // no-image legend shown.
        val photos = dvirPoint.media
        if (photos.isEmpty()) {

            @SuppressLint("InflateParams")
            val view = layoutInflater.inflate(R.layout.hos_pdf_dvir_photos, null)

            val noImageMessage = view.findViewById<TextView>(R.id.dvirNoImageLegend)
            val imageContainer =
                view.findViewById<LinearLayout>(R.id.imageContainer)
            imageContainer.visibility = GONE
            noImageMessage.visibility = VISIBLE

            pdfDocument.addView(view)

        } else {

            // imageCount counts photos in the current row and resets when a row is added;
            // localImageCount counts all photos and detects the last one. Example with six photos:
            // photos 1 to 4 fill a row that is added with its divider hidden, then photos 5 and 6
            // form a second row that is added with the divider shown.
            var view: View? = null
            var imageCount = 0
            var localImageCount = 0
            for (photo in photos) {

                imageCount++
                localImageCount++

                if (view == null) {
                    @SuppressLint("InflateParams")
                    view = layoutInflater.inflate(R.layout.hos_pdf_dvir_photos, null)
                }

                @SuppressLint("InflateParams")
                val photoView =
                    layoutInflater.inflate(R.layout.hos_pdf_dvir_photo, null)

                val photoImageView = photoView.findViewById<ImageView>(R.id.dvirPointPhoto)

                val localView = view!!
                val imageContainer =
                    localView.findViewById<LinearLayout>(R.id.imageContainer)

                // Each photo is decoded at the device's compression quality and turned by the
                // rotation MediaHelper reads from it before it is displayed.
                val rotation = MediaHelper.getRotation(photo)
                photoImageView.setImageBitmap(MediaHelper.rotate(photo.toBitmap(devicePrefs.getImageCompressionQuality()), rotation))

                imageContainer.addView(photoView)

                // A row is added once it holds four photos or the last photo has been placed.
                if (imageCount != 4 && localImageCount != photos.size) continue

                localView.findViewById<View>(R.id.dvirImageDivider).visibility =
                    if (localImageCount == photos.size) VISIBLE else GONE

                pdfDocument.addView(localView)

                view = null
                imageCount = 0
            }
        }
    }

    /**
     * Maps each tri-state value to its checklist icon; the finish section reuses the same checked
     * icon for the condition tick.
     */
    @DrawableRes
    private fun getTriStateValueResId(value: TriStateValue): Int {
        return when (value) {
            TriStateValue.PASSED -> R.drawable.insp_checked
            TriStateValue.DEFECTIVE -> R.drawable.insp_xmarked
            TriStateValue.NA -> R.drawable.insp_na
            TriStateValue.NEUTRAL -> R.drawable.insp_neutral
        }
    }

    /**
     * Returns the names of resolved equipment of the given type, joined by commas without spaces.
     * Forms with no id, or with an id that no longer resolves, are skipped, so the result can be
     * empty.
     */
    private fun getAssetNamesFromDvir(dvir: Dvir, type: AssetType): String {
        return dvir.dvirForms.asSequence()
            .filter { dvirForm -> dvirForm.equipmentId != null }
            .mapNotNull { dvirForm ->
                equipmentUtil.getEquipmentById(dvirForm.equipmentId)
            }
            .filter { equipment -> equipment.assetType == type }
            .joinToString(",") { equipment -> equipment.name }
    }

    /**
     * Yields one plate-and-state pair for each resolved equipment of the type, using empty strings
     * when either part is missing, so mapNotNull never drops an item. The sequence is lazy, and
     * the equipment lookups run again each time it is iterated.
     */
    private fun getAssetLicensePlateFromDvir(dvir: Dvir, type: AssetType): Sequence<Pair<String, String>> {
        return dvir.dvirForms.asSequence()
            .filter { dvirForm -> dvirForm.equipmentId != null }
            .mapNotNull { dvirForm ->
                equipmentUtil.getEquipmentById(dvirForm.equipmentId)
            }
            .filter { equipment -> equipment.assetType == type }
            .mapNotNull { equipment ->
                val licensePlate = equipment.licensePlate ?: ""
                val licensePlateState = equipment.licensePlateState?.stateName ?: ""
                licensePlate to licensePlateState
            }
    }

    /**
     * Returns the asset type of the first form whose equipment resolves and has a type, or null
     * when none does.
     */
    private fun getAssetTypeFromDvir(dvir: Dvir): AssetType? {
        return dvir.dvirForms.asSequence()
            .filter { dvirForm -> dvirForm.equipmentId != null }
            .mapNotNull { dvirForm ->
                equipmentUtil.getEquipmentById(dvirForm.equipmentId)
            }
            .mapNotNull { equipment -> equipment.assetType }
            .firstOrNull()
    }

    /**
     * Same filtering as getAssetNamesFromDvir, but joins VINs, with a missing VIN as an empty
     * string.
     */
    private fun getAssetVinsFromDvir(dvir: Dvir, type: AssetType): String {
        return dvir.dvirForms.asSequence()
            .filter { dvirForm -> dvirForm.equipmentId != null }
            .mapNotNull { dvirForm ->
                equipmentUtil.getEquipmentById(dvirForm.equipmentId)
            }
            .filter { equipment -> equipment.assetType == type }
            .joinToString(",") { equipment -> equipment.vin ?: "" }
    }

    /**
     * Equality and hash use only the area name, so indexOf in mapPdfDvirModels finds an existing
     * area whatever points it has collected.
     */
    private inner class PdfDvirAreaModel(val areaName: String) {

        /**
         * Points in first-seen order, later drawn two to a row.
         */
        val pdfDvirPointModelList = ArrayList<PdfDvirPointModel>()

        override fun equals(other: Any?): Boolean {
            if (other !is PdfDvirAreaModel) return false
            if (other === this) return true
            return this.areaName == other.areaName
        }

        override fun hashCode(): Int {
            return this.areaName.hashCode()
        }
    }

    /**
     * Like the area model, equality uses only the point name, so the values map plays no part in
     * lookups.
     */
    private inner class PdfDvirPointModel(val pointName: String) {

        /**
         * One entry for each inspector type that has reported this point.
         */
        val values = HashMap<InspectorType, PdfDvirPointValue>()

        override fun equals(other: Any?): Boolean {
            if (other !is PdfDvirPointModel) return false
            if (other === this) return true
            return this.pointName == other.pointName
        }

        override fun hashCode(): Int {
            return this.pointName.hashCode()
        }
    }

    /**
     * Each slot starts as NEUTRAL, so an inspection type with no data draws the neutral icon.
     */
    private inner class PdfDvirPointValue {
        var preTripValue = TriStateValue.NEUTRAL
        var postTripValue = TriStateValue.NEUTRAL
        var adhocValue = TriStateValue.NEUTRAL
    }
}
