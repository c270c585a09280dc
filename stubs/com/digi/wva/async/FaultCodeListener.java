// Stand-in for the Digi WVA SDK (com.digi.wva), which no registry serves: only the members this app calls.
package com.digi.wva.async;

public abstract class FaultCodeListener {
    public abstract void onEvent(FaultCodeEvent event);
}
