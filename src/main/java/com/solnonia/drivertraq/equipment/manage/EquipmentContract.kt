package com.solnonia.drivertraq.equipment.manage

import com.solnonia.hos.model.IAsset

interface EquipmentContract {

    interface View {
        fun showEquipments(equipments: List<IAsset>)
    }

    interface Presenter {
        /** Shows the equipment now and again whenever the stored equipment changes, until [stop]. */
        fun start()
        fun stop()
        fun deleteEquipment(equipment: IAsset)
    }
}
