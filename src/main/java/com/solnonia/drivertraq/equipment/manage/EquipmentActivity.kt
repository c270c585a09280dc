/*
 * Sets the screen title and puts the equipment list fragment into the content area.
 */
package com.solnonia.drivertraq.equipment.manage

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

class EquipmentActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.activity_equipment)
        // Recreation restores the earlier fragment, so adding only when none exists avoids a
        // second list on top of it.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, EquipmentFragment()).commit()
        }
    }
}
