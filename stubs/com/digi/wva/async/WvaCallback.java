// Stand-in for the Digi WVA SDK (com.digi.wva), which no registry serves: only the members this app calls.
package com.digi.wva.async;

public abstract class WvaCallback<T> {
    public boolean runsOnUiThread() {
        return true;
    }

    public abstract void onResponse(Throwable error, T response);
}
