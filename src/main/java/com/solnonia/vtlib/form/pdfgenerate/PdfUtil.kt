package com.solnonia.vtlib.form.pdfgenerate

import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Base64
import android.view.View
import java.io.ByteArrayOutputStream

class PdfUtil(val appName: String) {

    companion object {
        /** Draws a measured and laid-out view into a bitmap of its size. */
        fun loadBitmapFromView(view: View): Bitmap {
            val bitmap = Bitmap.createBitmap(
                maxOf(view.measuredWidth, 1),
                maxOf(view.measuredHeight, 1),
                Bitmap.Config.ARGB_8888
            )
            view.draw(Canvas(bitmap))
            return bitmap
        }

        /** The bitmap as base64 PNG, for data URIs; an empty string for no bitmap. */
        fun bitMapToString(bitmap: Bitmap?, withLineBreaks: Boolean): String {
            if (bitmap == null) return ""
            val bytes = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes)
            return Base64.encodeToString(bytes.toByteArray(), if (withLineBreaks) Base64.DEFAULT else Base64.NO_WRAP)
        }
    }
}
