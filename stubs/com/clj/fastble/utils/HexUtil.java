// Replacement for the FastBle library, which no registry here serves: written from the calls of
// YlBleBoxManager, doing the work over android.bluetooth.
package com.clj.fastble.utils;

public class HexUtil {
    /** The bytes as lower-case hex, two digits each; empty for null. */
    public static String formatHexString(byte[] data) {
        StringBuilder hex = new StringBuilder();
        if (data != null) for (byte b : data) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
