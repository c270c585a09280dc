/*
 * Shows a list of IAsset records as rows with name, plate, VIN and a trailer-or-vehicle label,
 * plus edit and delete buttons. Each button appears only if the user holds the matching permission
 * for that asset type. The four permission flags are read once at construction. Taps go through a
 * double-click filter and then to the optional listener. Count, item and id all come from the
 * adapter's own equipments field, which replaceDataSet swaps. Rows are recycled through a Holder
 * kept in the view tag and get alternating backgrounds.
 */
package com.solnonia.drivertraq.equipment.manage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.TextView
import com.solnonia.drivertraq.util.DoubleTapButtonHelper
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.UserUtils

class EquipmentBaseAdapter(
    context: Context,
    userId: Long,
    userUtils: UserUtils,
    private var equipments: List<IAsset>
) : ArrayAdapter<IAsset>(context, R.layout.equipment_list_row, equipments) {

    private val appContext: Context = context
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * These flags are fixed when the adapter is built, so a later permission change shows only in
     * a new adapter.
     */
    private val canEditVehicle: Boolean
    private val canEditTrailer: Boolean
    private val canDeleteVehicle: Boolean
    private val canDeleteTrailer: Boolean
    /**
     * While this is null, edit and delete taps do nothing.
     */
    var listener: EquipmentActionListener? = null

    init {
        canEditVehicle = userUtils.hasAnyPermission(userId, UserPermission.PERM_EDIT_VEHICLE)
        canEditTrailer = userUtils.hasAnyPermission(userId, UserPermission.PERM_EDIT_TRAILER)
        canDeleteVehicle = userUtils.hasAnyPermission(userId, UserPermission.PERM_DELETE_VEHICLE)
        canDeleteTrailer = userUtils.hasAnyPermission(userId, UserPermission.PERM_DELETE_TRAILER)
    }

    /**
     * Only this field is replaced, not the list given to the ArrayAdapter superclass. The
     * getCount, getItem and getItemId overrides read this field, so they reflect the new data.
     */
    fun replaceDataSet(equipments: List<IAsset>) {
        this.equipments = equipments
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return equipments.size
    }

    override fun getItem(position: Int): IAsset {
        return equipments[position]
    }

    override fun getItemId(position: Int): Long {
        return equipments[position].id
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val equipment: IAsset = getItem(position)
        val view = convertView ?: inflater.inflate(R.layout.equipment_list_row, parent, false)
        // A recycled row reuses its Holder and skips the findViewById lookups. A new row, or one
        // whose tag is not a Holder, gets a fresh Holder.
        val holder: Holder = view.tag as? Holder ?: Holder(view)
        view.tag = holder

        holder.equipmentNameTv.text = equipment.name
        holder.licensePlateTv.text = equipment.licensePlate
        val vin = equipment.vin
        // One leading dash is hidden for display. For example, "-ABC1" shows "ABC1" and "--X"
        // shows "-X". A null VIN is passed through as null.
        holder.vinTv.text = if (vin != null && vin.startsWith("-")) vin.substring(1) else vin
        holder.equipmentTypeTv.text = appContext.getString(
            if (equipment.assetType == AssetType.Trailer) R.string.dd_trailer else R.string.dd_vehicle_hint
        )

        // Asset types other than Trailer and Vehicle never get an edit button. The click listener
        // is set on each bind so that a recycled button acts on this row's equipment.
        if (equipment.assetType == AssetType.Trailer && canEditTrailer ||
            equipment.assetType == AssetType.Vehicle && canEditVehicle
        ) {
            holder.editBtn.visibility = View.VISIBLE
            holder.editBtn.setOnClickListener { v ->
                if (DoubleTapButtonHelper.isDoubleClicked()) {
                    return@setOnClickListener
                }
                listener?.onClickEditEquipment(equipment)
            }
        } else {
            // INVISIBLE keeps the button's space in the row. An invisible view receives no taps,
            // even though an old listener stays attached.
            holder.editBtn.visibility = View.INVISIBLE
        }

        if (equipment.assetType == AssetType.Trailer && canDeleteTrailer ||
            equipment.assetType == AssetType.Vehicle && canDeleteVehicle
        ) {
            holder.deleteButton.visibility = View.VISIBLE
            holder.deleteButton.setOnClickListener { v ->
                if (DoubleTapButtonHelper.isDoubleClicked()) {
                    return@setOnClickListener
                }
                listener?.onClickDeleteEquipment(equipment)
            }
        } else {
            // This works like the edit button: the row keeps its space and the hidden button
            // cannot be tapped.
            holder.deleteButton.visibility = View.INVISIBLE
        }

        // The background is set on every bind because a recycled view keeps its old one. Positions
        // 0, 2, 4 get the even drawable.
        if (position % 2 == 0) {
            view.setBackgroundResource(R.drawable.list_view_even_row)
        } else {
            view.setBackgroundResource(R.drawable.list_view_odd_row)
        }
        return view
    }

    private class Holder(
        row: View
    ) {
        val equipmentNameTv: TextView = row.findViewById(R.id.equipmentNameTv)
        val equipmentTypeTv: TextView = row.findViewById(R.id.equipmentTypeTv)
        val licensePlateTv: TextView = row.findViewById(R.id.licensePlateTv)
        val vinTv: TextView = row.findViewById(R.id.vinTv)
        val editBtn: Button = row.findViewById(R.id.editEquipmentBtn)
        val deleteButton: Button = row.findViewById(R.id.deleteEquipmentBtn)
    }

    interface EquipmentActionListener {
        fun onClickEditEquipment(equipment: IAsset)
        fun onClickDeleteEquipment(equipment: IAsset)
    }
}
