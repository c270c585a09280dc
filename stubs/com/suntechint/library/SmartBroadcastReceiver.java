// Stand-in for the Suntech serial library (com.suntechint.library), which no registry serves: only the members this app calls.
package com.suntechint.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/** A receiver that remembers whether it is registered, so unregistering twice is harmless. */
public abstract class SmartBroadcastReceiver extends BroadcastReceiver {
    private boolean registered;

    public void register(Context context, IntentFilter filter) {
        if (!registered) context.registerReceiver(this, filter);
        registered = true;
    }

    public void unregister(Context context) {
        if (registered) context.unregisterReceiver(this);
        registered = false;
    }
}
