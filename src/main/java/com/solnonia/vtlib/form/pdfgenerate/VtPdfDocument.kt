package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.graphics.pdf.PdfDocument
import android.view.LayoutInflater
import android.view.View
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.withContext

/**
 * A PDF built from views stacked top to bottom. Each view is laid out [VIEW_WIDTH] pixels wide and
 * scaled onto the page; a view that no longer fits starts the next page. Pages are US Letter
 * unless [pageInfo] gives another size.
 */
class VtPdfDocument(
    context: Context,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    pageInfo: PdfDocument.PageInfo?
) {
    private val pageWidth = pageInfo?.pageWidth ?: 612
    private val pageHeight = pageInfo?.pageHeight ?: 792
    private val layoutInflater = LayoutInflater.from(context)
    private val document = PdfDocument()
    private val scale = (pageWidth - 2 * MARGIN) / VIEW_WIDTH.toFloat()
    private val pageViewHeight = ((pageHeight - 2 * MARGIN) / scale).toInt()
    private var page: PdfDocument.Page? = null
    private var pageCount = 0
    private var top = 0

    /**
     * Draws the view below the previous one. When it starts a new page and [headerLayoutId] is
     * given, that layout (a table's header) is drawn first on the new page.
     */
    fun addView(view: View, headerLayoutId: Int? = null) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(VIEW_WIDTH, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        if (page == null || (top > 0 && top + view.measuredHeight > pageViewHeight)) {
            newPage()
            page = document.startPage(PdfDocument.PageInfo.Builder(pageWidth, pageHeight, ++pageCount).create())
            if (headerLayoutId != null) addView(layoutInflater.inflate(headerLayoutId, null))
        }
        val canvas = page!!.canvas
        canvas.save()
        canvas.translate(MARGIN.toFloat(), MARGIN.toFloat())
        canvas.scale(scale, scale)
        canvas.translate(0f, top.toFloat())
        view.draw(canvas)
        canvas.restore()
        top += view.measuredHeight
    }

    /** Ends the current page; the next view starts a new one. */
    fun newPage() {
        page?.let { document.finishPage(it) }
        page = null
        top = 0
    }

    suspend fun writeToFile(file: File) = withContext(dispatcherProvider.io) {
        try {
            newPage()
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { document.writeTo(it) }
        } finally {
            document.close()
        }
    }

    private companion object {
        const val VIEW_WIDTH = 1000
        const val MARGIN = 18
    }
}
