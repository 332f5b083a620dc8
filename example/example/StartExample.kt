/*
 * Starts MainActivity under Robolectric and drives the image algorithm, BLE box and USB service
 * plugins in that order through DartSide, printing each reply and the events that came with it.
 * The shown counter makes each collected event print once: after the call during which it arrived,
 * or after an explicit wait. BLE events are N2FBean bytes and are decoded to text; other events
 * print as they are.
 */
package example

import android.Manifest
import com.google.protobuf.ByteString
import com.google.protobuf.TextFormat
import com.melteza.proto.ble_box.PbN2FBean
import com.melteza.proto.ble_box.bean.PbSomeBean
import com.melteza.yl_distributor.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.BleBox
import standin.UsbBox

/**
 * The start: MainActivity under Robolectric, with this example playing the Dart side. It prints
 * every reply and every event, protobuf decoded. Run by README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    private lateinit var dart: DartSide
    private var shown = 0

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("started ${activity.javaClass.simpleName} in application package ${activity.packageName}")
        dart = DartSide(activity)
        // Listening comes before any call, so events sent during Init are collected; AppStartTest
        // expects DartSide.listen to give true for each channel.
        listOf(BLE, USB, IMG).forEach { println("listening to $it: ${dart.listen(it)}") }

        imageAlgorithm()
        bleBox(activity)
        usbService()
    }

    private fun imageAlgorithm() {
        call(IMG, "Init")
        call(IMG, "Dispose")
    }

    private fun bleBox(activity: MainActivity) {
        // The user grants what the app asks for
        shadowOf(activity.application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // The second box is used nowhere after advertising, so it can only appear in scan events;
        // the first, at -48, is the one connected to and written.
        val box = BleBox("A4:C1:38:00:00:01", "YL-BOX-01", "V1.2.3".toByteArray())
        box.advertise(-48)
        BleBox("A4:C1:38:00:00:02", "YL-BOX-02", "V1.0.0".toByteArray()).advertise(-71)

        call(BLE, "Init")
        call(BLE, "QueryBleState")
        call(BLE, "ScanDevStart")
        call(BLE, "ScanDevStop")
        val dev = PbSomeBean.BleDeviceBean.newBuilder().setMac("A4:C1:38:00:00:01").build()
        call(BLE, "DevConnect", dev.toByteArray())
        call(BLE, "QueryBleSerAndChar", dev.toByteArray())
        val service = PbSomeBean.BleGattService.newBuilder().setUuid(BleBox.SERVICE).build()
        fun characteristic(uuid: String) = PbSomeBean.BleGattCharacteristic.newBuilder().setUuid(uuid).build()
        call(BLE, "OperateRead", PbSomeBean.OperateDevRead.newBuilder()
            .setDevBean(dev).setGattService(service).setCharacteristic(characteristic(BleBox.VERSION)).build().toByteArray())
        call(BLE, "OperateWrite", PbSomeBean.OperateDevWrite.newBuilder()
            .setDevBean(dev).setGattService(service).setCharacteristic(characteristic(BleBox.WRITE))
            .setData(ByteString.copyFrom(byteArrayOf(0x5a, 0x01, 0x02))).build().toByteArray())
        println("  the box received ${box.received().toHex()}")
        val notify = PbSomeBean.OperateDevNotify.newBuilder()
            .setDevBean(dev).setGattService(service).setCharacteristic(characteristic(BleBox.NOTIFY)).build().toByteArray()
        call(BLE, "OperateNotifyStart", notify)
        box.notify(byteArrayOf(0x10, 0x20, 0x30))
        // The notification reaches Dart only on a later looper turn, so this waits, for up to five
        // seconds of real time, until one more event than now has been collected.
        dart.awaitEvents(dart.events.size + 1)
        showEvents()
        call(BLE, "MtuModify", PbSomeBean.OperateDevMtu.newBuilder().setDevBean(dev).setMtu(247).build().toByteArray())
        call(BLE, "OperateNotifyStop", notify)
        call(BLE, "QueryBleVersion", PbSomeBean.OperateBleVersion.newBuilder()
            .setDevBean(dev).setGattService(service).setCharacteristic(characteristic(BleBox.VERSION)).build().toByteArray())
        call(BLE, "DevDisconnect", dev.toByteArray())
        call(BLE, "Dispose")
    }

    private fun usbService() {
        call(USB, "Init")
        val device = UsbBox("/dev/bus/usb/001/002")
        // attach(true) lets Init open the device; YlUsbServicePluginTest shows attach(false)
        // leaves Init answering false.
        device.attach(true)
        println("  a USB device is attached")
        call(USB, "Init")
        device.send("weight=012.50kg\n")
        device.send("weight=013.75kg\n")
        // Chunks are read on the plugin's own thread, so this waits for two more events; decode
        // trims their trailing newline when printing.
        dart.awaitEvents(dart.events.size + 2)
        showEvents()
        call(USB, "Dispose")
    }

    private fun call(plugin: String, method: String, arguments: ByteArray? = null) {
        val reply = dart.call(plugin, method, arguments)
        val shownReply = when {
            reply === DartSide.NO_REPLY -> "no reply"
            // This check must come before the generic byte cases, or the BleDeviceBean bytes would
            // print as raw hex.
            reply is ByteArray && method == "QueryBleSerAndChar" ->
                TextFormat.shortDebugString(PbSomeBean.BleDeviceBean.parseFrom(reply))
            // Bytes that are all printable ASCII (0x20 to 0x7e) are also shown as text: "V1.2.3"
            // prints as bytes 56312e322e33 "V1.2.3". An empty array passes this check too.
            reply is ByteArray && reply.all { it in 0x20..0x7e } -> "bytes ${reply.toHex()} \"${String(reply)}\""
            // One unprintable byte is enough for hex only: 0x5a 0x01 0x02 prints as bytes 5a0102.
            reply is ByteArray -> "bytes ${reply.toHex()}"
            else -> reply.toString()
        }
        println("$plugin.$method -> $shownReply")
        showEvents()
    }

    private fun showEvents() {
        for ((plugin, event) in dart.events.drop(shown)) println("  event from $plugin: ${decode(plugin, event)}")
        shown = dart.events.size
    }

    private fun decode(plugin: String, event: Any?): String {
        // Anything but a BLE byte event prints by toString, trimmed, so a null event prints as
        // null.
        if (plugin != BLE || event !is ByteArray) return event.toString().trim()
        val n2f = PbN2FBean.N2FBean.parseFrom(event)
        // Only these three methods have their argument bean decoded; any other, such as the
        // Unknown event that Init sends, prints just its method name.
        val arguments = when (n2f.method) {
            PbN2FBean.N2FBean.N2FMethod.ScanDevList -> PbSomeBean.ScanDevBean.parseFrom(n2f.arguments)
            PbN2FBean.N2FBean.N2FMethod.NotifyListen -> PbSomeBean.OperateDevNotifyChanged.parseFrom(n2f.arguments)
            PbN2FBean.N2FBean.N2FMethod.Disconnected -> PbSomeBean.BleDeviceBean.parseFrom(n2f.arguments)
            else -> null
        }
        return "${n2f.method} ${arguments?.let { TextFormat.shortDebugString(it) } ?: ""}"
    }

    private fun ByteArray.toHex() = joinToString("") { "%02x".format(it) }

    companion object {
        /**
         * DartSide builds the channels plugins.<name>/f2n for calls and plugins.<name>/n2f for
         * events from each name.
         */
        const val BLE = "yl_ble_box_plugin"
        const val USB = "yl_usb_service_plugin"
        const val IMG = "yl_img_algorithm_plugin"
    }
}
