package com.solnonia.vtlib.di.components;

import com.solnonia.drivertraq.dvir.DvirHistoryFragment;

/**
 * Injects a DvirHistoryFragment. Its builder takes that fragment before build.
 */
public interface DvirHistoryFragmentComponent {

    void inject(final DvirHistoryFragment dvirHistoryFragment);

    interface Builder {
        Builder fragment(DvirHistoryFragment dvirHistoryFragment);

        DvirHistoryFragmentComponent build();
    }
}
