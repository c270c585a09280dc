/*
 * Lists the driver's documents or fuel receipts from DriverDocumentViewModel and leads to
 * AddOrEditDocumentFragment. While the view is started, it collects the document flow and sets a
 * fresh adapter on the list for each emission, with this fragment as the adapter's listener. Edit
 * and the add button open the editor in this fragment's container, and add uses id 0. Delete asks
 * for confirmation and marks the document through the view model. It then requests an incremental
 * sync of driver documents.
 */
package com.solnonia.drivertraq.driver_documents

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.VtFragment
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.flow.collect

/**
 * The driver's documents, or with ARG_IS_FUEL_RECEIPT the fuel receipts, with add, edit and delete.
 */
class DriverDocumentListFragment : VtFragment(), DriverDocumentCursorAdapter.DocumentCursorAdapterListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var driverDailyDbHelper: DriverDailyDbHelper
    @Inject
    lateinit var syncHelper: SyncHelper

    private val viewModel: DriverDocumentViewModel by viewModels { viewModelFactory }
    /**
     * With no arguments, or without the flag, this is false and the plain document list is shown.
     */
    private val isFuelReceipt get() = arguments?.getBoolean(ARG_IS_FUEL_RECEIPT) == true

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_driver_document_list, container, false)
        val list = view.findViewById<ListView>(R.id.documentsLV)
        list.emptyView = view.findViewById(android.R.id.empty)
        // Id 0 tells the editor to create a new document.
        view.findViewById<FloatingActionButton>(R.id.addDocumentFab).setOnClickListener { openEditor(0L) }
        // launchWhenStarted pauses collection while the view is stopped and is cancelled with the
        // view's lifecycle, so a destroyed view is not updated.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.documents(isFuelReceipt).collect { documents ->
                list.adapter = DriverDocumentCursorAdapter(requireContext(), documents, driverDailyDbHelper, isFuelReceipt, appComponent.devicePrefs).apply {
                    isListView = true
                    setDocumentCursorAdapterListener(this@DriverDocumentListFragment)
                }
            }
        }
        return view
    }

    override fun onEditDocument(mediaId: Long) = openEditor(mediaId)

    override fun onDeleteDocument(driverDocument: DriverDailyDocument) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.delete_document_title)
            .setMessage(R.string.delete_document_message)
            .setPositiveButton(R.string.yes) { _, _ -> viewModel.delete(driverDocument) { requestSync() } }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    /**
     * Syncs only the driver document type, incrementally, for the session's account.
     */
    private fun requestSync() {
        syncHelper.createSyncRequest(userSession.androidAccount, ServerObjectType.DRIVER_DAILY_DOCUMENT, SyncRequestType.INCREMENTAL_SYNC)
    }

    private fun openEditor(documentId: Long) {
        // Replacing in this fragment's own container and adding to the back stack lets Back return
        // to the list.
        parentFragmentManager.beginTransaction()
            .replace(id, AddOrEditDocumentFragment.newInstance(documentId, isFuelReceipt))
            .addToBackStack(null)
            .commit()
    }

    companion object {
        const val ARG_IS_FUEL_RECEIPT = "ARG_IS_FUEL_RECEIPT"
    }
}
