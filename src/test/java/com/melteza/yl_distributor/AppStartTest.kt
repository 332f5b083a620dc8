/*
 * Checks that the app starts under its package name and that each of the three plugins answers on
 * its exact channel names. Listening succeeds on every event channel, and Init answers on every
 * method channel. USB's Init answers false because no USB device is attached here. The BLE and
 * image algorithm plugins answer true, and the image one also answers true to Dispose.
 */
package com.melteza.yl_distributor

import example.DartSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val dart = DartSide(activity)

    @Test
    fun appStarts_everyPluginAnswersOnItsExactChannels() {
        assertEquals("com.melteza.yl_distributor", activity.packageName)
        for (plugin in listOf("yl_ble_box_plugin", "yl_usb_service_plugin", "yl_img_algorithm_plugin")) {
            assertTrue(plugin, dart.listen(plugin))
        }
        assertEquals(true, dart.call("yl_ble_box_plugin", "Init"))
        assertEquals(false, dart.call("yl_usb_service_plugin", "Init"))
        assertEquals(true, dart.call("yl_img_algorithm_plugin", "Init"))
    }

    @Test
    fun imageAlgorithm_initAndDisposeAnswerTrue() {
        assertEquals(true, dart.call("yl_img_algorithm_plugin", "Init"))
        assertEquals(true, dart.call("yl_img_algorithm_plugin", "Dispose"))
    }
}
