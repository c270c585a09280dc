package com.solnonia.vtlib.di.components;

import com.solnonia.hos_integration.dialogs.LoginTaskActivityDialog;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaAuthenticator;

/**
 * Injects the login task dialog and the account authenticator. Its builder takes nothing.
 */
public interface AuthenticationComponent {

    void inject(final LoginTaskActivityDialog loginTaskActivityDialog);

    void inject(final SolnoNiaAuthenticator solnoNiaAuthenticator);

    interface Builder {
        AuthenticationComponent build();
    }
}
