// Stand-in for the Digi WVA SDK (com.digi.wva), which no registry serves: only the members this app calls.
package com.digi.wva.async;

import com.digi.wva.WVA;

import java.util.Timer;
import java.util.TimerTask;

public class EventChannelStateListener {
    public void onFailedConnection(WVA client, int port) {
    }

    /** Tries the event channel again after the given delay in milliseconds. */
    public void reconnectAfter(final WVA client, int delayMs, final int port) {
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                client.connectEventChannel(port, EventChannelStateListener.this);
            }
        }, delayMs);
    }
}
