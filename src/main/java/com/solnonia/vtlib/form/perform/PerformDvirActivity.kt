/*
 * Runs a DVIR inspection screen for the DVIR id passed in the intent. It reuses or creates the
 * area-list fragment and registers itself as that fragment's listener. In a two-pane layout, a
 * chosen area loads its point list into the second pane. Results for request code 16 either finish
 * with the result passed back or move the area highlight via DvirCache. The options menu can swap
 * the list for the DVIR editor.
 */
package com.solnonia.vtlib.form.perform

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.solnonia.vtlib.R
import com.solnonia.vtlib.form.edit.ManageDvirFragment
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.util.VtActivity

class PerformDvirActivity : VtActivity(), DvirAreaListFragment.DvirAreaListener {

    /**
     * True only when the inflated layout has the insp_item_list container; that pane decides
     * whether area selections load anything here.
     */
    private var isMultiPane: Boolean = false

    private var dvirId: Long = 0

    private lateinit var dvirAreaListFragment : DvirAreaListFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.perform_dvir_activity)

        // Missing extra leaves the id at 0, which is still passed to the fragments and the cache.
        dvirId = intent.getLongExtra("dvirId", 0)

        if (findViewById<View>(R.id.insp_item_list) != null) isMultiPane = true

        // After recreation the fragment manager may already hold the list fragment, so reusing it
        // avoids stacking a second copy.
        val f = supportFragmentManager.findFragmentById(R.id.dvirFormAreaListFragment)

        if (f is DvirAreaListFragment) {
            dvirAreaListFragment = f
        } else {
            dvirAreaListFragment = DvirAreaListFragment.newInstance(dvirId, isMultiPane)

            val ft = supportFragmentManager.beginTransaction()

            // Replace whatever is in the container with this fragment, otherwise add it
            if (f != null) {
                ft.replace(R.id.dvirFormAreaListFragment, dvirAreaListFragment)
                ft.commit()
            } else {
                ft.add(R.id.dvirFormAreaListFragment, dvirAreaListFragment)
                ft.commit()
            }
        }

        // Runs on both paths, so a reused fragment reports to this activity instance rather than
        // an earlier one.
        dvirAreaListFragment.setDvirAreaListener(this)
    }

    override fun onDvirAreaSelected(selectedDvirArea: DvirArea) {
        // Single-pane layouts ignore selections here, and the finish area never gets a point list.
        if (isMultiPane && selectedDvirArea != DvirBaseFragment.finishArea) {
            val f = DvirPointListFragment.newInstance(selectedDvirArea.id, selectedDvirArea.dvirFormId)
            val ft = supportFragmentManager.beginTransaction()
            ft.replace(R.id.insp_item_list, f, selectedDvirArea.name)
            ft.commit()
        }
    }

    /**
     * Unlike onDvirAreaSelected, this also moves the list highlight to the given area.
     */
    fun updateSelectedArea(selectedDvirArea: DvirArea) {
        onDvirAreaSelected(selectedDvirArea)
        dvirAreaListFragment.updateHighlightedArea(selectedDvirArea)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 16) {

            // Absent data or extra gives 0, which is looked up in the cache like any other id.
            val selectionChanged = data?.getLongExtra("dvirAreaId", 0L) ?: 0L

            when (resultCode) {
                Activity.RESULT_OK -> {
                    setResult(resultCode, data)
                    finish()
                }
                // Result code 101 only re-highlights the area; it does not load its point list.
                101 -> {
                    val selectedDvirArea = DvirCache.getInstance(dvirId, appComponent).getDvirArea(selectionChanged)
                    if (selectedDvirArea != null) {
                        dvirAreaListFragment.updateHighlightedArea(selectedDvirArea)
                    }
                }
            }
        }
    }

    /**
     * Left empty so this screen shows no connection bar.
     */
    override fun showVbusConnectionBar() {}

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, R.id.manageDvir, Menu.NONE, R.string.edit_dvir)
        return true
    }

    public override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        return true
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        // Editing the DVIR's forms, areas and points replaces the inspection until Back.
        if (item.itemId == R.id.manageDvir) {
            supportFragmentManager.beginTransaction().replace(R.id.dvirFormAreaListFragment, ManageDvirFragment.newInstance(dvirId))
                .addToBackStack(null).commit()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
