/*
 * Saves the intent's output text as a CSV at a place the driver picks in the system document
 * picker. onCreate opens the picker once; onActivityResult starts the write on the application
 * scope and finishes at once, while the write runs on the IO dispatcher and its result is
 * broadcast and toasted on the main dispatcher.
 */
package com.solnonia.datatransfer.transfer

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.preferences.VtDevicePreferences
import dagger.android.AndroidInjection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * Writes an ELD output file (EXTRA_OUTPUT_FILE, named EXTRA_FILE_NAME) to a document the driver
 * creates with the system picker, on the USB drive the inspector plugged in, then finishes.
 */
class UsbDataTransferActivity : AppCompatActivity() {

    @Inject lateinit var applicationScope: CoroutineScope
    @Inject lateinit var devicePrefs: VtDevicePreferences
    @Inject lateinit var dispatcherProvider: CoroutineDispatcherProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first because devicePrefs is read on the next line, and the theme is set
        // before super.onCreate so the window is built with it.
        AndroidInjection.inject(this)
        setTheme(devicePrefs.getThemeResId())
        super.onCreate(savedInstanceState)
        // Only on first creation: after a recreation the picker is already open and its answer
        // comes back to the new instance, so opening it again would show a second picker.
        if (savedInstanceState == null) {
            startActivityForResult(
                Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("text/csv")
                    .putExtra(Intent.EXTRA_TITLE, intent.getStringExtra(EXTRA_FILE_NAME)),
                REQUEST_CREATE_DOCUMENT
            )
        }
    }

    @Deprecated("The document picker answers here")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != REQUEST_CREATE_DOCUMENT || resultCode != RESULT_OK || uri == null) return finish()
        val output = intent.getStringExtra(EXTRA_OUTPUT_FILE).orEmpty()
        val context = applicationContext
        // The application scope and applicationContext outlive this activity, which finish() below
        // ends before the write completes; a lifecycle-bound scope would cancel the write.
        applicationScope.launch(dispatcherProvider.main) {
            val result = withContext(dispatcherProvider.io) {
                try {
                    // A null stream from openOutputStream throws at !! and, like any write error,
                    // becomes a Failure; characters outside US-ASCII are written as the charset's
                    // replacement byte.
                    context.contentResolver.openOutputStream(uri)!!.use { it.write(output.toByteArray(Charsets.US_ASCII)) }
                    DataTransferResult.Success
                } catch (e: Exception) {
                    DataTransferResult.Failure(e.message ?: e.javaClass.simpleName)
                }
            }
            result.broadcast(context)
            Toast.makeText(context, result.message(context), Toast.LENGTH_LONG).show()
        }
        finish()
    }

    companion object {
        const val EXTRA_FILE_NAME = "EXTRA_FILE_NAME"
        const val EXTRA_OUTPUT_FILE = "EXTRA_OUTPUT_FILE"
        private const val REQUEST_CREATE_DOCUMENT = 1
    }
}
