// Stand-in for the BLE box (a device, which can't be had here), built on Robolectric's Bluetooth
// shadows: it advertises, accepts GATT connections and offers one service with a readable version
// characteristic, a writable characteristic and a notifying one with its 0x2902 descriptor.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothGatt;

public final class BleBox {
    public static final String SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String VERSION = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String WRITE = "0000fff2-0000-1000-8000-00805f9b34fb";
    public static final String NOTIFY = "0000fff3-0000-1000-8000-00805f9b34fb";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String mac;
    private final BluetoothDevice device;
    private final BluetoothGattService service = new BluetoothGattService(UUID.fromString(SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic written = new BluetoothGattCharacteristic(
            UUID.fromString(WRITE), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
    private final BluetoothGattCharacteristic notifier = new BluetoothGattCharacteristic(
            UUID.fromString(NOTIFY), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    private final List<BluetoothGatt> links = new ArrayList<>();

    public BleBox(String mac, String name, byte[] version) {
        this.mac = mac;
        device = adapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        BluetoothGattCharacteristic versionCharacteristic = new BluetoothGattCharacteristic(
                UUID.fromString(VERSION), BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        versionCharacteristic.setValue(version);
        service.addCharacteristic(versionCharacteristic);
        service.addCharacteristic(written);
        notifier.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifier);
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt link = Shadow.extract(gatt);
            link.addDiscoverableService(service);
            link.allowCharacteristicNotification(notifier);
            link.notifyConnection(mac);
            links.add(gatt);
        });
    }

    /** Advertises at this signal strength: every scan from now on sees the box. */
    public void advertise(int rssi) {
        BluetoothAdapter adapter = adapter();
        ShadowBluetoothAdapter radio = shadowOf(adapter);
        // The adapter hands out its LE scanner only while on; the box must not switch Bluetooth on
        boolean on = adapter.isEnabled();
        radio.setEnabled(true);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, rssi, 0));
        radio.setEnabled(on);
    }

    /** The last bytes written to the writable characteristic. */
    public byte[] received() {
        return written.getValue();
    }

    /** The notifying characteristic changes: every connected link hears it. */
    public void notify(byte[] value) {
        notifier.setValue(value);
        for (BluetoothGatt gatt : links) {
            ShadowBluetoothGatt link = Shadow.extract(gatt);
            if (link.isConnected()) link.getGattCallback().onCharacteristicChanged(gatt, notifier, value);
        }
    }

    /** The box goes out of range: every link drops. */
    public void dropLinks() {
        for (BluetoothGatt gatt : links) ((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyDisconnection(mac);
        links.clear();
    }

    private static BluetoothAdapter adapter() {
        return RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
    }
}
