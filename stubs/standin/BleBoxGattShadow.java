// Part of the BLE box stand-in: Robolectric's BluetoothGatt shadow answers no reads, so this one
// answers a read with the characteristic's value, as the box does.
package standin;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothGatt;

@Implements(BluetoothGatt.class)
public class BleBoxGattShadow extends ShadowBluetoothGatt {
    @Implementation
    protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return readIncomingCharacteristic(characteristic);
    }
}
