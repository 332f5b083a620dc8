// Replacement for the FastBle library, which no registry here serves: written from the calls of
// YlBleBoxManager, doing the work over android.bluetooth.
package com.clj.fastble.exception;

/** Why a BLE request failed: a code and a description. */
public class BleException {
    /** No answer within the connect or operate time-out. */
    public static final int CODE_TIMEOUT = 100;
    /** The GATT refused the request or answered with a failure status. */
    public static final int CODE_GATT = 101;
    /** Notification was enabled, but the characteristic has no 0x2902 descriptor to write. */
    public static final int CODE_NO_DESCRIPTOR = 102;
    /** No such connected device, service or characteristic, or Bluetooth is off. */
    public static final int CODE_NOT_FOUND = 103;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", " + description + "}";
    }
}
