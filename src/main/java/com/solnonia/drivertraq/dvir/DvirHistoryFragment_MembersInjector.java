/*
 * Sets the history fragment's presenter field to the given presenter, replacing any earlier one.
 */
package com.solnonia.drivertraq.dvir;

public final class DvirHistoryFragment_MembersInjector {
    public static void injectDvirHistoryPresenter(DvirHistoryFragment instance, DvirHistoryContract.Presenter dvirHistoryPresenter) {
        instance.dvirHistoryPresenter = dvirHistoryPresenter;
    }
}
