// Replacement for the FastBle library, which no registry here serves: written from the calls of
// YlBleBoxManager, doing the work over android.bluetooth.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

/** A device seen by a scan or connected by its mac, with the signal strength it was seen at. */
public class BleDevice {
    private final BluetoothDevice device;
    private final int rssi;

    public BleDevice(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getMac() {
        return device.getAddress();
    }

    public String getName() {
        return device.getName();
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public String toString() {
        return "BleDevice{" + getName() + ", " + getMac() + ", rssi " + rssi + "}";
    }
}
