/*
 * Shows an editable driver log form for one date, filled from the daily that the view model
 * publishes and saved back through that view model. onAttach injects the factory and starts
 * observing daily events, and each event fills the fields. onCreateDialog binds the views, reads
 * the edit date from the arguments built by newInstance, and wires the add, save, cancel and
 * switch-equipment buttons. On save, the non-empty manifest and shipper/commodity fields are
 * joined into comma-separated strings and passed to updateDaily with the carrier, DOT number and
 * driver text before the dialog closes.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.vtlib.R
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class DriverLogFormDialog : VtDialogFragment() {
    private lateinit var etCarrier: EditText
    private lateinit var etCarrierDotNumber: EditText
    private lateinit var etDriver: EditText
    private lateinit var etShippingDocsManifest: EditText
    private lateinit var etShippingDocsShipperCommodity: EditText
    private lateinit var etVehicleName: EditText
    private lateinit var etTrailerName: EditText
    private lateinit var saveBtn: Button
    private lateinit var switchEquipmentBtn: Button
    private lateinit var cancelBtn: Button
    /**
     * Parallel lists of manifest and shipper/commodity fields; each starts with the field from the
     * layout and grows by one on every add click.
     */
    private lateinit var shipperCommodityEditTextList: MutableList<EditText>
    private lateinit var manifestEditTextList: MutableList<EditText>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created lazily through viewModelFactory, so it must not be touched before injection has run
     * in onAttach.
     */
    private val driverLogFormViewModel: DriverLogFormViewModel by viewModels { viewModelFactory }

    override fun onAttach(context: Context) {
        // Injection comes before the observe call below, because that call is the first use of the
        // view model and needs the injected factory.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)

        // Refresh the form whenever a new daily is published
        driverLogFormViewModel.dailyEvent.observe(
                this,
                Observer { event ->
                    event?.getContentIfNotHandled()?.apply {
                        // LiveData delivers only once the fragment is started, which is after
                        // onCreateDialog has bound the EditText fields this call writes to; a null
                        // event or handled content skips the update.
                        displayCurrentInfo(this)
                    }
                }
        )
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val contentView =
                dialogActivityLayoutInflater.inflate(R.layout.dialog_drivertraq_log_form, null)
        // Both lists are rebuilt each time the dialog is created, so they hold only views from the
        // current content view.
        shipperCommodityEditTextList = mutableListOf<EditText>()
        manifestEditTextList = mutableListOf<EditText>()
        etCarrier = contentView.findViewById(R.id.etCarrier)
        etCarrierDotNumber = contentView.findViewById(R.id.etCarrierDotNumber)
        etDriver = contentView.findViewById(R.id.etDriver)
        etShippingDocsManifest = contentView.findViewById(R.id.etShippingDocsManifest)
        etShippingDocsShipperCommodity =
            contentView.findViewById(R.id.etShippingDocsShipperCommodity)
        etVehicleName = contentView.findViewById(R.id.etVehicleName)
        etTrailerName = contentView.findViewById(R.id.etTrailerName)
        saveBtn = contentView.findViewById(R.id.logFormSaveBtn)

        val manifestNumberLL = contentView.findViewById<LinearLayout>(R.id.manifestNumberLL)
        val shippingNumberLL = contentView.findViewById<LinearLayout>(R.id.ShippingNumberLL)

        val addShipperNumBtn: Button = contentView.findViewById<MaterialButton>(R.id.addShipperNum)
        // The fields from the layout are added first, so their text leads each joined string on
        // save.
        shipperCommodityEditTextList.add(etShippingDocsShipperCommodity)
        manifestEditTextList.add(etShippingDocsManifest)

        // Each click adds one manifest field and one shipper/commodity field, so two clicks leave
        // three of each.
        addShipperNumBtn.setOnClickListener {
            val editTxt1 = EditText(context)
            editTxt1.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ) // Specify width and height
            editTxt1.gravity = Gravity.CENTER_VERTICAL
            manifestEditTextList.add(editTxt1)
            manifestNumberLL.addView(editTxt1)

            val shipperCommodityEt = EditText(context)
            shipperCommodityEt.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ) // Specify width and height
            shipperCommodityEt.gravity = Gravity.CENTER_VERTICAL
            shipperCommodityEditTextList.add(shipperCommodityEt)
            shippingNumberLL.addView(shipperCommodityEt)

        }


        saveBtn.setOnClickListener {
            // removeIf needs API 24; on older versions the empty fields are collected with filter
            // and then removed. Either path drops the empty fields from the lists, so only filled
            // ones are joined.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                manifestEditTextList.filter {
                    it.text.isEmpty()
                }.also {
                    manifestEditTextList.removeAll(it)
                }
                shipperCommodityEditTextList.filter {
                    it.text.isEmpty()
                }.also {
                    shipperCommodityEditTextList.removeAll(it)
                }
            } else {
                manifestEditTextList.removeIf { editText -> editText.text.isEmpty() }
                shipperCommodityEditTextList.removeIf { editText -> editText.text.isEmpty() }
            }
            // Convert the contents of the list of EditText into comma separated String
            val manifestNo = manifestEditTextList.joinToString(", ") { it.text.toString() }
            // For fields holding "A", "" and "B", the empty one is removed above and the result is
            // "A, B".
            val conCatcommodity =
                shipperCommodityEditTextList.joinToString(", ") { it.text.toString() }

            with(driverLogFormViewModel) {
                // Vehicle and trailer names are not passed here; they are only displayed and are
                // changed through the switch-equipment dialog.
                updateDaily(
                        etCarrier.text.toString(),
                        etCarrierDotNumber.text.toString(),
                        etDriver.text.toString(),
                    manifestNo,
                        conCatcommodity,
                )
                // Dismissal follows the updateDaily call, so the edits are handed over before the
                // dialog closes.
                dialog?.dismiss()
            }
        }

        cancelBtn = contentView.findViewById(R.id.logFormCancelBtn)
        cancelBtn.setOnClickListener { dialog?.dismiss() }

        switchEquipmentBtn = contentView.findViewById(R.id.btnSwitchEquipment)
        switchEquipmentBtn.setOnClickListener {
            // Passes the view model's editDate, which is set further down in this method before
            // any click can happen.
            val equipmentDialog = SwitchEquipmentDialog.newInstance(
                    false,
                    driverLogFormViewModel.editDate,
                    false,
                    SwitchEquipmentDialog.ActionType.SWITCH
            )
            equipmentDialog.show(parentFragmentManager, "switchTruckDialogFragment")
        }

        // newInstance stores "" for a null date, so a null date and a missing argument both fall
        // through to the current date.
        val strEditDate = arguments?.getString(KEY_EDIT_DATE) ?: ""

        // If no date was passed in use today's date
        val date = when (TextUtils.isEmpty(strEditDate)) {
            true -> rHosAlg.toLocalDate(DateTime.now())
            else -> LocalDate.parse(strEditDate)
        }

        // The view model keeps the chosen date so the switch-equipment dialog opens for the same
        // day.
        driverLogFormViewModel.editDate = date
        val dialogBuilder = AlertDialog.Builder(requireContext())

        dialogBuilder.setView(contentView)
        return dialogBuilder.create()
    }

    /**
     * The manifest and shipper text go into the first field of each list only, whether or not the
     * saved text holds several comma-separated entries.
     */
    private fun displayCurrentInfo(daily: IDriverDaily) {
            etCarrier.setText(daily.carrier)
            etCarrierDotNumber.setText(daily.carrierDotNumber)
            etDriver.setText(daily.driverFullName)
            etShippingDocsManifest.setText(daily.shippingDocsManifest)
            etShippingDocsShipperCommodity.setText(daily.shippingDocsShipperCommodity)

            loadVehicleEditTextData(daily)

    }

    private fun loadVehicleEditTextData(daily: IDriverDaily) {
        val vehicle = daily.vehicle
        // A daily with no vehicle clears the field rather than keeping old text.
        etVehicleName.setText(vehicle?.name ?: "")

        val trailers = daily.trailersAttached
        // An empty trailer list shows the R.string.none text; otherwise the names are joined with
        // "," and no space, e.g. "T1,T2".
        val trailerText =
                if (trailers.isEmpty()) appContext.resources.getString(R.string.none)
                else trailers.joinToString(",") { it.name }
        etTrailerName.setText(trailerText)
    }

    companion object {
        private const val KEY_EDIT_DATE = "editDate"
        
        /**
         * A null date is stored as an empty string, which onCreateDialog reads as a request for
         * the current date.
         */
        fun newInstance(editDate: LocalDate?): DriverLogFormDialog {
            val args = Bundle().apply {
                putString(KEY_EDIT_DATE, editDate?.toString() ?: "")
            }
            val fragment = DriverLogFormDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
