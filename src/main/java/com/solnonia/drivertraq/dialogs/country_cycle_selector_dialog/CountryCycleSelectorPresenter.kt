/*
 * Backs a dialog where the driver picks a country and an hours-of-service cycle, and saves the
 * chosen operating zone and cycle to the session's userPrefs. setView must run before any other
 * method, because every other path writes to the lateinit view. setView shows only countries that
 * have available cycles, selects the saved country and fills the cycle spinners.
 * saveSelectionsAndRecalcRules writes changed values, launches event creation on the application
 * scope without awaiting it, and recalculates today's daily and syncs preferences when either
 * value changed.
 */
package com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog

import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.OperatingZone
import com.solnonia.hos_rules.model.getCanCycles
import com.solnonia.hos_rules.model.getMexCycles
import com.solnonia.hos_rules.model.getUsaCycles
import com.solnonia.hos_rules.model.isCycle1
import com.solnonia.hos_rules.model.isCycle2
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CountryCycleSelectorPresenter(
        private val accountPropertyUtil: AccountPropertyUtil,
        private val applicationScope: CoroutineScope,
        private val driverDailyUtil: DriverDailyUtil,
        private val eventFactory: EventFactory,
        private val syncHelper: SyncHelper,
        private val userSession: IUserSession,
        private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : CountryCycleSelectorContract.Presenter {

    lateinit var countryCycleSelectorView: CountryCycleSelectorContract.View

    private val userPrefs = userSession.userPrefs
    /**
     * A country counts as enabled only if availableCycles holds at least one of its cycles. These
     * flags are computed once at construction, so later changes to availableCycles are not
     * reflected.
     */
    private val usEnabled: Boolean = getUsaCycles(userPrefs.availableCycles).isNotEmpty()
    private val canEnabled: Boolean = getCanCycles(userPrefs.availableCycles).isNotEmpty()
    private val mexEnabled: Boolean = getMexCycles(userPrefs.availableCycles).isNotEmpty()

    override fun setView(view: CountryCycleSelectorContract.View) {
        countryCycleSelectorView = view

        countryCycleSelectorView.populateCountryRadio(usEnabled, canEnabled, mexEnabled)
        // This must follow the assignment above, since processCountryChanged calls methods on the
        // view.
        processCountryChanged(userPrefs.country)
        countryCycleSelectorView.populateCycleSpinners(
                userPrefs.cycleUsa,
                userPrefs.cycleCan,
                userPrefs.cycleMex
        )
    }

    override fun saveSelectionsAndRecalcRules(operatingZone: OperatingZone, cycle: Cycle) {
        val oldCycle = userPrefs.cycle
        val oldOperatingZone = userPrefs.operatingZone

        // This starts true and stays true whenever the cycle changed. With an unchanged cycle it
        // falls back to operatingZoneChanged. For example, switching the zone from USA to Mexico
        // with the same cycle gives true, while changing neither gives false, which skips the
        // recalculation and the sync.
        var eldUpdateRequired = true
        var operatingZoneChanged = false

        if (oldOperatingZone != operatingZone) {
            userPrefs.operatingZone = operatingZone

            applicationScope.launch {
                // vbusData is read inside the coroutine, so it is the value current when the
                // coroutine runs. The cycle branch instead reads it before launching.
                val vbusData = vbusChangedEvents.value.vbusData
                // Zones outside these four create no event, but they are still stored and still
                // count as a change.
                when (operatingZone) {
                    OperatingZone.USA -> eventFactory.createOperatingZoneUSAEvent(userSession, vbusData, DateTime.now())
                    OperatingZone.CanadaSouth -> eventFactory.createOperatingZoneCanSouthEvent(userSession, vbusData, DateTime.now())
                    OperatingZone.CanadaNorth -> eventFactory.createOperatingZoneCanNorthEvent(userSession, vbusData, DateTime.now())
                    OperatingZone.Mexico -> eventFactory.createOperatingZoneMexEvent(userSession, vbusData, DateTime.now())
                    else -> {}
                }
            }

            operatingZoneChanged = true
        }

        if (oldCycle != cycle) {
            val vbusData = vbusChangedEvents.value.vbusData

            // An event is logged only on entering the cycle1 or cycle2 group from outside it. A
            // change between two cycle1 cycles logs none, but the remark event below is launched
            // for every cycle change.
            if (!oldCycle.isCycle1 && cycle.isCycle1) {
                applicationScope.launch { eventFactory.createCanCycle1Event(userSession, vbusData, DateTime.now()) }
            } else if (!oldCycle.isCycle2 && cycle.isCycle2) {
                applicationScope.launch { eventFactory.createCanCycle2Event(userSession, vbusData, DateTime.now()) }
            }

            applicationScope.launch { eventFactory.createCycleChangedRemarkEvent(userSession, vbusData, DateTime.now(), oldCycle, cycle) }

            // The launched events were given oldCycle and cycle as values, so storing the new
            // cycle here does not alter what they record.
            userPrefs.cycle = cycle
        } else {
            eldUpdateRequired = operatingZoneChanged
        }

        if (eldUpdateRequired) {
            // Today's daily is recalculated from the new settings before the preference sync is
            // requested.
            driverDailyUtil.updateDailyForTodayWithNewSettings(userSession)
            syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
    }

    /**
     * A country that is not enabled returns early, leaving the radio selection and the
     * cycle-change permission untouched.
     */
    override fun processCountryChanged(country: Country) {
        when {
            country == Country.USA && usEnabled -> countryCycleSelectorView.setCountryUsa()
            country == Country.Canada && canEnabled -> countryCycleSelectorView.setCountryCan()
            country == Country.Mexico && mexEnabled -> countryCycleSelectorView.setCountryMex()
            else -> return
        }
        processCycleChangedForCountry(country)
    }

    private fun processCycleChangedForCountry(country: Country) {
        // Canada always allows a change. USA and Mexico need both the user preference and the
        // account property to allow it.
        val canCycleChange = when (country) {
            Country.USA -> userPrefs.allowCycleChange && accountPropertyUtil.allowCycleChange
            Country.Canada -> true
            Country.Mexico -> userPrefs.allowCycleChange && accountPropertyUtil.allowCycleChange
        }
        countryCycleSelectorView.allowCycleChange(canCycleChange)
    }

    override fun cancel() {
        countryCycleSelectorView.cancel()
    }
}
