/*
 * Gives the country and cycle selector dialog its presenter by assigning the field directly. The
 * dialog reaches the presenter only through the contract.
 */
package com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog;

public final class CountryCycleSelectorDialog_MembersInjector {
    public static void injectCountryCycleSelectorPresenter(CountryCycleSelectorDialog instance, CountryCycleSelectorContract.Presenter countryCycleSelectorPresenter) {
        instance.countryCycleSelectorPresenter = countryCycleSelectorPresenter;
    }
}
