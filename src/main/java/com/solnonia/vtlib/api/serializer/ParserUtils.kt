/*
 * Builds Media records that point at local file paths derived from API data, and later downloads
 * any image whose file is absent. The two public factory methods only pick a target directory and
 * hand off to createMediaFile. createMediaFile fills in the server id and a path, and links the
 * record to an existing local row when there is one. checkMediaFileExists is meant for such a
 * record afterwards: it fetches the image by server id and writes it to that path. Apart from the
 * constructor's API path and HTTP helper, no state is shared between calls.
 */
package com.solnonia.vtlib.api.serializer

import android.accounts.Account
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.util.Log
import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import okhttp3.Response

class ParserUtils(private val mediaApiPath: String, private val okHttpHelper: OkHttpHelper) {

    companion object {
        /**
         * Ready-made creator lambdas that callers can pass to the generic methods below to get a
         * plain Media or a DriverDailyDocumentMedia.
         */
        val mediaCreator: () -> Media = {
            Media()
        }

        val documentMediaCreator: () -> DriverDailyDocumentMedia = {
            DriverDailyDocumentMedia()
        }
    }

    /**
     * Only builds the record and its path under a subfolder of the public Pictures directory;
     * nothing is requested or written here.
     */
    fun <F : Media> createMediaWithoutRequestingFile(
        serverId: Long,
        filename: String,
        mediaCreator: () -> F,
        mediaLookup: (serverId: Long) -> F?
    ): F {
        val mediaDir = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            ), "SolnoNia"
        )
        return createMediaFile(mediaDir, serverId, filename, mediaCreator, mediaLookup)
    }

    /**
     * Same flow as the method above, but paths resolve under the directory from
     * VtFileUtils.getDvirSignatureDir().
     */
    fun <F : Media> createSignatureMediaWithoutRequestingFile(
        serverId: Long,
        filename: String,
        mediaCreator: () -> F,
        mediaLookup: (serverId: Long) -> F?
    ): F {
        val signatureDir = VtFileUtils.getDvirSignatureDir()
        return createMediaFile(signatureDir, serverId, filename, mediaCreator, mediaLookup)
    }

    /**
     * The creator picks the concrete subtype, and the lookup maps a server id to an existing local
     * record or returns null.
     */
    private fun <F : Media> createMediaFile(
        mediaDir: File,
        serverId: Long,
        mediaFileName: String,
        creator: () -> F,
        mediaLookupByServerId: (serverId: Long) -> F?
    ): F {
        val media = creator()
        media.serverId = serverId

        // Create absolute path for media.  But don't create file.
        val absoluteFilePath = mediaDir.path + File.separator + mediaFileName
        val canonicalMediaDir = mediaDir.canonicalFile
        val canonicalMediaFile = File(absoluteFilePath).canonicalFile
        // Canonical paths resolve ".." segments and symlinks, so a name that escapes the media
        // directory is rejected with IllegalArgumentException. The trailing separator stops a
        // sibling such as "SolnoNiaOther" from passing the prefix test.
        require(canonicalMediaFile.path.startsWith(canonicalMediaDir.path + File.separator)) {
            "Media file name must resolve inside the media directory"
        }
        // The stored path is the joined, non-canonical form, so a file name of "x.jpg" is stored
        // as mediaDir.path + "/x.jpg" even if the directory is a symlink.
        media.absolutePath = absoluteFilePath

        // If Media record already exists for given server id, set media id so media
        // is updated by value from API instead of creating new media.
        mediaLookupByServerId(media.serverId)?.let { existingMedia ->
            media.id = existingMedia.id
        }
        return media
    }

    /**
     * Returns without doing anything when media is null, has no path, or its file is already on
     * disk; otherwise it downloads the image and writes it to that path.
     */
    suspend fun checkMediaFileExists(
        media: Media?,
        currentAccount: Account?,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    ) {
        if (media == null) return

        val localFilePath = media.absolutePath ?: return

        val bitmapOptions = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ALPHA_8
        }

        val localFile = File(localFilePath)
        if (localFile.exists()) return

        // With a mediaApiPath of "/media" and a serverId of 42, the request path is "/media/42".
        val mediaPath = mediaApiPath + "/" + media.serverId
        val mediaRequest = okHttpHelper.buildGetRequest(currentAccount, mediaPath, null)

        var response: Response? = null
        try {
            // Only FileNotFoundException is caught and logged; any other exception still
            // propagates, after the finally block closes the response.
            response = okHttpHelper.executeCall(mediaRequest)
            compressBitmapToFile(
                BitmapFactory.decodeStream(response.body()!!.byteStream()),
                localFile,
                format
            )
        } catch (e: FileNotFoundException) {
            Log.e(TAG, "Media file not found.", e)
        } finally {
            VtFileUtils.closeStream(response)
        }
    }

    /**
     * A null bitmap (the stream could not be decoded) leaves no file, so a later check will try
     * the download again; quality 100 is the maximum, and recycle frees the pixels once they are
     * written.
     */
    @Throws(FileNotFoundException::class)
    private fun compressBitmapToFile(bitmap: Bitmap?, file: File, format: Bitmap.CompressFormat) {
        if (bitmap == null) {
            return
        }

        // The FileOutputStream constructor throws FileNotFoundException when the parent directory
        // is missing or the file can't be opened; the caller catches that case.
        val fileOutputStream = FileOutputStream(file)

        try {
            //write the compressed bitmap to the given file
            bitmap.compress(format, 100, fileOutputStream)
            bitmap.recycle()
        } finally {
            VtFileUtils.closeStream(fileOutputStream)
        }
    }
}
