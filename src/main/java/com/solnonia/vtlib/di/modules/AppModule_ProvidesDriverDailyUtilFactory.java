/*
 * Builds a DriverDailyUtil for Dagger from seven dependencies, including two database helpers, a
 * SyncHelper and an EquipmentUtil. The providers are stored when the factory is made and resolved
 * only when get() is called. get() passes the resolved values to AppModule.providesDriverDailyUtil
 * through the static method of the same name, which rejects a null result. The EquipmentUtil input
 * is resolved eagerly here, while the EquipmentUtil factory takes DriverDailyUtil only as a
 * Provider, so the two do not have to exist before each other.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesDriverDailyUtilFactory implements Factory<DriverDailyUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DriverDailyDbHelper> driverDailyDbHelperProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<UserUtils> userUtilsProvider;

  /**
   * Only assigns the providers; a null provider is not detected until get() dereferences it.
   */
  public AppModule_ProvidesDriverDailyUtilFactory(Provider<Context> contextProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DriverDailyDbHelper> driverDailyDbHelperProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<UserUtils> userUtilsProvider) {
    this.contextProvider = contextProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.driverDailyDbHelperProvider = driverDailyDbHelperProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  @Override
  public DriverDailyUtil get() {
    // Each provider is resolved in turn before the module method runs. Because
    // equipmentUtilProvider.get() is called here, building a DriverDailyUtil may also build an
    // EquipmentUtil. That only works because EquipmentUtil receives DriverDailyUtil as an
    // unresolved Provider.
    return providesDriverDailyUtil(contextProvider.get(), accountPropertyUtilProvider.get(),
        driverDailyDbHelperProvider.get(), eldMalfunctionDbHelperProvider.get(),
        equipmentUtilProvider.get(), syncHelperProvider.get(), userUtilsProvider.get());
  }

  /**
   * Static counterpart of the constructor; the arguments must follow the same order as the
   * constructor parameters.
   */
  public static AppModule_ProvidesDriverDailyUtilFactory create(Provider<Context> contextProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DriverDailyDbHelper> driverDailyDbHelperProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesDriverDailyUtilFactory(contextProvider,
        accountPropertyUtilProvider, driverDailyDbHelperProvider, eldMalfunctionDbHelperProvider,
        equipmentUtilProvider, syncHelperProvider, userUtilsProvider);
  }

  /**
   * Direct entry for callers holding ready instances. A null return from
   * AppModule.providesDriverDailyUtil ends in a NullPointerException, not a null DriverDailyUtil.
   */
  public static DriverDailyUtil providesDriverDailyUtil(Context context,
      AccountPropertyUtil accountPropertyUtil, DriverDailyDbHelper driverDailyDbHelper,
      EldMalfunctionDbHelper eldMalfunctionDbHelper, EquipmentUtil equipmentUtil,
      SyncHelper syncHelper, UserUtils userUtils) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesDriverDailyUtil(context,
        accountPropertyUtil, driverDailyDbHelper, eldMalfunctionDbHelper, equipmentUtil, syncHelper,
        userUtils));
  }
}
