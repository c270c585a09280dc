package com.solnonia.vtlib.di.components;

import com.solnonia.vtlib.authentication.AuthenticatorFragment;

/**
 * Injects a AuthenticatorFragment. Its builder takes that fragment before build.
 */
public interface AuthenticatorFragmentComponent {

    void inject(final AuthenticatorFragment authenticatorFragment);

    interface Builder {
        Builder fragment(AuthenticatorFragment authenticatorFragment);

        AuthenticatorFragmentComponent build();
    }
}
