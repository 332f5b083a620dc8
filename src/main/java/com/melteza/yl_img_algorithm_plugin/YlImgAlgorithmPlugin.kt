/*
 * Wires this plugin into a Flutter engine. Method calls go to YlImgAlgorithmManager.instance,
 * which answers each result, and that manager holds the event sink between listen and cancel. The
 * activity hooks keep the manager's activity in step with the host activity, because the manager
 * needs it to post events on the UI thread. onAttachedToEngine has to run first, since the detach
 * hook reads the lateinit channels it creates.
 */
package com.melteza.yl_img_algorithm_plugin

import android.content.Context

import com.melteza.yl_img_algorithm_plugin.manager.YlImgAlgorithmManager

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

class YlImgAlgorithmPlugin : FlutterPlugin, ActivityAware {

    companion object {
        /**
         * With this prefix the keys resolve to "plugins.yl_img_algorithm_plugin/f2n" and
         * "plugins.yl_img_algorithm_plugin/n2f", and Dart must use those exact names.
         */
        private const val plugin = "plugins.yl_img_algorithm_plugin"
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
        // The manager answers each call either with success(true) or with notImplemented.
        mMethodChannel.setMethodCallHandler { call, result ->
            YlImgAlgorithmManager.instance.onMethodCall(call, result)
        }

        //从原生代码调用Flutter，是EventChannel
        mEventChannel = EventChannel(flutterPluginBinding.binaryMessenger, eventChannelKey)
        mEventChannel.setStreamHandler(object : EventChannel.StreamHandler{
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                // From now until cancel, events that the manager posts reach this listener.
                YlImgAlgorithmManager.instance.setEventChannelSink(events)
            }

            override fun onCancel(arguments: Any?) {
                YlImgAlgorithmManager.instance.setEventChannelSink(null)
            }

        })

    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The handlers are unregistered first, and then the sink is reset directly instead of
        // waiting for onCancel.
        mMethodChannel.setMethodCallHandler(null)
        mEventChannel.setStreamHandler(null)
        YlImgAlgorithmManager.instance.setEventChannelSink(null)
    }


    /**
     * This hook and the reattach after a configuration change pass an activity on; the manager
     * keeps it until the activity is detached.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        YlImgAlgorithmManager.instance.onAttachedToActivity(binding)
    }

    /**
     * Left empty, so the manager keeps the previous activity until the new one is reattached.
     */
    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        YlImgAlgorithmManager.instance.onAttachedToActivity(binding)
    }

    /**
     * This sets the manager's activity to null, after which n2fCallback skips its whole block and
     * sends nothing.
     */
    override fun onDetachedFromActivity() {
        YlImgAlgorithmManager.instance.onDetachedFromActivity()
    }
}
