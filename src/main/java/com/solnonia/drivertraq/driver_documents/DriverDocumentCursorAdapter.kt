/*
 * Shows driver daily documents, or fuel receipts, as list rows or grid cells, each with a
 * thumbnail, a label, a date and edit and delete buttons. getView picks the layout from
 * isListView, binds a Holder, and looks up the document's daily record through driverDailyDbHelper
 * for a fallback date. Thumbnails come from memoryCache or, on a miss, from an
 * ImageThumbnailLoader whose onImageLoaded callback fills the cache. Edit and delete taps go to
 * the listener set by setDocumentCursorAdapterListener, and do nothing while none is set.
 */
package com.solnonia.drivertraq.driver_documents

import android.content.Context
import android.database.StaleDataException
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.LongSparseArray
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.R
import com.solnonia.vtlib.crashreports.CrashUtils
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.util.ImageThumbnailLoader
import com.solnonia.vtlib.util.JodaUtil
import com.solnonia.vtlib.util.extensions.TAG

class DriverDocumentCursorAdapter(
    context: Context,
    dailyDocsWithMedia: List<DriverDailyDocumentWithMedia>,
    private val driverDailyDbHelper: DriverDailyDbHelper,
    private val isFuelReceipt : Boolean,
    private val devicePrefs: VtDevicePreferences
) : ArrayAdapter<DriverDailyDocumentWithMedia>(context, -1, dailyDocsWithMedia), ImageThumbnailLoader.ImageThumbnailLoaderListener {

    /**
     * Indexed by row position modulo 2, so list rows alternate between the even and odd drawables.
     */
    private val rowBackgrounds = intArrayOf(R.drawable.list_view_even_row, R.drawable.list_view_odd_row)
    /**
     * Read on every getView and getItemViewType call, so changing it affects every row built
     * afterwards.
     */
    var isListView = false
    private var listener: DocumentCursorAdapterListener? = null
    private val ITEM_TYPE_LIST = 0
    private val ITEM_TYPE_GRID = 1

    /**
     * Thumbnails keyed by media id and kept for the adapter's lifetime; an entry is never replaced
     * once stored.
     */
    private val memoryCache = LongSparseArray<Bitmap>()

    fun setDocumentCursorAdapterListener(listener: DocumentCursorAdapterListener) {
        this.listener = listener
    }

    /**
     * Builds a new row for every call, so each row gets its own Holder and click listeners bound
     * to that position's document.
     */
    override fun getView(i: Int, v: View?, vg: ViewGroup): View {
        val driverDailyDocument = getItem(i)!!.driverDailyDocument
        var row = v
        if (isListView) {
            row = LayoutInflater.from(context).inflate(R.layout.drivertraq_document_list_row, vg, false)
        } else {
            row = LayoutInflater.from(context).inflate(R.layout.drivertraq_document_grid_row, vg, false)
        }

        val holder = Holder(row)
        row!!.tag = holder

        if (isListView) {
            // Only list rows are striped: position 3 gives 3 % 2 = 1, the odd-row drawable.
            row.setBackgroundResource(rowBackgrounds[i % 2])
        }
        // May be null if no daily record matches; only the date fallback below uses it.
        val driverDailyObj = driverDailyDbHelper.get(driverDailyDocument.driverDailyId)
        // With no media, a placeholder drawable is shown. Otherwise only the first media item
        // becomes the thumbnail.
        if (getItem(i)!!.media.isEmpty()) {
            holder.documentImageIV.setImageBitmap(BitmapFactory.decodeResource(context.resources, R.drawable.ic_no_image))
        } else {
            addAndGetBitmapFromCache(getItem(i)!!.media[0], holder.documentImageIV)
        }
        // Fuel receipts show their reference number; other documents show their document type's
        // label.
        holder.documentTypeTV.text = if (isFuelReceipt) driverDailyDocument.referenceNumber
        else driverDailyDocument.documentType.getLabelFromRes(context)
        holder.documenteDateTV.text =
            if (driverDailyDocument.dateTime == DateTime(0)) {
                driverDailyObj?.logDate?.let { JodaUtil.formatMonthDayYear(it, devicePrefs.appVtLanguage.locale) }
            } else {
                JodaUtil.formatMonthDayYear(driverDailyDocument.dateTime.toLocalDate(), devicePrefs.appVtLanguage.locale)
            }

        // The listener is read when tapped, not when bound, so a listener set later still receives
        // taps on rows that already exist.
        holder.documentActionEditBtn.setOnClickListener { listener?.onEditDocument(driverDailyDocument.id) }
        holder.documentActionDeleteBtn.setOnClickListener { listener?.onDeleteDocument(driverDailyDocument) }

        return row
    }

    /**
     * Must cover both ITEM_TYPE_LIST and ITEM_TYPE_GRID.
     */
    override fun getViewTypeCount(): Int {
        return 2
    }

    /**
     * Every row shares one type, chosen by the current isListView.
     */
    override fun getItemViewType(i: Int): Int {
        return if (isListView) ITEM_TYPE_LIST else ITEM_TYPE_GRID
    }

    /**
     * A StateDataException raised by the base lookup is logged, and also written to the debug file
     * in debug mode, and then -1 is returned in place of an id.
     */
    override fun getItemId(position: Int): Long {
        try {
            return super.getItemId(position)
        } catch (e: StaleDataException) {
            val msg = "Unable to retrieve item id on position: $position"
            Log.e(TAG, msg, e)

            if (devicePrefs.isDebugMode) {
                CrashUtils.logToDebugFile(TAG, msg)
                CrashUtils.logToDebugFile(e)
            }
        }

        return -1
    }

    /**
     * On a cache hit the bitmap is set at once. On a miss an asynchronous loader is started for
     * the media id, and the image appears when onImageLoaded runs.
     */
    private fun addAndGetBitmapFromCache(media: Media, view: ImageView) {
        if (memoryCache.get(media.id) == null) {
            val imageThumbnailLoader = ImageThumbnailLoader(media, view)
            imageThumbnailLoader.execute(media.id)
            imageThumbnailLoader.setImageThumbnailLoaderListener(this)
        } else {
            view.setImageBitmap(memoryCache.get(media.id))
        }
    }

    /**
     * Keeps the first bitmap stored for a media id, then shows the cached one. If loading gave
     * null and nothing is cached, the view is set to a null bitmap.
     */
    override fun onImageLoaded(bitmap: Bitmap?, media: Media, imageView: ImageView) {
        if (bitmap != null) {
            if (memoryCache.get(media.id) == null) {
                memoryCache.put(media.id, bitmap)
            }
        }
        imageView.setImageBitmap(memoryCache.get(media.id))
    }

    private inner class Holder(row: View) {
        val documentImageIV: ImageView = row.findViewById(R.id.documentImageIV)
        val documentTypeTV: TextView = row.findViewById(R.id.documentTypeTV)
        val documenteDateTV: TextView = row.findViewById(R.id.documenteDateTV)
        val documentActionEditBtn: View = row.findViewById(R.id.documentActionEditBtn)
        val documentActionDeleteBtn: View = row.findViewById(R.id.documentActionDeleteBtn)
    }

    /**
     * onEditDocument receives the document's id, not a media id, despite the parameter name.
     */
    interface DocumentCursorAdapterListener {
        fun onEditDocument(mediaId: Long)
        fun onDeleteDocument(driverDocument: DriverDailyDocument)
    }
}
