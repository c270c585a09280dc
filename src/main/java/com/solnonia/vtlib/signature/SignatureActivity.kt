/*
 * Collects a finger-drawn signature and hands it back to the calling activity as a result. The
 * activity builds a SignaturePad view in code, puts it in the layout's container, and wires Clear
 * to wipe the pad and Save to render it to a PNG, base64-encode it and finish. Each touch adds to
 * the pad's single Path, and each redraw paints white and then that path.
 */
package com.solnonia.vtlib.signature

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Bundle
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtAppCompatActivity
import java.io.ByteArrayOutputStream

/**
 * The driver signs with a finger. Save returns the signature as a base64 PNG under
 * EXTRA_SIGNATURE_RESULT_KEY; leaving without signing returns RESULT_CANCELED.
 */
class SignatureActivity : VtAppCompatActivity() {

    private lateinit var signaturePad: SignaturePad

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signature)
        // The pad is created in code rather than inflated, so activity_signature only has to
        // supply the empty signaturePadContainer.
        signaturePad = SignaturePad(this)
        findViewById<FrameLayout>(R.id.signaturePadContainer).addView(signaturePad)
        findViewById<View>(R.id.signatureClearBtn).setOnClickListener { signaturePad.clear() }
        findViewById<View>(R.id.signatureSaveBtn).setOnClickListener {
            // An empty pad answers Save with RESULT_CANCELED and no extra, the same result as
            // backing out.
            if (signaturePad.isEmpty) {
                setResult(Activity.RESULT_CANCELED)
            } else {
                val bytes = ByteArrayOutputStream()
                // PNG is lossless, so the quality argument of 100 does not change the pixels.
                signaturePad.toBitmap().compress(Bitmap.CompressFormat.PNG, 100, bytes)
                // NO_WRAP keeps the base64 text on one line, with no line breaks inserted into the
                // extra.
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("EXTRA_SIGNATURE_RESULT_KEY", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
                )
            }
            // Both branches finish, so Save always closes the screen.
            finish()
        }
    }

    /** Draws the strokes of the finger in black on white. */
    private class SignaturePad(context: Context) : View(context) {
        /**
         * One Path holds every stroke; each ACTION_DOWN starts a new subpath inside it instead of
         * a new object.
         */
        private val path = Path()
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = Paint.Style.STROKE
            strokeWidth = 6f
        }

        /**
         * Clear resets this path, so after Clear the pad counts as empty again.
         */
        val isEmpty: Boolean get() = path.isEmpty

        fun clear() {
            path.reset()
            invalidate()
        }

        /**
         * The bitmap takes the view's laid-out size, and draw() runs onDraw into it, so the white
         * background and the strokes both end up in the PNG.
         */
        fun toBitmap(): Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }

        override fun onDraw(canvas: Canvas) {
            canvas.drawColor(Color.WHITE)
            canvas.drawPath(path, paint)
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.action) {
                // Other actions, ACTION_UP among them, add nothing; the last MOVE point ends the
                // stroke.
                MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
                MotionEvent.ACTION_MOVE -> path.lineTo(event.x, event.y)
            }
            invalidate()
            // Returning true claims the gesture, so the MOVE events that follow the DOWN keep
            // arriving here.
            return true
        }
    }
}
