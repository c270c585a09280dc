/*
 * Runs a PrintDocumentAdapter through its two phases, layout and then write, using the stored
 * attributes, and passes the outcome to the listener. The output file is opened only after layout
 * succeeds, and it is closed before either write callback reports.
 */
package android.print

import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import java.io.File

/**
 * Prints the document of a [PrintDocumentAdapter], such as a WebView's, into a PDF file. It lives in
 * android.print because the adapter's result callbacks can only be built from this package.
 */
class PdfPrint(private val attributes: PrintAttributes) {

    /**
     * Receives the outcome of print; onFailure passes on the adapter's error text, which can be
     * null.
     */
    interface PdfPrintListener {
        fun onSuccess(file: File)
        fun onFailure(error: CharSequence?)
    }

    fun print(printAdapter: PrintDocumentAdapter, file: File, listener: PdfPrintListener) {
        printAdapter.onLayout(null, attributes, null, object : PrintDocumentAdapter.LayoutResultCallback() {
            override fun onLayoutFinished(info: PrintDocumentInfo, changed: Boolean) {
                // Creates any missing parent directories so that the open below can create the
                // file.
                file.parentFile?.mkdirs()
                // Create plus truncate means an existing file at this path is overwritten from the
                // start instead of keeping old bytes.
                val output = ParcelFileDescriptor.open(
                    file,
                    ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_TRUNCATE or ParcelFileDescriptor.MODE_READ_WRITE
                )
                // All pages are requested, and the CancellationSignal is never kept, so nothing
                // here can cancel the write.
                printAdapter.onWrite(arrayOf(PageRange.ALL_PAGES), output, CancellationSignal(), object : PrintDocumentAdapter.WriteResultCallback() {
                    override fun onWriteFinished(pages: Array<PageRange>) {
                        // The descriptor is closed before the listener hears of success, so the
                        // written PDF is released when the file is handed on.
                        output.close()
                        listener.onSuccess(file)
                    }

                    override fun onWriteFailed(error: CharSequence?) {
                        output.close()
                        listener.onFailure(error)
                    }
                })
            }

            override fun onLayoutFailed(error: CharSequence?) = listener.onFailure(error)
        }, null)
    }
}
