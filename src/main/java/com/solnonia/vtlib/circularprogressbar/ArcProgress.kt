/*
 * Every public setter invalidates, so the next frame redraws from the current fields. onDraw
 * reuses one Paint and one RectF rather than creating them per frame. The dial is laid out in a
 * square whose side is the smaller view dimension, anchored at the top-left.
 */
package com.solnonia.vtlib.circularprogressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A clock dial: an open arc filled in proportion to progress/max, the value text in its middle
 * (with an optional suffix) and a caption below. A disabled dial (state 0) draws its arc grey.
 */
class ArcProgress(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var max = 100
        set(value) { field = value; invalidate() }
    var progress = 0
        set(value) { field = value; invalidate() }
    var finishedStrokeColor = Color.GREEN
        set(value) { field = value; invalidate() }
    var textColor = Color.DKGRAY
        set(value) { field = value; invalidate() }
    var valueText = ""
        set(value) { field = value; invalidate() }
    var bottomSubtext = ""
        set(value) { field = value; invalidate() }

    /** 1 while the clock runs, 0 while it is stopped. */
    var state = 1
        /**
         * Changed only through setState.
         */
        private set

    private var suffixText = ""
    private var showSuffix = false
    /**
     * 10 dp, converted to pixels once at construction.
     */
    private val strokeWidth = 10f * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeCap = Paint.Cap.ROUND }
    private val oval = RectF()

    fun setState(running: Boolean) {
        state = if (running) 1 else 0
        invalidate()
    }

    fun setSuffixDisplay(show: Boolean) {
        showSuffix = show
        invalidate()
    }

    fun setSuffixText(text: String) {
        suffixText = text
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = minOf(width, height).toFloat()
        // Inset by half the stroke width so that the stroke's outer edge stays inside the square.
        oval.set(strokeWidth / 2, strokeWidth / 2, size - strokeWidth / 2, size - strokeWidth / 2)
        // Progress is clamped to 0..max. With max 100, progress 25 gives 270*25/100 = 67.5
        // degrees, and progress 150 gives the full 270. Max 0 gives 0 and avoids a division by
        // zero.
        val finishedSweep = if (max > 0) ARC_ANGLE * progress.coerceIn(0, max) / max else 0f
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.color = UNFINISHED_COLOR
        canvas.drawArc(oval, START_ANGLE, ARC_ANGLE, false, paint)
        paint.color = if (state == 1) finishedStrokeColor else UNFINISHED_COLOR
        // The filled part ends at 135+270 = 405 degrees, the bottom right, and reaches back by the
        // sweep, so it grows from that end.
        canvas.drawArc(oval, START_ANGLE + ARC_ANGLE - finishedSweep, finishedSweep, false, paint)

        paint.style = Paint.Style.FILL
        paint.color = textColor
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = size / 5
        val text = if (showSuffix) valueText + suffixText else valueText
        // The baseline sits a third of the text size below the centre, which roughly centres the
        // text vertically.
        canvas.drawText(text, size / 2, size / 2 + paint.textSize / 3, paint)
        paint.textSize = size / 10
        canvas.drawText(bottomSubtext, size / 2, size - paint.textSize, paint)
    }

    companion object {
        private const val START_ANGLE = 135f
        private const val ARC_ANGLE = 270f
        private const val UNFINISHED_COLOR = Color.LTGRAY
    }
}
