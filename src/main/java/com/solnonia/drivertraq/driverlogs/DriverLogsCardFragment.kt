/*
 * Shows one card per recent day, built by loadLogs from the driver-daily cache and enriched with
 * HOS violations and the DVIRs of the current equipment. The list is built when the view is
 * created, then rebuilt on every resume and after a DVIR is deleted through the adapter callback.
 */
package com.solnonia.drivertraq.driverlogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.hos.model.getAllViolations
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Interval
import com.solnonia.vtlib.R
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFragment
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * The driver's logs of the last days (as many as the cycle needs), newest first, one card each with
 * its grid, violations, inspections and certification.
 */
class DriverLogsCardFragment : VtFragment(), DriverLogAdapter.DriverLogAdapterListener {

    @Inject
    lateinit var devicePrefs: VtDevicePreferences
    @Inject
    lateinit var driverDailyUtil: DriverDailyUtil
    @Inject
    lateinit var dvirUtil: DvirUtil
    @Inject
    lateinit var equipmentUtil: EquipmentUtil
    @Inject
    lateinit var userUtils: UserUtils
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Lives only between onCreateView and onDestroyView, so onResume and deleteDvir reach it
     * through safe calls.
     */
    private var adapter: DriverLogAdapter? = null

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_driver_logs_card, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.driverLogsRV)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Regulation mode falls back to ELD when no vehicle is selected. The DVIR flag combines
        // the user's enabled features with device preferences.
        val logsAdapter = DriverLogAdapter(
            loadLogs(), requireActivity(), parentFragmentManager, userSession, this, devicePrefs, dvirUtil, equipmentUtil,
            isDvirEnabled(userUtils.getEnabledFeatures(userServerId), devicePrefs),
            appState.selectedVehicle?.regulationMode ?: RegulationMode.ELD,
            vbusChangedEvents
        )
        logsAdapter.setRecyclerView(recyclerView)
        recyclerView.adapter = logsAdapter
        adapter = logsAdapter
        return view
    }

    override fun onResume() {
        super.onResume()
        // Reloads every day on each resume, so the first display loads the logs twice: once here
        // and once in onCreateView.
        adapter?.setDriverDailyLogs(loadLogs())?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
    }

    private fun loadLogs(): List<DriverLogAdapter.DriverLogViewModel> {
        val today = userSession.driverDailyCache.getDaily(DateTime.now())
        // calcLogDays sets how many days to show from today's daily and the user's country. A
        // result of 8 gives offsets 0 to 7, meaning today and the seven days before, newest first;
        // a result of 0 gives an empty list.
        val days = DriverDailyUtil.calcLogDays(today, userPrefs.country)
        return (0 until days).map { offset ->
            val daily = userSession.driverDailyCache.getDaily(today.logDate.minusDays(offset))
            DriverLogAdapter.DriverLogViewModel(daily).apply {
                // Keeps only the violations of the whole HOS list that fall within this day's
                // start-to-end interval.
                violations = rHosAlg.hosList.getAllViolations(Interval(daily.toStartOfDay(), daily.toEndOfDay()))
                // Inspections are looked up for the selected vehicle, if there is one, plus every
                // attached trailer, within this day's bounds. With no vehicle only the trailers
                // count.
                dvirList = dvirUtil.getAllDvirByEquipmentsWithinRange(
                    listOfNotNull(appState.selectedVehicle?.id) + userPrefs.attachedTrailerIds,
                    userServerId, daily.toStartOfDay(), daily.toEndOfDay()
                )
            }
        }
    }

    /**
     * Tapping a card does nothing here.
     */
    override fun selectedLog(driverLogVM: DriverLogAdapter.DriverLogViewModel) {}

    override fun deleteDvir(dvir: Dvir) {
        // After deleting, the whole list is rebuilt from the cache rather than one row being
        // removed.
        dvirUtil.deleteDvir(dvir, userSession)
        adapter?.setDriverDailyLogs(loadLogs())?.notifyDataSetChanged()
    }

    companion object {
        fun newInstance() = DriverLogsCardFragment()
    }
}
