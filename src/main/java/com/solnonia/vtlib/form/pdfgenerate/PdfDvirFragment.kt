/*
 * The host sets a listener and then calls generatePdf with a certified DVIR. The session belonging
 * to the DVIR's user is looked up, with the fragment's own session as the fallback. That session's
 * preference picks the HTML or the classic creator. The creator runs on the IO dispatcher, and the
 * outcome is reported on the main dispatcher.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.TAG
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Headless fragment that writes a certified DVIR's PDF in the background, in the generation mode
 * the driver chose, and then tells its listener on the main thread.
 */
class PdfDvirFragment : VtFragment() {

    /**
     * For each generatePdf call, exactly one of these runs, and only when a listener is set at
     * that moment.
     */
    interface PdfGeneratorListener {
        fun onPdfGenerationComplete(certifiedDvir: Dvir)
        fun onPdfGenerationFailed(failedCertifyDvir: Dvir)
    }

    @Inject internal lateinit var accountGeneral: AccountGeneral
    @Inject internal lateinit var dvirHtmlPdfCreator: DvirHtmlPdfCreator
    @Inject internal lateinit var dvirPdfCreator: DvirPdfCreator
    @Inject internal lateinit var equipmentUtil: EquipmentUtil

    private var listener: PdfGeneratorListener? = null

    /**
     * The listener is read when the job finishes, not when it starts, so the most recently set one
     * is notified.
     */
    fun setListener(listener: PdfGeneratorListener) {
        this.listener = listener
    }

    /**
     * Injection happens before super.onAttach so that the fields are set before any use.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, together with its listener, across configuration changes.
        retainInstance = true
    }

    fun generatePdf(dvir: Dvir) {
        // The DVIR's own driver, who may be a co-driver in the background.
        val session = accountGeneral.getAccountByUserServerId(dvir.userServerId)
            ?.let { appState.getUserSessionByAccountName(it.name) } ?: userSession
        applicationScope.launch(dispatcherProvider.main) {
            try {
                withContext(dispatcherProvider.io) {
                    val daily = session.driverDailyCache.getDaily(dvir.startTime)
                    // The mode comes from the DVIR driver's preferences, not from the foreground
                    // user's.
                    if (session.userPrefs.pdfGenerationMode == AbstractPdfCreator.PdfGenerationMode.OPTIMIZED) {
                        dvirHtmlPdfCreator.forwardToGeneratePdf(daily, session, listOf(dvir))
                    } else {
                        // The flag stays set on the creator object, so it is reset before every
                        // classic run.
                        dvirPdfCreator.appendToDaily = false
                        dvirPdfCreator.forwardToGeneratePdf(daily, session, listOf(dvir))
                    }
                }
                // withContext has returned, so this runs back on the main dispatcher.
                listener?.onPdfGenerationComplete(dvir)
            } catch (e: Exception) {
                Log.e(TAG, "DVIR PDF generation failed", e)
                crashlytics.recordException(e)
                listener?.onPdfGenerationFailed(dvir)
            }
        }
    }

    companion object {
        fun newInstance() = PdfDvirFragment()
    }
}
