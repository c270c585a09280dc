// Stand-in for the Digi WVA SDK (com.digi.wva), which no registry serves: only the members this app calls.
package com.digi.wva.async;

public class FaultCodeCommon {
    public enum Bus { CAN0, CAN1 }

    public enum FaultCodeType { ACTIVE, INACTIVE }
}
