// Stand-in for the TrueTime library's Rx entry point (com.instacart.library.truetime), which no
// registry serves.
package com.instacart.library.truetime;

import java.util.Date;

import io.reactivex.Single;

public class TrueTimeRx {
    public static TrueTimeRx build() {
        return new TrueTimeRx();
    }

    public Single<Date> initializeRx(final String ntpHost) {
        return Single.fromCallable(() -> TrueTime.initialize(ntpHost));
    }
}
