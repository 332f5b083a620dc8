/*
 * Tests the BLE box plugin over its method and event channels against a BleBox advertising at -48
 * under MAC and giving VERSION. Each test builds a fresh activity with a DartSide already
 * listening, and Dispose runs after each test. The helpers build the protobuf request beans that
 * name the device, the box's service and one characteristic. events decodes the collected events
 * as N2FBean and keeps those of one method. connect calls Init and starts a scan before
 * DevConnect.
 */
package com.melteza.yl_ble_box_plugin

import android.bluetooth.BluetoothManager
import android.os.Looper
import com.google.protobuf.ByteString
import com.melteza.proto.ble_box.PbN2FBean.N2FBean
import com.melteza.proto.ble_box.PbN2FBean.N2FBean.N2FMethod
import com.melteza.proto.ble_box.bean.PbSomeBean
import com.melteza.yl_distributor.MainActivity
import example.DartSide
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.BleBox
import java.time.Duration
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class YlBleBoxPluginTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val dart = DartSide(activity).apply { listen(BLE) }
    private val box = BleBox(MAC, "YL-BOX-01", VERSION).apply { advertise(-48) }
    private val dev = PbSomeBean.BleDeviceBean.newBuilder().setMac(MAC).build()
    private val service = PbSomeBean.BleGattService.newBuilder().setUuid(BleBox.SERVICE).build()
    private val adapter = activity.getSystemService(BluetoothManager::class.java)!!.adapter

    private fun call(method: String, arguments: ByteArray? = null) = dart.call(BLE, method, arguments)

    /**
     * Every collected event is cast to ByteArray, so a non-byte event on the channel would make
     * this throw rather than be skipped.
     */
    private fun events(method: N2FMethod) =
        dart.events.map { N2FBean.parseFrom(it.second as ByteArray) }.filter { it.method == method }

    private fun characteristic(uuid: String) = PbSomeBean.BleGattCharacteristic.newBuilder().setUuid(uuid).build()

    private fun read(uuid: String) = PbSomeBean.OperateDevRead.newBuilder()
        .setDevBean(dev).setGattService(service).setCharacteristic(characteristic(uuid)).build().toByteArray()

    private fun write(data: ByteArray) = PbSomeBean.OperateDevWrite.newBuilder().setDevBean(dev).setGattService(service)
        .setCharacteristic(characteristic(BleBox.WRITE)).setData(ByteString.copyFrom(data)).build().toByteArray()

    private fun notify(uuid: String) = PbSomeBean.OperateDevNotify.newBuilder()
        .setDevBean(dev).setGattService(service).setCharacteristic(characteristic(uuid)).build().toByteArray()

    private fun version() = PbSomeBean.OperateBleVersion.newBuilder()
        .setDevBean(dev).setGattService(service).setCharacteristic(characteristic(BleBox.VERSION)).build().toByteArray()

    private fun init() = assertEquals(true, call("Init"))

    private fun connect() {
        init()
        call("ScanDevStart")
        assertEquals(true, call("DevConnect", dev.toByteArray()))
    }

    /**
     * The name comes from each Disconnected event's BleDeviceBean; the box advertised it.
     */
    private fun disconnectedNames() = events(N2FMethod.Disconnected).map { PbSomeBean.BleDeviceBean.parseFrom(it.arguments).name }

    @After
    fun dispose() {
        call("Dispose")
    }

    @Test
    fun init_sendsUnknownEvent() {
        init()
        assertEquals(1, events(N2FMethod.Unknown).size)
    }

    @Test
    fun dispose_disconnectsEveryDevice() {
        connect()
        assertEquals(true, call("Dispose"))
        assertEquals(listOf("YL-BOX-01"), disconnectedNames())
    }

    @Test
    fun scanDevStart_turnsBluetoothOn_sendsEachDeviceSeen_andStopsAfter60s() {
        init()
        // Bluetooth is off at first, as this false shows, until ScanDevStart turns it on.
        assertEquals(false, call("QueryBleState"))
        assertEquals(true, call("ScanDevStart"))
        assertEquals(true, call("QueryBleState"))
        // single needs exactly one ScanDevList event whose first device is this box. Its type must
        // be Add, and it must carry the advertised signal and name.
        val seen = events(N2FMethod.ScanDevList).map { PbSomeBean.ScanDevBean.parseFrom(it.arguments) }
            .single { it.getDevBean(0).mac == MAC }
        assertEquals(PbSomeBean.ScanDevBean.Type.Add, seen.type)
        assertEquals(listOf(-48 to "YL-BOX-01"), seen.devBeanList.map { it.rssi to it.name })
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        // The scan is still active after 59 seconds of simulated time and gone after 60, so it
        // ends after more than 59 and at most 60 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertEquals(1, scanner.activeScans.size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0, scanner.activeScans.size)
    }

    @Test
    fun scanDevStop_stopsTheRunningScan() {
        init()
        call("ScanDevStart")
        assertEquals(true, call("ScanDevStop"))
        assertEquals(0, shadowOf(adapter.bluetoothLeScanner).activeScans.size)
    }

    @Test
    fun devConnect_connects_andALaterDropSendsDisconnectedWithTheName() {
        connect()
        assertEquals(emptyList<String>(), disconnectedNames())
        box.dropLinks()
        // The drop is reported through the main looper, so the looper must run before the event
        // appears.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("YL-BOX-01"), disconnectedNames())
    }

    @Test
    fun devConnect_failsWithFalse_whenNoBoxAnswers() {
        init()
        // ABSENT is never advertised. DartSide.call waits up to 60 seconds of simulated time, so
        // the false must come from a connect failure within that time.
        assertEquals(false, call("DevConnect", dev.toBuilder().setMac(ABSENT).build().toByteArray()))
    }

    @Test
    fun devDisconnect_disconnectsThatDeviceAndEveryOther() {
        BleBox("A4:C1:38:00:00:02", "YL-BOX-02", VERSION).advertise(-60)
        connect()
        assertEquals(true, call("DevConnect", dev.toBuilder().setMac("A4:C1:38:00:00:02").build().toByteArray()))
        assertEquals(true, call("DevDisconnect", dev.toByteArray()))
        // Both names must appear, although only the first device was disconnected.
        assertEquals(setOf("YL-BOX-01", "YL-BOX-02"), disconnectedNames().toSet())
    }

    @Test
    fun queryBleSerAndChar_answersTheServicesAndCharacteristics_noneBeforeConnecting_orNullForADeviceNotInTheScan() {
        init()
        call("ScanDevStart")
        // Before DevConnect, the scanned device is answered with no services.
        assertEquals(0, PbSomeBean.BleDeviceBean.parseFrom(call("QueryBleSerAndChar", dev.toByteArray()) as ByteArray).gattServiceCount)
        assertEquals(true, call("DevConnect", dev.toByteArray()))
        // A mac the scan never saw answers null, even while another device is connected.
        assertNull(call("QueryBleSerAndChar", dev.toBuilder().setMac(ABSENT).build().toByteArray()))
        val answered = PbSomeBean.BleDeviceBean.parseFrom(call("QueryBleSerAndChar", dev.toByteArray()) as ByteArray)
        assertEquals(MAC, answered.mac)
        assertEquals(BleBox.SERVICE, answered.getGattService(0).uuid)
        assertEquals(listOf(BleBox.VERSION, BleBox.WRITE, BleBox.NOTIFY), answered.getGattService(0).characteristicList.map { it.uuid })
    }

    @Test
    fun operateRead_answersTheBytes_orNullOnFailure() {
        connect()
        assertArrayEquals(VERSION, call("OperateRead", read(BleBox.VERSION)) as ByteArray)
        // Reading the WRITE characteristic fails, and a failed read answers null, not an error.
        assertNull(call("OperateRead", read(BleBox.WRITE)))
    }

    @Test
    fun operateWrite_writesAndAnswersTheBytes() {
        connect()
        val data = byteArrayOf(0x5a, 0x01, 0x02)
        assertArrayEquals(data, call("OperateWrite", write(data)) as ByteArray)
        assertArrayEquals(data, box.received())
    }

    @Test
    fun operateWrite_whileNotConnected_answersNullAndSendsDisconnected() {
        init()
        call("ScanDevStart")
        // A write without a connection answers null and also sends one Disconnected event.
        assertNull(call("OperateWrite", write(byteArrayOf(1))))
        assertEquals(1, events(N2FMethod.Disconnected).size)
    }

    @Test
    fun operateWrite_whileAnotherIsPending_answersThePendingOneNull() {
        connect()
        val replies = mutableListOf<Any?>()
        // This first write is sent without running the looper, and its reply is only collected.
        // DartSide.call then sends a second write and runs the looper, so both are handled in
        // order. The first is still pending when the second starts: it must be answered null, and
        // the second with its bytes.
        activity.flutterEngine.dartExecutor.invokeMethod("plugins.$BLE/f2n", "OperateWrite", write(byteArrayOf(1)),
            object : MethodChannel.Result {
                override fun success(result: Any?) {
                    replies.add(result)
                }

                override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}
                override fun notImplemented() {}
            })
        assertArrayEquals(byteArrayOf(2), call("OperateWrite", write(byteArrayOf(2))) as ByteArray)
        assertNull(replies.first())
    }

    @Test
    fun operateNotifyStart_sendsEachChange_andOperateNotifyStopEndsThem() {
        connect()
        assertEquals(true, call("OperateNotifyStart", notify(BleBox.NOTIFY)))
        box.notify(byteArrayOf(0x10, 0x20))
        shadowOf(Looper.getMainLooper()).idle()
        val changed = PbSomeBean.OperateDevNotifyChanged.parseFrom(events(N2FMethod.NotifyListen).single().arguments)
        assertEquals(BleBox.NOTIFY, changed.characteristic.uuid)
        assertArrayEquals(byteArrayOf(0x10, 0x20), changed.data.toByteArray())

        assertEquals(true, call("OperateNotifyStop", notify(BleBox.NOTIFY)))
        // After stopping, a further change on the box adds no event, and the count stays at one.
        box.notify(byteArrayOf(0x30))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, events(N2FMethod.NotifyListen).size)
    }

    @Test
    fun operateNotifyStart_countsCode102AsSuccess_andOtherFailuresAsFalse() {
        connect()
        assertEquals(false, call("OperateNotifyStart", notify(BleBox.WRITE)))
        // Without its 0x2902 descriptor, notification is on but the descriptor can't be written: 102
        val gatt = shadowOf(adapter.getRemoteDevice(MAC)).bluetoothGatts.last()
        // Clears the descriptors of the NOTIFY characteristic on the GATT from the latest connect,
        // before notification is started again.
        gatt.getService(UUID.fromString(BleBox.SERVICE)).getCharacteristic(UUID.fromString(BleBox.NOTIFY)).descriptors.clear()
        assertEquals(true, call("OperateNotifyStart", notify(BleBox.NOTIFY)))
    }

    @Test
    fun mtuModify_answersTrueWhenChanged_falseWhenNot() {
        init()
        call("ScanDevStart")
        val mtu = PbSomeBean.OperateDevMtu.newBuilder().setDevBean(dev).setMtu(247).build().toByteArray()
        // Without a connection an MTU change answers false; after DevConnect the same request
        // answers true.
        assertEquals(false, call("MtuModify", mtu))
        call("DevConnect", dev.toByteArray())
        assertEquals(true, call("MtuModify", mtu))
    }

    @Test
    fun queryBleVersion_connectsByMacAndAnswersTheVersion() {
        init()
        // Only Init runs here, with no scan and no DevConnect, so QueryBleVersion must connect by
        // the mac on its own.
        assertArrayEquals(VERSION, call("QueryBleVersion", version()) as ByteArray)
    }

    companion object {
        const val BLE = "yl_ble_box_plugin"
        const val MAC = "A4:C1:38:00:00:01"
        const val ABSENT = "A4:C1:38:00:00:09"
        val VERSION = "V1.2.3".toByteArray()
    }
}
