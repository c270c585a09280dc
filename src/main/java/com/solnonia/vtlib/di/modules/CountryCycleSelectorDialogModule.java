/*
 * Builds the country-cycle selector presenter from shared app services. Two of the values it hands
 * on are read from its inputs, not passed as the inputs themselves.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.CountryCycleSelectorContract;
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.CountryCycleSelectorPresenter;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.Module;
import dagger.Provides;

import kotlinx.coroutines.CoroutineScope;

@Module
public abstract class CountryCycleSelectorDialogModule {

  @Provides
  static CountryCycleSelectorContract.Presenter providerCountryCycleSelectorPresenter(AccountPropertyUtil accountPropertyUtil, ApplicationState appState, CoroutineScope appScope, DriverDailyUtil driverDailyUtil, EventFactory eventFactory, SyncHelper syncHelper, VbusEvents vbus) {
    // The foreground session and the vbus change events are read when the presenter is built, so
    // it receives what those getters return at that moment. The arguments are reordered to fit the
    // constructor, so appState and vbus do not reach it directly.
    return new CountryCycleSelectorPresenter(accountPropertyUtil, appScope, driverDailyUtil, eventFactory, syncHelper, appState.getForegroundSession(), vbus.getVbusChangedEvents());
  }
}
