/*
 * Tests the USB plugin against a UsbBox at one device path. Init opens the device only when it is
 * attached with permission, each chunk it sends becomes one string event, and Dispose stops
 * delivery. Dispose runs after every test, which stops the reader thread a test started.
 */
package com.melteza.yl_usb_service_plugin

import android.os.Looper
import com.melteza.yl_distributor.MainActivity
import example.DartSide
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.UsbBox

@RunWith(RobolectricTestRunner::class)
class YlUsbServicePluginTest {
    private val dart = DartSide(Robolectric.buildActivity(MainActivity::class.java).setup().get()).apply { listen(USB) }
    private val device = UsbBox("/dev/bus/usb/001/002")

    @After
    fun dispose() {
        dart.call(USB, "Dispose")
    }

    @Test
    fun init_opensTheDevice_andEachChunkReadBecomesAnEvent() {
        device.attach(true)
        assertEquals(true, dart.call(USB, "Init"))
        device.send("weight=012.50kg\n")
        device.send("weight=013.75kg\n")
        dart.awaitEvents(2)
        assertEquals(listOf(USB to "weight=012.50kg\n", USB to "weight=013.75kg\n"), dart.events)
    }

    @Test
    fun init_withNoDeviceOrNoPermission_answersFalse() {
        assertEquals(false, dart.call(USB, "Init"))
        device.attach(false)
        assertEquals(false, dart.call(USB, "Init"))
    }

    @Test
    fun dispose_stopsReading_andNothingMoreReachesTheEventChannel() {
        device.attach(true)
        assertEquals(true, dart.call(USB, "Init"))
        device.send("weight=012.50kg\n")
        // 200 ms of real time lets the reader thread read the chunk and post it. Dispose then
        // turns reading off, so when idle runs that post nothing is delivered and events stays
        // empty.
        Thread.sleep(200)
        assertEquals(true, dart.call(USB, "Dispose"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Any>(), dart.events)
        // The read request is closed: the device has nothing to send to
        assertThrows(IllegalStateException::class.java) { device.send("weight=014.00kg\n") }
    }

    companion object {
        const val USB = "yl_usb_service_plugin"
    }
}
