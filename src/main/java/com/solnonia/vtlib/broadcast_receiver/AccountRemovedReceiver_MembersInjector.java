/*
 * Static setters, each writing one of AccountRemovedReceiver's three injected fields. onReceive
 * reads all three, so they must be set before its lookups run.
 */
package com.solnonia.vtlib.broadcast_receiver;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;

public final class AccountRemovedReceiver_MembersInjector {
    /**
     * Supplies the signed-in rows whose account names onReceive checks.
     */
    public static void injectLoggedInUserDbHelper(AccountRemovedReceiver instance, LoggedInUserDbHelper loggedInUserDbHelper) {
        instance.loggedInUserDbHelper = loggedInUserDbHelper;
    }

    public static void injectAccountGeneral(AccountRemovedReceiver instance, AccountGeneral accountGeneral) {
        instance.accountGeneral = accountGeneral;
    }

    public static void injectAppState(AccountRemovedReceiver instance, ApplicationState appState) {
        instance.appState = appState;
    }
}
