package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentDialog;

/**
 * Injects an AddOrEditEquipmentDialog. Its builder takes the application component and that
 * dialog before build.
 */
public interface AddOrEditEquipmentDialogComponent {

    void inject(final AddOrEditEquipmentDialog addOrEditEquipmentDialog);

    interface Builder {
        Builder applicationComponent(ApplicationComponent applicationComponent);

        Builder fragment(AddOrEditEquipmentDialog addOrEditEquipmentDialog);

        AddOrEditEquipmentDialogComponent build();
    }
}
