package com.solnonia.vtlib.authentication

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.solnonia.hvat.main_activity.SplashActivity
import com.solnonia.vtlib.app.VtApplication

/**
 * Shows the login when no driver is signed in, or when a co-driver is being added. Otherwise it
 * hands its extras on to the splash screen, which opens the main screen.
 */
class StartMainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val appState = (application as VtApplication).appComponent.applicationState
        if (!intent.getBooleanExtra(EXTRA_IS_ADD_CODRIVER, false) && appState.allUserSessions.isNotEmpty()) {
            startActivity(Intent(this, SplashActivity::class.java).putExtras(intent))
            finish()
        } else if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, AuthenticatorFragment.newInstance())
                .commit()
        }
    }

    companion object {
        const val EXTRA_IS_ADD_CODRIVER = "is_add_codriver"
    }
}
