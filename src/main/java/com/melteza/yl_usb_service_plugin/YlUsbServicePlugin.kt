/*
 * Connects a Flutter engine to the shared UsbServiceManager singleton. On engine attach it opens a
 * method channel whose calls go to the manager, and an event channel whose sink the manager holds
 * while Dart listens. The sink is cleared on cancel or engine detach. Activity attach, reattach
 * and detach are passed to the same manager.
 */
package com.melteza.yl_usb_service_plugin

import android.content.Context

import com.melteza.yl_usb_service_plugin.manager.UsbServiceManager

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

class YlUsbServicePlugin : FlutterPlugin, ActivityAware {
    private lateinit var mMethodChannel: MethodChannel
    private lateinit var mEventChannel: EventChannel
    private lateinit var mApplicationContext: Context

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        this.mApplicationContext = flutterPluginBinding.applicationContext
        this.mMethodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, methodChannelKey)
        // Each call and its result object go to the manager, so the reply to Dart comes from
        // there.
        mMethodChannel.setMethodCallHandler { call, result -> UsbServiceManager.getInstance().onMethodCall(call, result) }
        this.mEventChannel = EventChannel(flutterPluginBinding.binaryMessenger, eventChannelKey)
        mEventChannel.setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                UsbServiceManager.getInstance().eventChannelSink = events
            }

            override fun onCancel(arguments: Any?) {
                UsbServiceManager.getInstance().eventChannelSink = null
            }
        })
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        mMethodChannel.setMethodCallHandler(null)
        mEventChannel.setStreamHandler(null)
        // Clears the sink even if onCancel never arrived, so the manager does not keep a sink from
        // a detached engine.
        UsbServiceManager.getInstance().eventChannelSink = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // The manager gets the activity binding on attach and on reattach after a config change,
        // and drops it on detach.
        UsbServiceManager.getInstance().onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        UsbServiceManager.getInstance().onDetachedFromActivity()
    }

    /**
     * Left empty, so the manager keeps its current binding until reattach replaces it.
     */
    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        UsbServiceManager.getInstance().onAttachedToActivity(binding)
    }

    companion object {
        private const val plugin = "plugins.yl_usb_service_plugin"
        /**
         * Dart must use these exact names, for example the method channel
         * "plugins.yl_usb_service_plugin/f2n".
         */
        const val methodChannelKey = "$plugin/f2n"
        const val eventChannelKey = "$plugin/n2f"
    }
}
