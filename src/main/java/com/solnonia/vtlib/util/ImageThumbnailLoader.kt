package com.solnonia.vtlib.util

import android.graphics.Bitmap
import android.os.AsyncTask
import android.widget.ImageView
import com.solnonia.vtlib.media.Media

/**
 * Decodes a small bitmap of [media] off the main thread and hands it, with the view it is meant
 * for, to the listener.
 */
@Suppress("DEPRECATION")
class ImageThumbnailLoader(private val media: Media, private val imageView: ImageView) : AsyncTask<Long, Void, Bitmap?>() {

    interface ImageThumbnailLoaderListener {
        fun onImageLoaded(bitmap: Bitmap?, media: Media, imageView: ImageView)
    }

    private var listener: ImageThumbnailLoaderListener? = null

    fun setImageThumbnailLoaderListener(listener: ImageThumbnailLoaderListener) {
        this.listener = listener
    }

    override fun doInBackground(vararg mediaIds: Long?): Bitmap? = media.toBitmap(THUMBNAIL_PIXELS)

    override fun onPostExecute(bitmap: Bitmap?) {
        listener?.onImageLoaded(bitmap, media, imageView)
    }

    companion object {
        private const val THUMBNAIL_PIXELS = 200 * 200
    }
}
