/*
 * Lets a driver enter manifest numbers and shipper/commodity values for today's driver daily, then
 * saves them and, when the dialog is hosted by ExportedActivity, returns them to the caller.
 * onAttach loads today's daily and builds a change helper that is registered only while the dialog
 * is resumed, so onDataChanged can reload the daily and refresh the first two fields. The OK click
 * joins the non-empty fields with ", " into manifestNo and shipperCommodity. It writes those
 * strings to the user prefs, the daily and each co-driver. onDismiss then splits them back into
 * arrays for the result intent.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos_integration.main.ExportedActivity
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hvat.database.DataChangeHelper
import com.solnonia.vtlib.R
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.provider.helper.AbstractDbHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.extensions.TAG

class ShippingDocsDialog : VtDialogFragment(), DataChangeHelper.DataChangedListener {

    private lateinit var driverDailyUtil: DriverDailyUtil
    private lateinit var daily: IDriverDaily
    private lateinit var manifestNumberET: EditText
    private lateinit var shipperCommodityET: EditText
    private lateinit var optionalTitle: TextView
    /**
     * Set only by the OK click and read in onDismiss. If the dialog is cancelled first, it stays
     * "" and an empty document array is returned.
     */
    private var manifestNo: String = ""
    private var shipperCommodity: String = ""

    private lateinit var syncHelper: SyncHelper
    /**
     * Holds the layout's shipperCommodityET first, then one more field for each addShipperNum
     * click. It is kept at the same length as manifestEditTextList until OK removes empty entries.
     */
    private lateinit var shipperCommodityEditTextList: MutableList<EditText>
    private lateinit var manifestEditTextList: MutableList<EditText>
    private lateinit var driverDailyDataChangeHelper: DataChangeHelper<IDriverDaily>
    private lateinit var driverDailyDbHelper: AbstractDbHelper<IDriverDaily>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Uses the daily for the current time. onDataChanged can later replace it with a fresher
        // copy from the database.
        daily = userSession.driverDailyCache.getDaily(DateTime.now())

        driverDailyUtil = appComponent.getDriverDailyUtil()
        syncHelper = appComponent.getSyncHelper()
        driverDailyDbHelper = appComponent.getDriverDailyDbHelper()

        val resolver = appContext.contentResolver
        // Watches this daily, with this dialog as the listener. The observer is registered in
        // onResume and unregistered in onPause, so updates arrive only while the dialog is
        // visible.
        driverDailyDataChangeHelper = DataChangeHelper(
            resolver,
            driverDailyDbHelper,
            daily,
            this
        )
    }

    override fun onResume() {
        super.onResume()
        driverDailyDataChangeHelper.registerObserver()
    }

    override fun onPause() {
        super.onPause()
        driverDailyDataChangeHelper.unregisterObserver()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_driver_option_shipping_docs, null)

        // Drops the fields the driver left empty before the values are joined
        val removeNullOrEmptyElementsNafeguard = { shipmentDocsArray: MutableList<EditText> ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // removeAll with a predicate is a Kotlin stdlib extension that works on any API
                // level. removeIf is a Java default method that needs API 24 (N).
                shipmentDocsArray.removeAll { it.text.isEmpty() }
            } else {
                shipmentDocsArray.removeIf { it.text.isEmpty() }
            }
        }
        view.findViewById<View>(R.id.shippingDocsOkBtn).setOnClickListener {
            // Removal changes only the lists. The empty EditTexts stay in the layout.
            removeNullOrEmptyElementsNafeguard(manifestEditTextList)
            removeNullOrEmptyElementsNafeguard(shipperCommodityEditTextList)

            // Joins the remaining fields, so "A1", "", "B2" becomes "A1, B2". If every field is
            // empty, the result is "".
            manifestNo = manifestEditTextList.joinToString(", ") {
                it.text
            }
            shipperCommodity = shipperCommodityEditTextList.joinToString(", ") {
                it.text
            }

            // The values go into the prefs and the daily before updateDaily, so the daily is saved
            // with the new shipping docs. The prefs sync runs after that.
            userPrefs.shipmentDocsManifest = manifestNo
            userPrefs.shippingDocsShipperCommodity = shipperCommodity
            daily.shippingDocsManifest = manifestNo
            daily.shippingDocsShipperCommodity = shipperCommodity

            driverDailyUtil.updateDaily(userSession, daily)

            syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
            for (codriverSession in userSession.coDrivers) {
                driverDailyUtil.setCoDriverShippingDocs(codriverSession, daily)
            }

            // Reports RESULT_OK with no data to a target fragment, if one is set. dismiss() then
            // triggers onDismiss.
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
            dismiss()
        }

        // Cancel skips saving, but onDismiss still runs and reports whatever manifestNo and
        // shipperCommodity hold.
        view.findViewById<View>(R.id.shippingDocsCancelBtn).setOnClickListener { dismiss() }

        // The lists are created anew on each onCreateDialog and must exist before the OK or add
        // clicks can run.
        shipperCommodityEditTextList = ArrayList()
        manifestEditTextList = ArrayList()
        val manifestLinearLayout = view.findViewById<LinearLayout>(R.id.manifestNumberLL)
        val shipperCommodityLinearLayout = view.findViewById<LinearLayout>(R.id.ShippingNumberLL)
        val addShipperNum = view.findViewById<Button>(R.id.addShipperNum)
        manifestNumberET = view.findViewById(R.id.manifestNumberET)
        shipperCommodityET = view.findViewById(R.id.shipperCommodityET)
        shipperCommodityEditTextList.add(shipperCommodityET)
        manifestEditTextList.add(manifestNumberET)

        // Each click adds one manifest field and one shipper/commodity field, so the two columns
        // grow together.
        addShipperNum.setOnClickListener {
            val manifestEditText = EditText(this.context)
            val params1: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            manifestEditText.layoutParams = params1
            manifestEditText.gravity = Gravity.CENTER_VERTICAL
            manifestEditTextList.add(manifestEditText)
            manifestLinearLayout.addView(manifestEditText)

            val shipperCommodityEditText = EditText(this.context)
            val params2: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            shipperCommodityEditText.layoutParams = params2
            shipperCommodityEditText.gravity = Gravity.CENTER_VERTICAL
            shipperCommodityEditTextList.add(shipperCommodityEditText)
            shipperCommodityLinearLayout.addView(shipperCommodityEditText)

        }

        optionalTitle = view.findViewById(R.id.shipdocsOptionalTitle)
        // Reads the title stored by newInstance. It is null if the dialog was created without
        // arguments.
        optionalTitle.text = getArguments()?.getString("ARG_OPTION_TITLE")

        // Needs manifestNumberET and shipperCommodityET from just above and the daily from
        // onAttach. It fills only the first field of each column with the stored, possibly joined,
        // string.
        displayCurrentInfo()

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(view)
        return builder.create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Runs only for a host launched through ExportedActivity. The reply's action is the
        // launching action plus "_RESULT", or just "_RESULT" when the launching intent has no
        // action.
        if ((requireActivity() is ExportedActivity) && requireActivity().intent != null) {
            val intent = requireActivity().intent
            // The code is HOS_SUCCESS on every dismissal, including Cancel.
            val resultCode = ResultCode.HOS_SUCCESS.code
            val action = intent.action ?: ""
            // A missing request code falls back to -1, and a missing counter falls back to 0L.
            // Both are echoed back so the caller can match the reply to its request.
            val requestCode = intent.getIntExtra("REQUEST_CODE", -1)
            val counterUUID = intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", 0L)

            val resultIntent = Intent(action + "_RESULT")
            resultIntent.putExtra("RESULT_CODE", resultCode)
            resultIntent.putExtra("com.solnonia.intent.INTERNAL_COUNTER", counterUUID)
            resultIntent.putExtra("REQUEST_CODE", requestCode)

            // Prepare the OK result.
            resultIntent.putExtra("HOS_USER_ID", userSession.username)
            resultIntent.putExtra("HOS_EXTRA_SM_SHIPPER_NAME", daily.carrier)
            // Splitting on ", " undoes the ", " join. An empty manifestNo gives [""], which
            // dropLastWhile clears, so an empty array is sent.
            val documentNumbers = manifestNo.split(", ").dropLastWhile { it.isEmpty() }
            resultIntent.putExtra("HOS_EXTRA_SM_DOCUMENT_NUMBERS", documentNumbers.toTypedArray())
            // Works the same way as documentNumbers: shipperCommodity "X, Y" becomes ["X", "Y"].
            val commodity = shipperCommodity.split(", ").dropLastWhile { it.isEmpty() }
            resultIntent.putExtra("HOS_EXTRA_SM_COMMODITY", commodity.toTypedArray())
            resultIntent.putExtra("RESULT_DESC", "Finished with Shipping Docs")

            // Sets the result on the host activity before finishing it, so the caller receives the
            // extras.
            requireActivity().setResult(resultCode, resultIntent)
            activity?.finish()
        }
    }

    override fun onDataChanged(id: Long, counter: Long) {
        // Reloads the changed daily by id. A missing row throws rather than keeping the stale
        // copy.
        daily = driverDailyDbHelper.get(id) ?: throw RuntimeException("${TAG} daily")
        MessageDialog.newInstance(
            "Driver Daily Updated",
            "A more recent version of this driver daily has been downloaded. The display will now update.",
            "OK",
            null
        ).show(parentFragmentManager, null)
        // Overwrites only the first field of each column. Any added fields keep their text.
        displayCurrentInfo()
    }

    private fun displayCurrentInfo() {
        this.manifestNumberET.setText(daily.shippingDocsManifest)
        this.shipperCommodityET.setText(daily.shippingDocsShipperCommodity)
    }

    companion object {
        /**
         * Stores the title under the key that onCreateDialog reads back.
         */
        fun newInstance(title: String): ShippingDocsDialog {
            val args = Bundle()
            val dialog = ShippingDocsDialog()
            args.putString("ARG_OPTION_TITLE", title)
            dialog.arguments = args
            return dialog
        }
    }
}
