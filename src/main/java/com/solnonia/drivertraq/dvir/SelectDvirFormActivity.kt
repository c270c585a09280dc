/*
 * Hosts the DVIR form picker under its title, adding the fragment once per fresh creation.
 */
package com.solnonia.drivertraq.dvir

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

class SelectDvirFormActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.activity_select_dvir_form)
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            // All intent extras become the fragment's arguments, so the edit date and the close
            // flag come from the intent.
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, SelectDvirFormFragment.newInstance(intent.extras))
                .commit()
        }
    }
}
