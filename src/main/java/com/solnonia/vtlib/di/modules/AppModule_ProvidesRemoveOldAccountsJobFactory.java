/*
 * Creates a RemoveAccountTask through AppModule.providesRemoveOldAccountsJob, supplying an
 * AccountGeneral, the AppDatabase and ten database helper objects. The constructor keeps twelve
 * providers and calls none of them. get() resolves them in field order and passes the values
 * straight to the static method, which calls AppModule and rejects a null result. This class only
 * fetches dependencies and calls no method on any of them, so all behaviour of the task is decided
 * in AppModule and RemoveAccountTask.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.work.workers.RemoveAccountTask;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Bound to RemoveAccountTask, while the provides method is named providesRemoveOldAccountsJob, so
 * both names are needed to trace this binding.
 */
public final class AppModule_ProvidesRemoveOldAccountsJobFactory implements Factory<RemoveAccountTask> {
  private final Provider<AccountGeneral> accountGeneralProvider;

  /**
   * The database object is passed alongside the individual helpers, so the task receives both.
   */
  private final Provider<AppDatabase> appDatabaseProvider;

  /**
   * Ten helper providers follow, in the same order as the module method's parameters, and the
   * constructor, create() and get() all rely on that order. Each of the twelve dependencies has a
   * distinct type, so a misordered argument fails to compile instead of silently swapping two
   * helpers.
   */
  private final Provider<DeviceManagerConnectionStatusDbHelper> deviceManagerConnectionStatusDbHelperProvider;

  private final Provider<DriverCalcDbHelper> driverCalcDbHelperProvider;

  private final Provider<DriverDailyDbHelper> driverDailyDbHelperProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<DvirDbHelper> dvirDbHelperProvider;

  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider;

  private final Provider<VbusDataDbHelper> vbusDataDbHelperProvider;

  private final Provider<WorkOrderDbHelper> workOrderDbHelperProvider;

  /**
   * Records the twelve providers only. No provider is called while this factory is built.
   */
  public AppModule_ProvidesRemoveOldAccountsJobFactory(
      Provider<AccountGeneral> accountGeneralProvider, Provider<AppDatabase> appDatabaseProvider,
      Provider<DeviceManagerConnectionStatusDbHelper> deviceManagerConnectionStatusDbHelperProvider,
      Provider<DriverCalcDbHelper> driverCalcDbHelperProvider,
      Provider<DriverDailyDbHelper> driverDailyDbHelperProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DvirDbHelper> dvirDbHelperProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider,
      Provider<VbusDataDbHelper> vbusDataDbHelperProvider,
      Provider<WorkOrderDbHelper> workOrderDbHelperProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
    this.appDatabaseProvider = appDatabaseProvider;
    this.deviceManagerConnectionStatusDbHelperProvider = deviceManagerConnectionStatusDbHelperProvider;
    this.driverCalcDbHelperProvider = driverCalcDbHelperProvider;
    this.driverDailyDbHelperProvider = driverDailyDbHelperProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.dvirDbHelperProvider = dvirDbHelperProvider;
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.userPreferenceDbHelperProvider = userPreferenceDbHelperProvider;
    this.vbusDataDbHelperProvider = vbusDataDbHelperProvider;
    this.workOrderDbHelperProvider = workOrderDbHelperProvider;
  }

  /**
   * Each call resolves all twelve providers and calls the module method again. This class keeps no
   * task between calls.
   */
  @Override
  public RemoveAccountTask get() {
    // Arguments are evaluated left to right, accountGeneralProvider first and
    // workOrderDbHelperProvider last. A provider that throws stops the sequence, and no task is
    // built.
    return providesRemoveOldAccountsJob(accountGeneralProvider.get(), appDatabaseProvider.get(),
        deviceManagerConnectionStatusDbHelperProvider.get(), driverCalcDbHelperProvider.get(),
        driverDailyDbHelperProvider.get(), driverHistoryDbHelperProvider.get(),
        dvirDbHelperProvider.get(), dvirFormDbHelperProvider.get(),
        eldMalfunctionDbHelperProvider.get(), userPreferenceDbHelperProvider.get(),
        vbusDataDbHelperProvider.get(), workOrderDbHelperProvider.get());
  }

  /**
   * Static counterpart of the constructor, returning a new factory on each call.
   */
  public static AppModule_ProvidesRemoveOldAccountsJobFactory create(
      Provider<AccountGeneral> accountGeneralProvider, Provider<AppDatabase> appDatabaseProvider,
      Provider<DeviceManagerConnectionStatusDbHelper> deviceManagerConnectionStatusDbHelperProvider,
      Provider<DriverCalcDbHelper> driverCalcDbHelperProvider,
      Provider<DriverDailyDbHelper> driverDailyDbHelperProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DvirDbHelper> dvirDbHelperProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider,
      Provider<VbusDataDbHelper> vbusDataDbHelperProvider,
      Provider<WorkOrderDbHelper> workOrderDbHelperProvider) {
    return new AppModule_ProvidesRemoveOldAccountsJobFactory(accountGeneralProvider,
        appDatabaseProvider, deviceManagerConnectionStatusDbHelperProvider,
        driverCalcDbHelperProvider, driverDailyDbHelperProvider, driverHistoryDbHelperProvider,
        dvirDbHelperProvider, dvirFormDbHelperProvider, eldMalfunctionDbHelperProvider,
        userPreferenceDbHelperProvider, vbusDataDbHelperProvider, workOrderDbHelperProvider);
  }

  /**
   * Accepts ready instances for callers that bypass the providers, and forwards all twelve to
   * AppModule in the order received.
   */
  public static RemoveAccountTask providesRemoveOldAccountsJob(AccountGeneral accountGeneral,
      AppDatabase appDatabase,
      DeviceManagerConnectionStatusDbHelper deviceManagerConnectionStatusDbHelper,
      DriverCalcDbHelper driverCalcDbHelper, DriverDailyDbHelper driverDailyDbHelper,
      DriverHistoryDbHelper driverHistoryDbHelper, DvirDbHelper dvirDbHelper,
      DvirFormDbHelper dvirFormDbHelper, EldMalfunctionDbHelper eldMalfunctionDbHelper,
      UserPreferenceDbHelper userPreferenceDbHelper, VbusDataDbHelper vbusDataDbHelper,
      WorkOrderDbHelper workOrderDbHelper) {
    // Throws NullPointerException if AppModule returns null, so this binding never yields a null
    // task.
    return Preconditions.checkNotNullFromProvides(AppModule.providesRemoveOldAccountsJob(
        accountGeneral, appDatabase, deviceManagerConnectionStatusDbHelper, driverCalcDbHelper,
        driverDailyDbHelper, driverHistoryDbHelper, dvirDbHelper, dvirFormDbHelper,
        eldMalfunctionDbHelper, userPreferenceDbHelper, vbusDataDbHelper, workOrderDbHelper));
  }
}
