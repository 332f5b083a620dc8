// Replacement for the FastBle library, which no registry here serves: written from the calls of
// YlBleBoxManager, doing the work over android.bluetooth. Every callback comes on the main thread.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {
    private static final String TAG = "BleManager";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int PACKET_SIZE = 20;
    private static final BleManager INSTANCE = new BleManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new LinkedHashMap<>();
    private Application context;
    private BluetoothAdapter adapter;
    private boolean log;
    private int reConnectCount;
    private long reConnectInterval;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private Scan scan;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    /** A failed connect is tried again count times, interval ms apart. */
    public BleManager setReConnectCount(int count, long interval) {
        // The count and interval are kept as given in this stub, while FastBle caps the count at
        // 10 and raises a negative interval to 0.
        reConnectCount = count;
        reConnectInterval = interval;
        return this;
    }

    /** A connect try that has not connected after this many ms fails. */
    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    public int getOperateTimeout() {
        return operateTimeout;
    }

    /** A read, write, notify or MTU request not answered after this many ms fails. */
    public void setOperateTimeout(int timeout) {
        operateTimeout = timeout;
    }

    public boolean isBlueEnable() {
        return adapter != null && adapter.isEnabled();
    }

    public void enableBluetooth() {
        if (adapter != null) adapter.enable();
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public BleScanState getScanSate() {
        return scan == null ? BleScanState.STATE_IDLE : BleScanState.STATE_SCANNING;
    }

    public void scan(BleScanCallback callback) {
        BluetoothLeScanner scanner = isBlueEnable() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null || scan != null) {
            handler.post(() -> callback.onScanStarted(false));
            return;
        }
        Scan started = new Scan(callback);
        scan = started;
        log("scan started");
        handler.post(() -> callback.onScanStarted(true));
        scanner.startScan(started);
        if (scanRule.getScanTimeOut() > 0) handler.postDelayed(started.timeout, scanRule.getScanTimeOut());
    }

    public void cancelScan() {
        Scan stopped = scan;
        if (stopped == null) return;
        scan = null;
        handler.removeCallbacks(stopped.timeout);
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) scanner.stopScan(stopped);
        log("scan finished, " + stopped.found.size() + " seen");
        handler.post(() -> stopped.callback.onScanFinished(stopped.found));
    }

    /** Connects by mac; a device already connected or connecting answers this callback too. */
    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        Connection connection = connections.get(mac);
        if (connection != null) {
            connection.callbacks.add(callback);
            handler.post(callback::onStartConnect);
            if (connection.connected) {
                handler.post(() -> callback.onConnectSuccess(connection.device, connection.gatt, BluetoothGatt.GATT_SUCCESS));
            }
            return connection.gatt;
        }
        BleDevice device = new BleDevice(adapter.getRemoteDevice(mac), 0);
        // onStartConnect is posted here before the Bluetooth check, so a connect with Bluetooth
        // off hears onStartConnect and then onConnectFail; FastBle reports only onConnectFail,
        // straight away.
        handler.post(callback::onStartConnect);
        if (!isBlueEnable()) {
            handler.post(() -> callback.onConnectFail(device, new BleException(BleException.CODE_NOT_FOUND, "Bluetooth is off")));
            return null;
        }
        Connection started = new Connection(device, callback);
        connections.put(mac, started);
        started.attempt.run();
        return started.gatt;
    }

    public BluetoothGatt getBluetoothGatt(BleDevice device) {
        Connection connection = device == null ? null : connections.get(device.getMac());
        return connection == null ? null : connection.gatt;
    }

    public boolean isConnected(BleDevice device) {
        return connected(device) != null;
    }

    /** Ends the device's link (its callbacks hear onDisConnected) or its connect tries. */
    public void disconnect(BleDevice device) {
        Connection connection = device == null ? null : connections.get(device.getMac());
        if (connection == null) return;
        if (connection.connected) {
            connection.activeDisconnect = true;
            connection.gatt.disconnect();
        } else {
            connections.remove(device.getMac());
            connection.cancelTries();
        }
    }

    public void disconnectAllDevice() {
        for (Connection connection : new ArrayList<>(connections.values())) disconnect(connection.device);
    }

    public void destroy() {
        disconnectAllDevice();
        cancelScan();
        connections.clear();
    }

    public void setMtu(BleDevice device, int mtu, BleMtuChangedCallback callback) {
        Connection connection = connected(device);
        if (connection == null) {
            handler.post(() -> callback.onSetMTUFailure(notFound("device not connected")));
            return;
        }
        // Any mtu value goes to requestMtu in this stub; FastBle fails a value above 512 or below
        // 23 with onSetMTUFailure before asking the GATT.
        connection.mtu.start(callback);
        if (!connection.gatt.requestMtu(mtu)) connection.mtu.fail(refused("requestMtu"));
    }

    public void read(BleDevice device, String service, String characteristic, BleReadCallback callback) {
        Connection connection = connected(device);
        BluetoothGattCharacteristic found = find(connection, service, characteristic);
        if (found == null) {
            handler.post(() -> callback.onReadFailure(notFound("no such characteristic " + characteristic)));
            return;
        }
        connection.read.start(callback);
        if (!connection.gatt.readCharacteristic(found)) connection.read.fail(refused("readCharacteristic"));
    }

    /** Writes data in one packet, or in 20-byte packets when split, interval ms apart. */
    public void write(BleDevice device, String service, String characteristic, byte[] data, boolean split,
                      boolean sendNextWhenLastSuccess, long interval, BleWriteCallback callback) {
        Connection connection = connected(device);
        BluetoothGattCharacteristic found = find(connection, service, characteristic);
        if (found == null || data == null) {
            handler.post(() -> callback.onWriteFailure(notFound("no such characteristic " + characteristic)));
            return;
        }
        List<byte[]> packets = new ArrayList<>();
        int step = split ? PACKET_SIZE : Math.max(data.length, 1);
        for (int from = 0; from == 0 || from < data.length; from += step) {
            packets.add(Arrays.copyOfRange(data, from, Math.min(data.length, from + step)));
        }
        connection.writing = found;
        connection.packets = packets;
        connection.sent = 0;
        connection.written = 0;
        connection.waitEach = sendNextWhenLastSuccess;
        connection.interval = interval;
        connection.write.start(callback);
        connection.writeNext();
    }

    /** Enables notification and, with useCharacteristicDescriptor, writes the 0x2902 descriptor. */
    public void notify(BleDevice device, String service, String characteristic, boolean useCharacteristicDescriptor,
                       BleNotifyCallback callback) {
        Connection connection = connected(device);
        BluetoothGattCharacteristic found = find(connection, service, characteristic);
        if (found == null) {
            handler.post(() -> callback.onNotifyFailure(notFound("no such characteristic " + characteristic)));
            return;
        }
        if (!connection.gatt.setCharacteristicNotification(found, true)) {
            handler.post(() -> callback.onNotifyFailure(refused("setCharacteristicNotification")));
            return;
        }
        connection.notifying.put(found.getUuid(), callback);
        BluetoothGattDescriptor descriptor = found.getDescriptor(CLIENT_CONFIG);
        if (!useCharacteristicDescriptor) {
            handler.post(callback::onNotifySuccess);
        } else if (descriptor == null) {
            handler.post(() -> callback.onNotifyFailure(
                    new BleException(BleException.CODE_NO_DESCRIPTOR, "no 0x2902 descriptor on " + characteristic)));
        } else {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            connection.notifyStart.start(callback);
            if (!connection.gatt.writeDescriptor(descriptor)) {
                connection.notifying.remove(found.getUuid());
                connection.notifyStart.fail(refused("writeDescriptor"));
            }
        }
    }

    /** Turns notification off; true when the GATT did. */
    public boolean stopNotify(BleDevice device, String service, String characteristic) {
        Connection connection = connected(device);
        BluetoothGattCharacteristic found = find(connection, service, characteristic);
        if (found == null) return false;
        connection.notifying.remove(found.getUuid());
        boolean stopped = connection.gatt.setCharacteristicNotification(found, false);
        BluetoothGattDescriptor descriptor = found.getDescriptor(CLIENT_CONFIG);
        if (stopped && descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            connection.gatt.writeDescriptor(descriptor);
        }
        return stopped;
    }

    private Connection connected(BleDevice device) {
        Connection connection = device == null ? null : connections.get(device.getMac());
        return connection != null && connection.connected ? connection : null;
    }

    private static BluetoothGattCharacteristic find(Connection connection, String service, String characteristic) {
        if (connection == null) return null;
        try {
            BluetoothGattService found = connection.gatt.getService(UUID.fromString(service));
            return found == null ? null : found.getCharacteristic(UUID.fromString(characteristic));
        } catch (IllegalArgumentException notUuid) {
            return null;
        }
    }

    private static BleException notFound(String what) {
        return new BleException(BleException.CODE_NOT_FOUND, what);
    }

    private static BleException refused(String request) {
        return new BleException(BleException.CODE_GATT, request + " refused");
    }

    private void log(String message) {
        if (log) Log.i(TAG, message);
    }

    /** One running scan: every result it reports, until its time-out or cancelScan. */
    private final class Scan extends ScanCallback {
        final BleScanCallback callback;
        final List<BleDevice> found = new ArrayList<>();
        final Runnable timeout = BleManager.this::cancelScan;

        Scan(BleScanCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BleDevice device = new BleDevice(result.getDevice(), result.getRssi());
            handler.post(() -> {
                if (scan != this) return;
                // Every result is kept and reported here, so a device that advertises often shows
                // up many times in onScanning and in the finished list; FastBle reports and lists
                // each device once, by its mac.
                found.add(device);
                callback.onScanning(device);
            });
        }
    }

    /** A request in flight on a connection, ended by its GATT answer, a failure or the operate time-out. */
    private abstract class Pending<C> implements Runnable {
        C callback;

        void start(C next) {
            if (callback != null) fail(new BleException(BleException.CODE_GATT, "replaced by a newer request"));
            callback = next;
            handler.postDelayed(this, operateTimeout);
        }

        /** Takes the callback, once: null when nothing is pending. */
        C end() {
            C ended = callback;
            callback = null;
            handler.removeCallbacks(this);
            return ended;
        }

        void fail(BleException e) {
            C ended = end();
            if (ended != null) handler.post(() -> failed(ended, e));
        }

        abstract void failed(C callback, BleException e);

        @Override
        public void run() {
            fail(new BleException(BleException.CODE_TIMEOUT, "no answer in " + operateTimeout + " ms"));
        }
    }

    /** One device's GATT link: its connect tries, its requests and its notifications. */
    private final class Connection extends BluetoothGattCallback {
        final BleDevice device;
        final List<BleGattCallback> callbacks = new ArrayList<>();
        final Map<UUID, BleNotifyCallback> notifying = new LinkedHashMap<>();
        BluetoothGatt gatt;
        boolean connected;
        boolean activeDisconnect;
        int triesLeft = reConnectCount;
        final Runnable attempt = this::attempt;
        final Runnable connectTimeout = () -> tryFailed(new BleException(BleException.CODE_TIMEOUT, "not connected in " + connectOverTime + " ms"));
        BluetoothGattCharacteristic writing;
        List<byte[]> packets;
        int sent;
        int written;
        boolean waitEach;
        long interval;
        final Runnable sendNext = this::writeNext;

        final Pending<BleReadCallback> read = new Pending<BleReadCallback>() {
            void failed(BleReadCallback callback, BleException e) {
                callback.onReadFailure(e);
            }
        };
        final Pending<BleWriteCallback> write = new Pending<BleWriteCallback>() {
            void failed(BleWriteCallback callback, BleException e) {
                handler.removeCallbacks(sendNext);
                callback.onWriteFailure(e);
            }
        };
        final Pending<BleNotifyCallback> notifyStart = new Pending<BleNotifyCallback>() {
            void failed(BleNotifyCallback callback, BleException e) {
                callback.onNotifyFailure(e);
            }
        };
        final Pending<BleMtuChangedCallback> mtu = new Pending<BleMtuChangedCallback>() {
            void failed(BleMtuChangedCallback callback, BleException e) {
                callback.onSetMTUFailure(e);
            }
        };

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            callbacks.add(callback);
        }

        void attempt() {
            log("connect " + device.getMac());
            gatt = device.getDevice().connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
            handler.postDelayed(connectTimeout, connectOverTime);
        }

        void cancelTries() {
            handler.removeCallbacks(attempt);
            handler.removeCallbacks(connectTimeout);
            BluetoothGatt tried = gatt;
            gatt = null;
            if (tried != null) {
                tried.disconnect();
                tried.close();
            }
        }

        void tryFailed(BleException e) {
            cancelTries();
            if (triesLeft-- > 0) {
                handler.postDelayed(attempt, reConnectInterval);
                return;
            }
            connections.remove(device.getMac(), this);
            log("connect failed " + device.getMac() + ": " + e);
            for (BleGattCallback callback : callbacks) callback.onConnectFail(device, e);
        }

        void writeNext() {
            byte[] packet = packets.get(sent++);
            writing.setValue(packet);
            if (!gatt.writeCharacteristic(writing)) write.fail(refused("writeCharacteristic"));
            else if (!waitEach && sent < packets.size()) handler.postDelayed(sendNext, interval);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt changed, int status, int newState) {
            handler.post(() -> {
                if (changed != gatt) return;
                if (connected && newState == BluetoothProfile.STATE_DISCONNECTED) {
                    connected = false;
                    connections.remove(device.getMac(), this);
                    gatt.close();
                    BleException lost = new BleException(BleException.CODE_GATT, "disconnected");
                    read.fail(lost);
                    write.fail(lost);
                    notifyStart.fail(lost);
                    mtu.fail(lost);
                    for (BleGattCallback callback : callbacks) callback.onDisConnected(activeDisconnect, device, changed, status);
                } else if (!connected && newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    if (!gatt.discoverServices()) tryFailed(refused("discoverServices"));
                } else if (!connected) {
                    tryFailed(new BleException(BleException.CODE_GATT, "connect failed, status " + status));
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt discovered, int status) {
            handler.post(() -> {
                if (discovered != gatt || connected) return;
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    tryFailed(new BleException(BleException.CODE_GATT, "service discovery failed, status " + status));
                    return;
                }
                handler.removeCallbacks(connectTimeout);
                connected = true;
                log("connected " + device.getMac());
                for (BleGattCallback callback : callbacks) callback.onConnectSuccess(device, gatt, status);
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            handler.post(() -> {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    read.fail(new BleException(BleException.CODE_GATT, "read status " + status));
                    return;
                }
                BleReadCallback callback = read.end();
                if (callback != null) callback.onReadSuccess(value);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> {
                if (write.callback == null) return;
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    write.fail(new BleException(BleException.CODE_GATT, "write status " + status));
                    return;
                }
                int current = ++written;
                boolean last = current == packets.size();
                BleWriteCallback callback = last ? write.end() : write.callback;
                if (!last) {
                    handler.removeCallbacks(write);
                    handler.postDelayed(write, operateTimeout);
                    if (waitEach) handler.postDelayed(sendNext, interval);
                }
                callback.onWriteSuccess(current, packets.size(), packets.get(current - 1));
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    notifyStart.fail(new BleException(BleException.CODE_GATT, "descriptor write status " + status));
                    return;
                }
                BleNotifyCallback callback = notifyStart.end();
                if (callback != null) callback.onNotifySuccess();
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            handler.post(() -> {
                BleNotifyCallback callback = notifying.get(characteristic.getUuid());
                if (callback != null) callback.onCharacteristicChanged(value);
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int changedMtu, int status) {
            handler.post(() -> {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    mtu.fail(new BleException(BleException.CODE_GATT, "MTU status " + status));
                    return;
                }
                BleMtuChangedCallback callback = mtu.end();
                if (callback != null) callback.onMtuChanged(changedMtu);
            });
        }
    }
}
