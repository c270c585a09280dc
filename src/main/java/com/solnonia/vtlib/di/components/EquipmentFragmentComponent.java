package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.equipment.manage.EquipmentFragment;

/**
 * Injects a EquipmentFragment. Its builder takes that fragment before build.
 */
public interface EquipmentFragmentComponent {

    void inject(final EquipmentFragment equipmentFragment);

    interface Builder {
        Builder fragment(EquipmentFragment equipmentFragment);

        EquipmentFragmentComponent build();
    }
}
