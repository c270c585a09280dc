/*
 * The injected presenter loads equipment while the fragment is started and hands it back through
 * showEquipments, which refills the adapter. Row taps arrive through the adapter's listener: add
 * and edit open the add-or-edit dialog, the edit with the equipment's id, and delete asks for
 * confirmation before it reaches the presenter.
 */
package com.solnonia.drivertraq.equipment.manage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentDialog
import com.solnonia.hos.model.IAsset
import com.solnonia.vtlib.R
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.util.VtFragment
import javax.inject.Inject

/**
 * The vehicles and trailers the driver may see, with add, edit and delete as the driver's
 * permissions allow.
 */
class EquipmentFragment : VtFragment(), EquipmentContract.View, EquipmentBaseAdapter.EquipmentActionListener {

    @Inject
    lateinit var equipmentPresenter: EquipmentContract.Presenter

    private lateinit var adapter: EquipmentBaseAdapter

    override fun injectComponent(applicationComponent: ApplicationComponent) {
        // Builds the fragment's own component around this instance and injects the presenter into
        // it.
        applicationComponent.equipmentFragmentComponent().fragment(this).build().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_equipment, container, false)
        // The adapter starts with no rows; the first presenter load fills it.
        adapter = EquipmentBaseAdapter(requireContext(), userServerId, appComponent.userUtils, emptyList())
        adapter.listener = this
        val list = view.findViewById<ListView>(R.id.equipmentLV)
        // While the adapter is empty, the list shows the android.R.id.empty view instead.
        list.emptyView = view.findViewById(android.R.id.empty)
        list.adapter = adapter
        view.findViewById<FloatingActionButton>(R.id.addEquipmentFab).setOnClickListener {
            AddOrEditEquipmentDialog.newInstance().show(parentFragmentManager, "AddOrEditEquipmentDialog")
        }
        // Users who may not manage equipment never see the add button; its listener stays set but
        // can't be tapped while the button is gone.
        if (!appComponent.userUtils.isAuthorizedManageEquipment(userServerId)) view.findViewById<View>(R.id.addEquipmentFab).visibility = View.GONE
        return view
    }

    override fun onStart() {
        super.onStart()
        // Starting and stopping with the fragment limits the presenter's change watching to the
        // time the screen is visible.
        equipmentPresenter.start()
    }

    override fun onStop() {
        super.onStop()
        equipmentPresenter.stop()
    }

    override fun showEquipments(equipments: List<IAsset>) {
        adapter.replaceDataSet(equipments)
    }

    override fun onClickEditEquipment(equipment: IAsset) {
        AddOrEditEquipmentDialog.newInstance(equipment.id).show(parentFragmentManager, "AddOrEditEquipmentDialog")
    }

    /**
     * Nothing is deleted until the driver answers yes; the presenter then reloads the list itself.
     */
    override fun onClickDeleteEquipment(equipment: IAsset) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.delete_equipment_title)
            .setMessage(getString(R.string.delete_equipment_message, equipment.name))
            .setPositiveButton(R.string.yes) { _, _ -> equipmentPresenter.deleteEquipment(equipment) }
            .setNegativeButton(R.string.no, null)
            .show()
    }
}
