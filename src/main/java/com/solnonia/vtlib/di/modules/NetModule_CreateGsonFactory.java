/*
 * Supplies the app's Gson to Dagger by holding one Provider per dependency and, on each get(),
 * resolving all nineteen and handing the values to NetModule.createGson. The constructor and
 * create only store the providers, so nothing is resolved until get() runs. The static createGson
 * builds the same object from values a caller already holds, and both paths end in the same null
 * check on NetModule's result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirMechanicSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirReviewingDriverSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.util.DvirUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * As a Dagger Factory<Gson>, get() is what the component calls when a Gson is needed. This class
 * keeps no Gson of its own, so every get() builds a new one unless something wrapping the factory
 * caches it.
 */
public final class NetModule_CreateGsonFactory implements Factory<Gson> {
  /**
   * Each field holds a Provider rather than the value, so a dependency is looked up or created
   * only when get() runs. The fields are final and set once by the constructor.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<DriverDailyDbHelper> driverDailyDbHelperProvider;

  /**
   * This one supplies a DAO rather than a DbHelper, but it is resolved and passed exactly like the
   * others.
   */
  private final Provider<DriverDailyDocumentMediaDao> dailyDocumentMediaDaoProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider;

  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider;

  private final Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider;

  private final Provider<DvirSignatureMediaDbHelper> dvirSignatureMediaDbHelperProvider;

  private final Provider<DvirMechanicSignatureMediaDbHelper> dvirMechanicSignatureMediaDbHelperProvider;

  private final Provider<DvirReviewingDriverSignatureMediaDbHelper> dvirReviewingDriverSignatureMediaDbHelperProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<JobSiteDbHelper> jobSiteDbHelperProvider;

  private final Provider<TerminalDao> terminalDaoProvider;

  private final Provider<UserDbHelper> userDbHelperProvider;

  private final Provider<WorkOrderDbHelper> workOrderDbHelperProvider;

  private final Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider;

  /**
   * ParserUtils is the last argument of createGson and sits last here too. All nineteen dependency
   * types differ, so a swapped argument fails to compile instead of passing the wrong object.
   */
  private final Provider<ParserUtils> parserUtilsProvider;

  /**
   * Stores the providers without calling any of them. Every argument must be non-null, because
   * get() dereferences each one without a check.
   */
  public NetModule_CreateGsonFactory(Provider<Context> appContextProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<DriverDailyDbHelper> driverDailyDbHelperProvider,
      Provider<DriverDailyDocumentMediaDao> dailyDocumentMediaDaoProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider,
      Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider,
      Provider<DvirSignatureMediaDbHelper> dvirSignatureMediaDbHelperProvider,
      Provider<DvirMechanicSignatureMediaDbHelper> dvirMechanicSignatureMediaDbHelperProvider,
      Provider<DvirReviewingDriverSignatureMediaDbHelper> dvirReviewingDriverSignatureMediaDbHelperProvider,
      Provider<DvirUtil> dvirUtilProvider, Provider<JobSiteDbHelper> jobSiteDbHelperProvider,
      Provider<TerminalDao> terminalDaoProvider, Provider<UserDbHelper> userDbHelperProvider,
      Provider<WorkOrderDbHelper> workOrderDbHelperProvider,
      Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider,
      Provider<ParserUtils> parserUtilsProvider) {
    // The order of these assignments has no effect. Only the argument order in get() has to match
    // createGson's parameter list.
    this.appContextProvider = appContextProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.driverDailyDbHelperProvider = driverDailyDbHelperProvider;
    this.dailyDocumentMediaDaoProvider = dailyDocumentMediaDaoProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.dvirAreaDbHelperProvider = dvirAreaDbHelperProvider;
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.dvirFormMediaDbHelperProvider = dvirFormMediaDbHelperProvider;
    this.dvirPointMediaDbHelperProvider = dvirPointMediaDbHelperProvider;
    this.dvirSignatureMediaDbHelperProvider = dvirSignatureMediaDbHelperProvider;
    this.dvirMechanicSignatureMediaDbHelperProvider = dvirMechanicSignatureMediaDbHelperProvider;
    this.dvirReviewingDriverSignatureMediaDbHelperProvider = dvirReviewingDriverSignatureMediaDbHelperProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.jobSiteDbHelperProvider = jobSiteDbHelperProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.userDbHelperProvider = userDbHelperProvider;
    this.workOrderDbHelperProvider = workOrderDbHelperProvider;
    this.workOrderMediaDbHelperProvider = workOrderMediaDbHelperProvider;
    this.parserUtilsProvider = parserUtilsProvider;
  }

  @Override
  public Gson get() {
    // Java evaluates these arguments left to right, so the providers are asked in field order. If
    // one throws, the providers after it are never called and no Gson is built.
    return createGson(appContextProvider.get(), assetDbHelperProvider.get(), driverDailyDbHelperProvider.get(), dailyDocumentMediaDaoProvider.get(), driverHistoryDbHelperProvider.get(), dvirAreaDbHelperProvider.get(), dvirFormDbHelperProvider.get(), dvirFormMediaDbHelperProvider.get(), dvirPointMediaDbHelperProvider.get(), dvirSignatureMediaDbHelperProvider.get(), dvirMechanicSignatureMediaDbHelperProvider.get(), dvirReviewingDriverSignatureMediaDbHelperProvider.get(), dvirUtilProvider.get(), jobSiteDbHelperProvider.get(), terminalDaoProvider.get(), userDbHelperProvider.get(), workOrderDbHelperProvider.get(), workOrderMediaDbHelperProvider.get(), parserUtilsProvider.get());
  }

  /**
   * Static equivalent of the constructor. It adds no caching, so two calls give two factories that
   * share the same providers.
   */
  public static NetModule_CreateGsonFactory create(Provider<Context> appContextProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<DriverDailyDbHelper> driverDailyDbHelperProvider,
      Provider<DriverDailyDocumentMediaDao> dailyDocumentMediaDaoProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider,
      Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider,
      Provider<DvirSignatureMediaDbHelper> dvirSignatureMediaDbHelperProvider,
      Provider<DvirMechanicSignatureMediaDbHelper> dvirMechanicSignatureMediaDbHelperProvider,
      Provider<DvirReviewingDriverSignatureMediaDbHelper> dvirReviewingDriverSignatureMediaDbHelperProvider,
      Provider<DvirUtil> dvirUtilProvider, Provider<JobSiteDbHelper> jobSiteDbHelperProvider,
      Provider<TerminalDao> terminalDaoProvider, Provider<UserDbHelper> userDbHelperProvider,
      Provider<WorkOrderDbHelper> workOrderDbHelperProvider,
      Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider,
      Provider<ParserUtils> parserUtilsProvider) {
    return new NetModule_CreateGsonFactory(appContextProvider, assetDbHelperProvider, driverDailyDbHelperProvider, dailyDocumentMediaDaoProvider, driverHistoryDbHelperProvider, dvirAreaDbHelperProvider, dvirFormDbHelperProvider, dvirFormMediaDbHelperProvider, dvirPointMediaDbHelperProvider, dvirSignatureMediaDbHelperProvider, dvirMechanicSignatureMediaDbHelperProvider, dvirReviewingDriverSignatureMediaDbHelperProvider, dvirUtilProvider, jobSiteDbHelperProvider, terminalDaoProvider, userDbHelperProvider, workOrderDbHelperProvider, workOrderMediaDbHelperProvider, parserUtilsProvider);
  }

  /**
   * This is the path get() takes, and callers that already hold every dependency can also use it
   * directly. All construction is delegated to NetModule.createGson; this method adds only the
   * null check.
   */
  public static Gson createGson(Context appContext, AssetDbHelper assetDbHelper,
      DriverDailyDbHelper driverDailyDbHelper, DriverDailyDocumentMediaDao dailyDocumentMediaDao,
      DriverHistoryDbHelper driverHistoryDbHelper, DvirAreaDbHelper dvirAreaDbHelper,
      DvirFormDbHelper dvirFormDbHelper, DvirFormMediaDbHelper dvirFormMediaDbHelper,
      DvirPointMediaDbHelper dvirPointMediaDbHelper,
      DvirSignatureMediaDbHelper dvirSignatureMediaDbHelper,
      DvirMechanicSignatureMediaDbHelper dvirMechanicSignatureMediaDbHelper,
      DvirReviewingDriverSignatureMediaDbHelper dvirReviewingDriverSignatureMediaDbHelper,
      DvirUtil dvirUtil, JobSiteDbHelper jobSiteDbHelper, TerminalDao terminalDao,
      UserDbHelper userDbHelper, WorkOrderDbHelper workOrderDbHelper,
      WorkOrderMediaDbHelper workOrderMediaDbHelper, ParserUtils parserUtils) {
    // checkNotNullFromProvides throws a NullPointerException when NetModule.createGson returns
    // null, so get() never hands out a null Gson.
    return Preconditions.checkNotNullFromProvides(NetModule.createGson(appContext, assetDbHelper, driverDailyDbHelper, dailyDocumentMediaDao, driverHistoryDbHelper, dvirAreaDbHelper, dvirFormDbHelper, dvirFormMediaDbHelper, dvirPointMediaDbHelper, dvirSignatureMediaDbHelper, dvirMechanicSignatureMediaDbHelper, dvirReviewingDriverSignatureMediaDbHelper, dvirUtil, jobSiteDbHelper, terminalDao, userDbHelper, workOrderDbHelper, workOrderMediaDbHelper, parserUtils));
  }
}
