// Replacement for the FastBle library, which no registry here serves: written from the calls of
// YlBleBoxManager, doing the work over android.bluetooth.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {
    /** Packet current of total was written; justWrite is that packet. */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
