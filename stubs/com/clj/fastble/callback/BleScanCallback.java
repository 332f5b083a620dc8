// Replacement for the FastBle library, which no registry here serves: written from the calls of
// YlBleBoxManager, doing the work over android.bluetooth.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;
import java.util.List;

public abstract class BleScanCallback {
    public abstract void onScanStarted(boolean success);

    /** Every advertisement seen while the scan runs, repeats of one device included. */
    public abstract void onScanning(BleDevice bleDevice);

    /** The scan ended, by its time-out or by cancelScan, with every device it saw. */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
