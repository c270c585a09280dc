/*
 * Static setters for the four @Inject fields of SolnoNiaAuthenticator, one per field, each
 * assigning the given object directly. The service asks for injection in onCreate, which runs
 * before onBind hands out the authenticator, so getAuthToken finds accountManager and
 * solnoNiaServerAuthenticator already set.
 */
package com.solnonia.vtlib.authentication.authenticator;

import android.accounts.AccountManager;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;

public final class SolnoNiaAuthenticator_MembersInjector {
    public static void injectAccountGeneral(SolnoNiaAuthenticator instance, AccountGeneral accountGeneral) {
        instance.accountGeneral = accountGeneral;
    }

    public static void injectAccountManager(SolnoNiaAuthenticator instance, AccountManager accountManager) {
        instance.accountManager = accountManager;
    }

    public static void injectAppState(SolnoNiaAuthenticator instance, ApplicationState appState) {
        instance.appState = appState;
    }

    public static void injectSolnoNiaServerAuthenticator(SolnoNiaAuthenticator instance, SolnoNiaServerAuthenticator solnoNiaServerAuthenticator) {
        instance.solnoNiaServerAuthenticator = solnoNiaServerAuthenticator;
    }
}
