/*
 * Builds PDF reports from HTML templates and from log-grid charts drawn to bitmaps. A subclass
 * implements generatePdf, and setLocaleAndGeneratePdf runs it once with an English, themed
 * context. If Canadian French is the selected language, it runs it a second time with a context
 * from a LocaleHelper.setLocale call that passes no explicit locale. The shared appContext and
 * layoutInflater are replaced between the two runs, so generatePdf should read them freshly each
 * time. Helpers load assets, write HTML and images into the cache directory, and print a WebView
 * to a PDF file.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.print.PdfPrint
import android.print.PrintAttributes
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout

import com.solnonia.drivertraq.grid.GridView
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.UserUtils

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.coroutines.CoroutineScope

abstract class AbstractPdfCreator(
    var appContext: Context,
    val appUtils: AppUtils,
    val acctPropUtil: AccountPropertyUtil,
    applicationScope: CoroutineScope,
    val applicationState: ApplicationState,
    val devicePrefs: VtDevicePreferences,
    val dispatcherProvider: CoroutineDispatcherProvider,
    val driverDailyUtil: DriverDailyUtil,
    val dvirUtil: DvirUtil,
    val equipmentUtil: EquipmentUtil,
    val userUtil: UserUtils
) {

    /**
     * getLabels returns one label per constant, in declaration order, looked up by resource name,
     * e.g. LEGACY_label, with mode.name also passed.
     */
    enum class PdfGenerationMode {
        LEGACY,
        OPTIMIZED;

        private val labelResourceName = "${name}_label"

        companion object {
            fun getLabels(context: Context): List<String> = values().map { mode ->
                AppUtils.getStringResourceByName(
                    context,
                    mode.labelResourceName,
                    mode.name
                )
            }
        }
    }

    /**
     * The JvmName overrides rename the property accessors so they don't clash on the JVM with the
     * explicit isLogbook() and setLogbook(Boolean) functions below, which have the same
     * signatures.
     */
    @get:JvmName("isLogbookValue") @set:JvmName("setLogbookValue")
    protected var isLogbook = false
    /**
     * This and layoutInflater are assigned only in setLocaleAndGeneratePdf, and reading either
     * before that call throws.
     */
    protected lateinit var regulationMode: RegulationMode
    protected lateinit var layoutInflater: LayoutInflater

    /**
     * Engine hours use one decimal, truncated rather than rounded, with US symbols so the
     * separator stays a dot in French: 1234.56 gives "1234.5" and 0.99 gives "0.9".
     */
    protected val engineHrsFormatter = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US)).apply {
        roundingMode = RoundingMode.DOWN
    }

    protected abstract suspend fun generatePdf()

    protected suspend fun setLocaleAndGeneratePdf() {
        appContext.setTheme(devicePrefs.themeResId)

        val selectedVehicle = applicationState.selectedVehicle
        // With no selected vehicle the mode defaults to ELD, which makes isLogbook false.
        regulationMode = selectedVehicle?.regulationMode ?: RegulationMode.ELD
        isLogbook = (regulationMode == RegulationMode.AOBRD || regulationMode == RegulationMode.LOGBOOK)
        // step 1: generate pdf in English

        val locale = LocaleHelper.setLocale(
            appContext.applicationContext,
            null,
            devicePrefs,
            VtLanguage.ENGLISH.locale
        )!!
        // The !! throws if LocaleHelper.setLocale returns null.
        appContext = locale

        // The localized context is wrapped so views inflated from it use devicePrefs.themeResId.
        appContext = ContextThemeWrapper(appContext, devicePrefs.themeResId)
        layoutInflater = LayoutInflater.from(appContext)

        generatePdf()

        // step 2: generate pdf again in Canadian French if that language is selected
        val language =
            if (devicePrefs.isRoadsideInspectionMode) devicePrefs.roadsideScreenVtLanguage
            else devicePrefs.appVtLanguage

        // In roadside inspection mode the roadside screen language decides, otherwise the app
        // language does; any language other than Canadian French yields only the English run.
        if (language == VtLanguage.CANADA_FRENCH) {
            appContext =
                LocaleHelper.setLocale(appContext.applicationContext, null, devicePrefs)!!
            appContext = ContextThemeWrapper(appContext, devicePrefs.themeResId)
            layoutInflater = LayoutInflater.from(appContext)
            generatePdf()
        }
    }

    /**
     * The language is read from the first locale of the current appContext, so it reflects
     * whichever pass is running.
     */
    protected val currentLanguage: VtLanguage get() {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            VtLanguage.fromLocale(
                appContext,
                appContext.resources.configuration.locales.get(0)
            )
        } else {
            @Suppress("DEPRECATION")
            VtLanguage.fromLocale(appContext, appContext.resources.configuration.locale)
        }
    }

    protected fun isLogbook() = isLogbook

    protected fun setLogbook(isLogbook: Boolean) {
        this.isLogbook = isLogbook
    }

    /**
     * The grid is drawn off-screen at a fixed 300 px height inside a vertical wrapper requested at
     * 1000 px wide.
     */
    @Throws(FileNotFoundException::class)
    protected fun createBitmapChart(
        userSession: IUserSession,
        logDate: LocalDate,
        rulesEnabled: Boolean = false
    ): Bitmap {
        val wrapper = LinearLayout(appContext)
        wrapper.orientation = LinearLayout.VERTICAL
        wrapper.layoutParams = ViewGroup.LayoutParams(1000, ViewGroup.LayoutParams.WRAP_CONTENT)
        val gridView = GridView(appContext)
        val gvParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300)
        gridView.layoutParams = gvParams
        gridView.set(userSession, logDate)
        // Editing markers, event numbers, excluded-drive events and violations are turned off,
        // leaving a print-only chart.
        gridView.autoAdjustStrokeAndTextSizes(false)
        gridView.omitEditableAutoDrivingTimeMarker()
        gridView.omitEventNumbersAtBottom()
        gridView.omitExcludeDriveTimeEvents()
        gridView.omitViolations()

        if (rulesEnabled) {
            gridView.forceDrawLineToEnd()
        }

        gridView.invalidate()
        wrapper.addView(gridView)

        wrapper.isDrawingCacheEnabled = true
        // The wrapper is never attached to a window, so it must be measured and laid out by hand;
        // without this its size stays zero and the bitmap has nothing to show.
        wrapper.measure(
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            ), View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            )
        )
        wrapper.layout(0, 0, wrapper.measuredWidth, wrapper.measuredHeight)
        wrapper.buildDrawingCache(true)

        return PdfUtil.loadBitmapFromView(wrapper)
    }

    /**
     * Reads PdfTemplates/<name>.css from assets. The buffer is sized by available() and filled by
     * one read, then decoded with the platform default charset. A missing asset throws an
     * IOException.
     */
    fun getStringCss(forCss: String): String {
        val inputStream = appContext.assets.open("PdfTemplates/$forCss.css")
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        inputStream.close()

        return String(buffer)
    }

    /**
     * Same reading scheme as getStringCss, but for PdfTemplates/<name>.html.
     */
    fun getStringHtmlTemplate(forTemplate: String): String {
        val inputStream = appContext.assets.open("PdfTemplates/$forTemplate.html")
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        inputStream.close()

        return String(buffer)
    }

    fun createWebPrintJob(
        webView: WebView,
        destinationFile: File,
        callback: PdfPrint.PdfPrintListener
    ) {
        // The output is US Letter at 300 dpi with no margins.
        val attributes = PrintAttributes.Builder()
            .setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
            .setResolution(PrintAttributes.Resolution("pdf", "pdf", 300, 300))
            .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
            .build()

        val print = PdfPrint(attributes)
        val printAdapter = webView.createPrintDocumentAdapter()
        print.print(printAdapter, destinationFile, callback)
    }

    /**
     * The logo and inspection icons are placed in cacheDir first, beside temp.html. Each call
     * reuses the same file name, and FileOutputStream truncates any earlier content.
     */
    fun storeContentToTempHtmlFile(htmlContent: String): File {
        copyResourceImagesToCache()

        val file = File(appContext.cacheDir, "temp.html")
        file.createNewFile()
        val fos = FileOutputStream(file)
        val osw = OutputStreamWriter(fos)
        osw.append(htmlContent)
        // Closing the writer also flushes the encoded text into fos.
        osw.close()

        fos.flush()
        fos.close()
        return file
    }

    private fun copyResourceImagesToCache() {
        saveBitmapToFile("logo.png", R.drawable.ic_logo_large)
        saveBitmapToFile("insp_checked.png", R.drawable.insp_checked)
        saveBitmapToFile("insp_xmarked.png", R.drawable.insp_xmarked)
        saveBitmapToFile("insp_na.png", R.drawable.insp_na)
        saveBitmapToFile("insp_neutral.png", R.drawable.insp_neutral)
    }

    /**
     * A file that already exists is left untouched, so a changed drawable is not recopied while
     * the cached copy remains. Quality 100 has no effect for PNG, which is lossless.
     */
    private fun saveBitmapToFile(fileName: String, resourceId: Int) {
        val file = File(appContext.cacheDir, fileName)
        if (file.exists()) return
        file.createNewFile()
        val fos = FileOutputStream(file)
        val bitmap = BitmapFactory.decodeResource(appContext.resources, resourceId)
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        fos.flush()
        fos.close()
    }
}
