// Stand-in for a USB device (a device, which can't be had here), built on Robolectric's USB
// shadows: one interface with a bulk IN endpoint, sending whole packets to the app's connection.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import java.nio.charset.StandardCharsets;
import org.robolectric.RuntimeEnvironment;

public final class UsbBox {
    /** Robolectric's UsbRequest.queue fills the whole buffer, so every packet has this size. */
    public static final int PACKET_SIZE = 16;

    private final UsbDevice device;

    public UsbBox(String name) {
        UsbInterface data = new UsbInterface(0, 0, "data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        data.setEndpoints(new Parcelable[] {
                new UsbEndpoint(UsbConstants.USB_DIR_IN | 1, UsbConstants.USB_ENDPOINT_XFER_BULK, PACKET_SIZE, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "default", 0, 50);
        configuration.setInterfaces(new Parcelable[] {data});
        device = new UsbDevice.Builder(name, 0x1a86, 0x7523, 0, 0, 0, "stand-in", "USB box", "1.0",
                new UsbConfiguration[] {configuration}, "0001", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
    }

    /** Plugs the device in; the app may open it only with permission. */
    public void attach(boolean permission) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, permission);
    }

    /** Sends one packet of PACKET_SIZE bytes to the connection that the app opened last. */
    public void send(String packet) {
        byte[] bytes = packet.getBytes(StandardCharsets.UTF_8);
        if (bytes.length != PACKET_SIZE) throw new IllegalArgumentException("a packet is " + PACKET_SIZE + " bytes");
        shadowOf(UsbBoxManagerShadow.opened).writeIncomingData(bytes);
    }
}
