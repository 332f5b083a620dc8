// Part of the USB device stand-in: Robolectric's UsbManager shadow, remembering the connection that
// the app opened, so that the stand-in can send through it.
package standin;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

@Implements(UsbManager.class)
public class UsbBoxManagerShadow extends ShadowUsbManager {
    static UsbDeviceConnection opened;

    @Implementation
    protected UsbDeviceConnection openDevice(UsbDevice device) {
        opened = super.openDevice(device);
        return opened;
    }
}
