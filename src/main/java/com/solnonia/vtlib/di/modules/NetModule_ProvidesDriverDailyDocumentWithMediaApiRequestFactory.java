/*
 * Wraps one dependency: get() resolves a DriverDailyDocumentDtoApiRequest and passes it to
 * NetModule.providesDriverDailyDocumentWithMediaApiRequest, rejecting a null result. Nothing is
 * cached here, so whether the wrapped DTO request is shared or newly built on each call depends
 * entirely on the provider given to the constructor.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.api.DriverDailyDocumentDtoApiRequest;
import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory implements Factory<DriverDailyDocumentWithMediaApiRequest> {
  private final Provider<DriverDailyDocumentDtoApiRequest> driverDailyDocumentApiRequestProvider;

  public NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory(
      Provider<DriverDailyDocumentDtoApiRequest> driverDailyDocumentApiRequestProvider) {
    this.driverDailyDocumentApiRequestProvider = driverDailyDocumentApiRequestProvider;
  }

  @Override
  public DriverDailyDocumentWithMediaApiRequest get() {
    // The inner provider is queried on every call, so building a with-media request can trigger
    // whatever construction that provider performs.
    return providesDriverDailyDocumentWithMediaApiRequest(
        driverDailyDocumentApiRequestProvider.get());
  }

  public static NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory create(
      Provider<DriverDailyDocumentDtoApiRequest> driverDailyDocumentApiRequestProvider) {
    return new NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory(
        driverDailyDocumentApiRequestProvider);
  }

  public static DriverDailyDocumentWithMediaApiRequest providesDriverDailyDocumentWithMediaApiRequest(
      DriverDailyDocumentDtoApiRequest driverDailyDocumentApiRequest) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so get()
    // never yields null.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverDailyDocumentWithMediaApiRequest(
        driverDailyDocumentApiRequest));
  }
}
