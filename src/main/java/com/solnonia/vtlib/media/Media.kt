/*
 * Model for a photo or video file kept by absolute path, with an optional reference id. It gives
 * the file name and a bitmap loader that downsamples to a pixel budget.
 */
package com.solnonia.vtlib.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import com.solnonia.vtlib.model.impl.Model

open class Media : Model {

    enum class VtMediaType {
        PHOTO, VIDEO
    }

    var modelReferenceId: Long = 0L
    var absolutePath = ""
    private var type = VtMediaType.PHOTO

    constructor() : super()

    constructor(modelReferenceId: Long, mediaUri: Uri, type: VtMediaType) : super() {
        this.modelReferenceId = modelReferenceId
        // A Uri with no path throws here.
        absolutePath = mediaUri.path!!
        this.type = type
    }

    constructor(mediaUri: Uri) : super() {
        absolutePath = mediaUri.path!!
    }

    val name: String get() {
        // With no slash, lastIndexOf gives -1, so the whole path is returned.
        val i = absolutePath.lastIndexOf("/") + 1
        return absolutePath.substring(i)
    }

    fun toBitmap(maxPixels : Int) : Bitmap? {

        // figure out how much we want to reduce the image
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // Bounds-only decode returns no bitmap; it only fills outWidth and outHeight.
        BitmapFactory.decodeFile(absolutePath, options)

        val imageSize = (options.outWidth * options.outHeight * 4).toDouble()
        val sqrtImageSize = Math.sqrt(imageSize)
        val sqrtMaxPixels = Math.sqrt(maxPixels.toDouble())
        // Example: 4000x3000 gives 48,000,000 and a square root near 6928. With maxPixels
        // 1,000,000 the ratio is about 6.93, rounded up to 7. Log2 of 7 is 2.81, rounded up to 3,
        // giving a sample size of 8. Images already under budget get 1.
        val nearestPowerOfTwo = Math.pow(2.0, Math.ceil(Math.log(Math.ceil(sqrtImageSize / sqrtMaxPixels)) / Math.log(2.0)))

        // read the image back into bitmap with the sample size
        val options2 = BitmapFactory.Options()
        options2.inSampleSize = nearestPowerOfTwo.toInt()
        return BitmapFactory.decodeFile(absolutePath, options2)
    }

}
