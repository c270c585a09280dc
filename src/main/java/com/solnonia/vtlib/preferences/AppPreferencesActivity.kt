package com.solnonia.vtlib.preferences

import android.os.Bundle
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

/** The settings screen: it shows [HosPreferenceFragment]. */
class AppPreferencesActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_preferences)
        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.preferencesContainer, HosPreferenceFragment())
                .commit()
        }
    }
}
