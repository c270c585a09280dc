/*
 * Dagger members injector that sets the eventFactory field of a DvirPointFinishFragment.
 * injectMembers asks the provider for an EventFactory on each call and hands it to the static
 * injectEventFactory, which can also be called directly with an instance.
 */
package com.solnonia.vtlib.form.perform;

import com.solnonia.vtlib.events.EventFactory;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DvirPointFinishFragment_MembersInjector
    implements MembersInjector<DvirPointFinishFragment> {
  private final Provider<EventFactory> eventFactoryProvider;

  public DvirPointFinishFragment_MembersInjector(Provider<EventFactory> eventFactoryProvider) {
    this.eventFactoryProvider = eventFactoryProvider;
  }

  @Override
  public void injectMembers(DvirPointFinishFragment instance) {
    injectEventFactory(instance, eventFactoryProvider.get());
  }

  public static void injectEventFactory(DvirPointFinishFragment instance, EventFactory eventFactory) {
    instance.eventFactory = eventFactory;
  }
}
