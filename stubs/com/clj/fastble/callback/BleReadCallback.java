// Replacement for the FastBle library, which no registry here serves: written from the calls of
// YlBleBoxManager, doing the work over android.bluetooth.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleReadCallback {
    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleException exception);
}
