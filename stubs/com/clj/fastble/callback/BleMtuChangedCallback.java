// Replacement for the FastBle library, which no registry here serves: written from the calls of
// YlBleBoxManager, doing the work over android.bluetooth.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleMtuChangedCallback {
    public abstract void onSetMTUFailure(BleException exception);

    public abstract void onMtuChanged(int mtu);
}
