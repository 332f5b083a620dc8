/*
 * Registers this plugin with a Flutter engine. Every call on the method channel goes to
 * YlBleBoxManager.instance, and that manager gets the event sink while Flutter listens, so native
 * code can push events back. The activity hooks pass the host activity on and clear it on final
 * detach. onAttachedToEngine has to run before onDetachedFromEngine, because detach reads the
 * lateinit channels that attach creates.
 */
package com.melteza.yl_ble_box_plugin

import android.content.Context

import com.melteza.yl_ble_box_plugin.manager.YlBleBoxManager

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

class YlBleBoxPlugin : FlutterPlugin, ActivityAware {

    companion object {
        /**
         * Both channel names derive from this prefix; for example, methodChannelKey becomes
         * "plugins.yl_ble_box_plugin/f2n". The Dart side must open its channels with exactly these
         * strings.
         */
        private const val plugin = "plugins.yl_ble_box_plugin"
        const val methodChannelKey = "${plugin}/f2n"
        const val eventChannelKey = "${plugin}/n2f"
    }

    // 全局Context
    private lateinit var mApplicationContext: Context

    // Method Channel 用于从flutter调用原生
    private lateinit var mMethodChannel: MethodChannel

    // Event Channel 用于从原生回调Flutter
    private lateinit var mEventChannel: EventChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        mApplicationContext = flutterPluginBinding.applicationContext

        //从Flutter调用原生代码，是MethodChannel
        mMethodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, methodChannelKey)
        // Every call, whatever its method name, is forwarded to the manager together with its
        // result object.
        mMethodChannel.setMethodCallHandler { call, result ->
            YlBleBoxManager.instance.onMethodCall(call, result)
        }

        //从原生代码调用Flutter，是EventChannel
        mEventChannel = EventChannel(flutterPluginBinding.binaryMessenger, eventChannelKey)
        mEventChannel.setStreamHandler(object :EventChannel.StreamHandler{
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                // The sink is passed on as received, possibly null, and stays in place until
                // cancel or engine detach replaces it with null.
                YlBleBoxManager.instance.setEventChannelSink(events)
            }

            override fun onCancel(arguments: Any?) {
                YlBleBoxManager.instance.setEventChannelSink(null)
            }

        })

    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        mMethodChannel.setMethodCallHandler(null)
        mEventChannel.setStreamHandler(null)
        // The sink is cleared here directly rather than relying on onCancel, so no sink from this
        // engine is left set in the manager.
        YlBleBoxManager.instance.setEventChannelSink(null)
    }

    /**
     * The manager keeps this activity, until it is detached, to post events on the UI thread.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        YlBleBoxManager.instance.onAttachedToActivity(binding)
    }

    /**
     * Nothing is called on the manager here; the reattach hook hands over the new activity.
     */
    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        YlBleBoxManager.instance.onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        YlBleBoxManager.instance.onDetachedFromActivity()
    }

}
