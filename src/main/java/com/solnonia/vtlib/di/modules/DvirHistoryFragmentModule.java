/*
 * Declares how the DVIR history screen gets its presenter, built from the app Context, the
 * screen's view, a form-history API request, equipment, network and user utilities, a coroutine
 * dispatcher provider and an application CoroutineScope.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dvir.DvirHistoryContract;
import com.solnonia.drivertraq.dvir.DvirHistoryPresenter;
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;

import dagger.Module;
import dagger.Provides;

import kotlinx.coroutines.CoroutineScope;

/**
 * Abstract with a static provider method, so the module is never instantiated.
 */
@Module
public abstract class DvirHistoryFragmentModule {

  @Provides
  static DvirHistoryContract.Presenter provideDvirHistoryPresenter(Context appContext, DvirHistoryContract.View view, DvirFormHistoryApiRequest dvirFormHistoryApiRequest, EquipmentUtil equipmentUtil, NetworkUtils networkUtils, UserUtils userUtils, CoroutineDispatcherProvider dispatcherProvider, CoroutineScope appScope) {
    return new DvirHistoryPresenter(appContext, view, dvirFormHistoryApiRequest, equipmentUtil, networkUtils, userUtils, dispatcherProvider, appScope);
  }
}
