/*
 * Hosts one ViewLogFragment for an optional date read from a string extra. Both the system back
 * press and the toolbar home button go to the fragment first, and default handling runs only when
 * the fragment does not consume them.
 */
package com.solnonia.drivertraq.viewlog

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.FragmentTransaction
import com.solnonia.hos_rules.time.LocalDate
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

class ViewLogActivity : VtActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.activity_edit_log)

        val date = intent.getStringExtra(EXTRA_VIEW_DATE)?.let { dateString -> LocalDate(dateString) }

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on first creation.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            val fragment = ViewLogFragment.newInstance(date)

            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            transaction.add(android.R.id.content, fragment)
            transaction.commit()
        }
    }

    override fun onBackPressed() {
        if (!handleBackPressFromFragment()) {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            // Home falls through to the default only when the fragment leaves the press unhandled.
            item.itemId == android.R.id.home && handleBackPressFromFragment() -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun handleBackPressFromFragment(): Boolean {
        // No fragment gives null and counts as unhandled; a fragment of another type fails the
        // cast.
        val fragment = supportFragmentManager.findFragmentById(android.R.id.content)
                as ViewLogFragment?
        return fragment?.onBackPressed() ?: false
    }

    override fun showVbusConnectionBar() { /* The vbus connection bar is not shown on this screen */
    }

    companion object {
        val EXTRA_VIEW_DATE = "viewDate"
    }
}
