package com.solnonia.vtlib.form.pdfgenerate

import android.print.PdfPrint
import android.webkit.WebView
import android.webkit.WebViewClient
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.File

/**
 * Prints the page into [pdfFile] once it has loaded, and reports through [result]: true when the
 * file was written, false when printing failed.
 */
class DailyLogWebViewClient(
    private val creator: AbstractPdfCreator,
    private val pdfFile: File,
    private val result: PublishSubject<Boolean>
) : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String?) {
        creator.createWebPrintJob(view, pdfFile, object : PdfPrint.PdfPrintListener {
            override fun onSuccess(file: File) = result.onNext(true)
            override fun onFailure(error: CharSequence?) = result.onNext(false)
        })
    }
}

/** The DVIR pages are printed the same way as the daily log. */
typealias DvirWebViewClient = DailyLogWebViewClient
