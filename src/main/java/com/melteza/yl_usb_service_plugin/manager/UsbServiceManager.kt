/*
 * Opens one USB device for the Flutter USB plugin and passes what it sends to Dart as string
 * events. Init and Dispose both start by releasing whatever is open. Init then takes the first
 * device the app has permission for, claims its first interface and starts a background thread
 * that keeps a read queued on that interface's first bulk IN endpoint. Each chunk read is posted
 * to the bound activity's UI thread and reaches the event sink only if reading is still on when
 * the post runs. Without an attached activity, Init answers false.
 */
package com.melteza.yl_usb_service_plugin.manager

import android.app.Activity
import android.content.Context
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.hardware.usb.UsbRequest
import android.util.Log

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.nio.ByteBuffer
import kotlin.concurrent.thread

class UsbServiceManager private constructor() : UsbConnectInterface {

    companion object {
        const val TAG = "UsbServiceManager"
        private val singleton: UsbServiceManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { UsbServiceManager() }

        /**
         * There is one instance per process, created on first access under a lock.
         */
        fun getInstance() = singleton
    }

    // Activity
    private var mActivity: Activity? = null

    // Event Channel
    var eventChannelSink: EventChannel.EventSink? = null

    // 已打开的USB设备
    private var mConnection: UsbDeviceConnection? = null
    private var mInterface: UsbInterface? = null
    private var mRequest: UsbRequest? = null
    private var mReadThread: Thread? = null
    /**
     * Written on the calling thread and read by the reader thread and by UI-thread posts. Clearing
     * it ends the read loop and drops chunks already posted but not yet delivered.
     */
    @Volatile
    private var mReading = false

    fun onAttachedToActivity(binding: ActivityPluginBinding) {
        mActivity = binding.activity
    }

    fun onDetachedFromActivity() {
        mActivity = null
    }

    /**
     * 从flutter端调用后，通过此方法分发到每个需要处理的事件
     */
    fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.i(TAG, "MethodChannel调用原生: method[${call.method}] arguments[${call.arguments}]")
        when (call.method) {
            "Init" -> onInit(result)
            "Dispose" -> onDispose(result)
            else -> {
                Log.e(TAG, "onMethodCall: 未知调用")
                result.notImplemented()
            }
        }
    }

    /**
     * 读到的数据在UI线程发给flutter; after Dispose nothing more is sent.
     */
    override fun onReadCallback(data: String?) {
        mActivity?.runOnUiThread {
            if (mReading) eventChannelSink?.success(data)
        }
    }

    // 打开第一个有权限的USB设备并开始读
    private fun onInit(result: MethodChannel.Result) {
        // Releasing first means a repeated Init closes the previous device before opening one
        // again.
        release()
        result.success(open())
    }

    // 停止读并关闭设备
    private fun onDispose(result: MethodChannel.Result) {
        release()
        result.success(true)
    }

    private fun open(): Boolean {
        val usbManager = mActivity?.getSystemService(Context.USB_SERVICE) as? UsbManager ?: return false
        // Devices without permission are skipped; when none has it, Init answers false and nothing
        // stays open.
        val device = usbManager.deviceList.values.firstOrNull { usbManager.hasPermission(it) } ?: return false
        if (device.interfaceCount == 0) return false
        val usbInterface = device.getInterface(0)
        // Only a bulk endpoint into the host is read; its maxPacketSize sets the read buffer size.
        val endpoint = (0 until usbInterface.endpointCount).map { usbInterface.getEndpoint(it) }.firstOrNull {
            it.type == UsbConstants.USB_ENDPOINT_XFER_BULK && it.direction == UsbConstants.USB_DIR_IN
        } ?: return false
        val connection = usbManager.openDevice(device) ?: return false
        val request = UsbRequest()
        // Passing true forces the claim, detaching a kernel driver if needed. If the claim or the
        // request setup fails, the connection is closed and no field is set.
        if (!connection.claimInterface(usbInterface, true) || !request.initialize(connection, endpoint)) {
            Log.e(TAG, "open: 设备打不开 ${device.deviceName}")
            connection.close()
            return false
        }
        mConnection = connection
        mInterface = usbInterface
        mRequest = request
        mReading = true
        mReadThread = thread(name = TAG) { read(connection, request, endpoint.maxPacketSize) }
        Log.i(TAG, "open: ${device.deviceName}")
        return true
    }

    // 后台线程: 每读到一块数据就回调一次
    private fun read(connection: UsbDeviceConnection, request: UsbRequest, size: Int) {
        val buffer = ByteBuffer.allocate(size)
        try {
            while (mReading) {
                buffer.clear()
                // The loop ends when queuing is refused, when requestWait hands back another
                // request or none, or when reading was turned off during the wait. The chunk is
                // the bytes from 0 to the buffer's position, decoded as UTF-8.
                if (!request.queue(buffer) || connection.requestWait() !== request || !mReading) break
                onReadCallback(String(buffer.array(), 0, buffer.position()))
            }
        } catch (e: Exception) {
            Log.e(TAG, "read: ", e)
        }
    }

    private fun release() {
        // Turning reading off first stops the loop and any pending UI posts. Closing the request
        // ends a pending wait, and join gives the thread up to one second before the interface and
        // connection are closed.
        mReading = false
        mRequest?.close()
        mReadThread?.join(1000)
        mInterface?.let { mConnection?.releaseInterface(it) }
        mConnection?.close()
        mRequest = null
        mReadThread = null
        mInterface = null
        mConnection = null
    }
}
