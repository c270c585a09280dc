/*
 * Edits a MediaMessage's comment and photos, and returns it with RESULT_OK only when Save is
 * tapped. The message and the pending camera uri go into saved state and are read back in
 * onCreate, so a recreated activity keeps both. A photo comes from an image-capture app that
 * writes to a prepared uri. On its result the file is fixed and added, and each change redraws the
 * whole thumbnail row.
 */
package com.solnonia.vtlib.media

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtAppCompatActivity

/**
 * Edits the comment and photos of one inspected item, given and returned as the "mediaMessage"
 * extra. Tapping a photo removes it; the camera button (when "showCamera") adds one.
 */
class MediaReportActivity : VtAppCompatActivity() {

    private lateinit var mediaMessage: MediaMessage
    private lateinit var commentET: EditText
    private lateinit var photosLL: LinearLayout
    private var photoUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_report)
        // Saved state comes first, so edits made before recreation win over the original extra;
        // with neither, an empty MediaMessage is edited.
        mediaMessage = (savedInstanceState ?: intent.extras)?.getSerializable("mediaMessage") as MediaMessage? ?: MediaMessage()
        // Restores the uri of a capture still under way, because its result can arrive after the
        // activity was recreated.
        photoUri = savedInstanceState?.getParcelable("photoUri")
        commentET = findViewById(R.id.mediaReportCommentET)
        photosLL = findViewById(R.id.mediaReportPhotosLL)
        findViewById<TextView>(R.id.mediaReportItemNameTv).text = mediaMessage.itemName
        commentET.setText(mediaMessage.message)

        val cameraBtn = findViewById<View>(R.id.mediaReportCameraBtn)
        cameraBtn.visibility = if (intent.getBooleanExtra("showCamera", false)) View.VISIBLE else View.GONE
        cameraBtn.setOnClickListener { takePhoto() }
        findViewById<View>(R.id.mediaReportSaveBtn).setOnClickListener {
            mediaMessage.message = commentET.text.toString()
            setResult(Activity.RESULT_OK, Intent().putExtra("mediaMessage", mediaMessage))
            finish()
        }
        showPhotos()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The comment stays in the EditText until Save, so it is copied into the message here or
        // it would be lost on recreation.
        mediaMessage.message = commentET.text.toString()
        outState.putSerializable("mediaMessage", mediaMessage)
        outState.putParcelable("photoUri", photoUri)
    }

    private fun showPhotos() {
        photosLL.removeAllViews()
        for (media in mediaMessage.mediaList) {
            photosLL.addView(ImageView(this).apply {
                setImageBitmap(MediaHelper.getImagePreview(media.absolutePath, THUMBNAIL_SIDE))
                setOnClickListener {
                    mediaMessage.removeMedia(media)
                    showPhotos()
                }
            })
        }
    }

    private fun takePhoto() {
        // The uri is made and kept before launch because the capture app writes the photo there,
        // and onActivityResult needs it to find the file.
        photoUri = MediaHelper.getOutputMediaFileUriV2(this, MediaHelper.MediaType.IMAGE)
        try {
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri), REQUEST_PHOTO)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, R.string.error_no_camera_application_installed, Toast.LENGTH_LONG).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A local copy lets the null check hold for the var field.
        val uri = photoUri
        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK && uri != null) {
            val media = Media(uri)
            // The file gets its orientation fixed, using the device's compression quality, before
            // it joins the message.
            MediaHelper.fixImageOrientation(media, this, devicePrefs.imageCompressionQuality)
            mediaMessage.addMedia(media)
            showPhotos()
        }
    }

    private companion object {
        const val REQUEST_PHOTO = 1
        const val THUMBNAIL_SIDE = 200
    }
}
