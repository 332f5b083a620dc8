/*
 * Callback that receives read data as a string, which may be null.
 */
package com.melteza.yl_usb_service_plugin.manager

interface UsbConnectInterface {
    fun onReadCallback(data: String?)
}
