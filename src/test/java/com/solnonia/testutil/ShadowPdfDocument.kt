/*
 * Records a document's text instead of rendering it. startPage hands out a Page wrapped around a
 * fresh TextCanvas, finishPage files that page's info and canvas in order, and writeTo turns the
 * filed list into numbered PDF objects. Calls must go startPage/finishPage in pairs, then writeTo,
 * then close. Only one page may be open at a time (held in current), and the closed flag rejects
 * any call after close.
 */
package com.solnonia.testutil

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.OutputStream
import java.util.Locale

/**
 * PdfDocument for tests: Robolectric has no native PDF document (startPage says "document is
 * closed!"). Each page's canvas keeps the text drawn on it, placed through the canvas's translations
 * and scales, and writeTo writes a plain PDF with one page per finished page and that text in
 * Helvetica. Registered in robolectric.properties.
 */
@Implements(PdfDocument::class)
class ShadowPdfDocument {
    @RealObject
    private lateinit var real: PdfDocument
    /**
     * Finished pages in finishing order; that order sets their object numbers and page order in
     * writeTo.
     */
    private val pages = mutableListOf<Pair<PdfDocument.PageInfo, TextCanvas>>()
    /**
     * The page from the last startPage, and null between pages; startPage and writeTo both refuse
     * to run while it is set.
     */
    private var current: PdfDocument.Page? = null
    private var closed = false

    @Implementation
    protected fun startPage(pageInfo: PdfDocument.PageInfo): PdfDocument.Page {
        check(!closed) { "document is closed!" }
        check(current == null) { "current page not finished!" }
        // Page's constructor is called by reflection with a TextCanvas, which finishPage later
        // casts back to read its texts.
        return ReflectionHelpers.callConstructor(
            PdfDocument.Page::class.java,
            ClassParameter.from(Canvas::class.java, TextCanvas()),
            ClassParameter.from(PdfDocument.PageInfo::class.java, pageInfo)
        ).also { current = it }
    }

    @Implementation
    protected fun finishPage(page: PdfDocument.Page) {
        check(!closed) { "document is closed!" }
        // Only the page from the last startPage is accepted, compared by identity.
        require(page === current) { "invalid page" }
        pages += page.info to page.canvas as TextCanvas
        current = null
    }

    @Implementation
    protected fun writeTo(out: OutputStream) {
        check(!closed) { "document is closed!" }
        check(current == null) { "current page not finished!" }
        // Object numbers are list positions plus one: 1 the catalog, 2 a placeholder for the page
        // tree (filled in once the kids are known), 3 the font. Each page then adds its content
        // stream and its page object; for the first page these are 4 and 5. The /Contents
        // reference is built while the list holds 4 objects, and the kid reference after the page
        // is added.
        val objects = mutableListOf("<< /Type /Catalog /Pages 2 0 R >>", "", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
        // PDF's origin is bottom-left, so the canvas's top-down y becomes pageHeight - y.
        val kids = pages.map { (info, canvas) ->
            val content = canvas.texts.joinToString("\n") { (x, y, size, text) ->
                String.format(Locale.ROOT, "BT /F1 %.2f Tf %.2f %.2f Td (%s) Tj ET", size, x, info.pageHeight - y, escape(text))
            }
            // Length counts Latin-1 bytes, the encoding the whole file is written in, so it
            // matches the stream's bytes.
            objects += "<< /Length ${content.toByteArray(Charsets.ISO_8859_1).size} >>\nstream\n$content\nendstream"
            objects += "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 ${info.pageWidth} ${info.pageHeight}] " +
                "/Resources << /Font << /F1 3 0 R >> >> /Contents ${objects.size} 0 R >>"
            "${objects.size} 0 R"
        }
        // With no finished pages the tree has empty Kids and /Count 0.
        objects[1] = "<< /Type /Pages /Kids [${kids.joinToString(" ")}] /Count ${kids.size} >>"
        val pdf = StringBuilder("%PDF-1.4\n")
        // Each offset is taken before its object is appended. Every character is one Latin-1 byte
        // (escape turns anything above 255 into '?'), so string length equals byte offset.
        val offsets = objects.mapIndexed { i, body ->
            pdf.length.also { pdf.append("${i + 1} 0 obj\n$body\nendobj\n") }
        }
        val xref = pdf.length
        // Entry 0 is the free-list head. Each entry is 20 bytes: a ten-digit offset, a generation
        // and a flag.
        pdf.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { pdf.append("%010d 00000 n \n".format(it)) }
        pdf.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        out.write(pdf.toString().toByteArray(Charsets.ISO_8859_1))
    }

    @Implementation
    protected fun close() {
        // The real close never runs, so the real object's close guard is closed here and does not
        // report the document as left open.
        closed = true
        ReflectionHelpers.callInstanceMethod<Any>(ReflectionHelpers.getField(real, "mCloseGuard"), "close")
    }

    /** Text a PDF literal string can hold: Latin-1, with its delimiters escaped. */
    private fun escape(text: String) = text.map { if (it.code > 255) '?' else it }.joinToString("")
        .replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")

    /** A canvas that keeps what text is drawn where (page points, top-left origin) and in what size. */
    private class TextCanvas : Canvas() {
        val texts = mutableListOf<Text>()
        // Only scale and translation are tracked; rotations and skews leave positions unchanged.
        private var matrix = floatArrayOf(1f, 1f, 0f, 0f) // scale x, scale y, translate x, translate y
        private val saved = mutableListOf<FloatArray>()

        data class Text(val x: Float, val y: Float, val size: Float, val text: String)

        private companion object {
            const val LIMIT = 1 shl 20
            const val DEFAULT_TEXT_SIZE = 14f // a paint's size where the legacy graphics keep none
        }

        /** As Canvas.save: the count before saving, which restoreToCount takes back to. */
        private fun push(): Int = saveCount.also { saved += matrix.copyOf() }

        override fun save() = push()
        override fun saveLayer(bounds: android.graphics.RectF?, paint: Paint?, saveFlags: Int) = push()
        override fun saveLayer(bounds: android.graphics.RectF?, paint: Paint?) = push()
        override fun saveLayer(left: Float, top: Float, right: Float, bottom: Float, paint: Paint?, saveFlags: Int) = push()
        override fun saveLayer(left: Float, top: Float, right: Float, bottom: Float, paint: Paint?) = push()
        override fun saveLayerAlpha(bounds: android.graphics.RectF?, alpha: Int, saveFlags: Int) = push()
        override fun saveLayerAlpha(bounds: android.graphics.RectF?, alpha: Int) = push()
        override fun saveLayerAlpha(left: Float, top: Float, right: Float, bottom: Float, alpha: Int, saveFlags: Int) = push()
        override fun saveLayerAlpha(left: Float, top: Float, right: Float, bottom: Float, alpha: Int) = push()
        // One more than the stack depth, as a fresh Canvas reports a save count of 1.
        override fun getSaveCount() = saved.size + 1
        // Pops exactly one entry: at depth 2, restoreToCount(2) pops once, back to depth 1.
        override fun restore() = restoreToCount(saved.size)
        override fun restoreToCount(saveCount: Int) {
            // Pops until the stack is shorter than saveCount; 0 is treated as 1. Example: save
            // returns 1 at depth 0, and restoreToCount(1) empties the stack, bringing back the
            // matrix from before that save.
            while (saved.size >= maxOf(saveCount, 1)) matrix = saved.removeAt(saved.size - 1)
        }

        override fun translate(dx: Float, dy: Float) {
            // A translation is scaled by the current scale: after scale(2, 2), translate(10, 0)
            // moves x by 20.
            matrix[2] += matrix[0] * dx
            matrix[3] += matrix[1] * dy
        }

        override fun scale(sx: Float, sy: Float) {
            // Scaling changes how later translations and points are placed, not translations
            // already applied.
            matrix[0] *= sx
            matrix[1] *= sy
        }

        /** The whole plane: what a view draws is kept, wherever it lands (Layout draws only the lines in the clip). */
        override fun getClipBounds(bounds: android.graphics.Rect?): Boolean {
            bounds?.set(-LIMIT, -LIMIT, LIMIT, LIMIT)
            return true
        }

        private fun add(text: CharSequence, x: Float, y: Float, paint: Paint) {
            // Blank text is dropped. A point maps as scale * coordinate + translation. A size of 0
            // falls back to 14, and a y scale of 2 then gives 28.
            if (text.isNotBlank()) texts += Text(matrix[0] * x + matrix[2], matrix[1] * y + matrix[3], (paint.textSize.takeIf { it > 0 } ?: DEFAULT_TEXT_SIZE) * matrix[1], text.toString())
        }

        // Every drawText and drawTextRun overload reduces its range to a string and goes through
        // add.
        override fun drawText(text: String, x: Float, y: Float, paint: Paint) = add(text, x, y, paint)
        override fun drawText(text: String, start: Int, end: Int, x: Float, y: Float, paint: Paint) = add(text.substring(start, end), x, y, paint)
        override fun drawText(text: CharSequence, start: Int, end: Int, x: Float, y: Float, paint: Paint) = add(text.subSequence(start, end), x, y, paint)
        override fun drawText(text: CharArray, index: Int, count: Int, x: Float, y: Float, paint: Paint) = add(String(text, index, count), x, y, paint)
        override fun drawTextRun(text: CharSequence, start: Int, end: Int, contextStart: Int, contextEnd: Int, x: Float, y: Float, isRtl: Boolean, paint: Paint) =
            add(text.subSequence(start, end), x, y, paint)
        override fun drawTextRun(text: CharArray, index: Int, count: Int, contextIndex: Int, contextCount: Int, x: Float, y: Float, isRtl: Boolean, paint: Paint) =
            add(String(text, index, count), x, y, paint)
    }
}
