/*
 * Holds the single lazily created manager that the plugin talks to. It stores the activity and
 * event sink the plugin sets, decodes each incoming method name into an F2NMethod constant and
 * answers the call. It can also push protobuf N2FBean messages back to Flutter as byte arrays. An
 * event goes out only when both an activity and a sink are present, and it is posted on that
 * activity's UI thread.
 */
package com.melteza.yl_img_algorithm_plugin.manager

import android.app.Activity
import android.util.Log

import com.melteza.proto.img_algorithm.PbF2NBean
import com.melteza.proto.img_algorithm.PbN2FBean

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class YlImgAlgorithmManager private constructor() {

    companion object {
        const val TAG = "YlImgAlgorithmManager"
        /**
         * The SYNCHRONIZED lazy builds the instance once, even under concurrent first access, and
         * the private constructor prevents any other instance.
         */
        val instance: YlImgAlgorithmManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { YlImgAlgorithmManager() }
    }

    // Activity
    private var mActivity: Activity? = null

    // Event Channel
    private var mEventChannelSink: EventChannel.EventSink? = null

    fun onAttachedToActivity(binding: ActivityPluginBinding) {
        mActivity = binding.activity
    }

    fun onDetachedFromActivity() {
        mActivity = null
    }

    // Event Channel
    fun setEventChannelSink(mEvent: EventChannel.EventSink?) {
        this.mEventChannelSink = mEvent
    }


    /**
     * 原生回调Flutter的公用方法
     */
    private fun n2fCallback(n2FBean: PbN2FBean.N2FBean) {
        // With no activity the block is skipped and the event is lost rather than queued; with an
        // activity but no sink, nothing is sent but the log line still runs.
        mActivity?.runOnUiThread {
            mEventChannelSink?.success(n2FBean.toByteArray())
            Log.i(TAG, "n2fCallback: 原生通知flutter-->${n2FBean.method}")
        }
    }


    /**
     * 从flutter端调用后，通过此方法分发到每个需要处理的事件
     */
    fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.i(TAG, "MethodChannel调用原生: method[${call.method}] arguments[${call.arguments}}")
        // valueOf needs the exact constant name, such as "Init"; a string matching no constant
        // throws here instead of reaching the else branch.
        when (PbF2NBean.F2NBean.F2NMethod.valueOf(call.method)) {
            PbF2NBean.F2NBean.F2NMethod.Init -> onInit(result)
            PbF2NBean.F2NBean.F2NMethod.Dispose -> onDispose(result)
            // Unknown is handled like an unsupported call: it is logged and answered with
            // notImplemented.
            PbF2NBean.F2NBean.F2NMethod.Unknown -> {
                Log.e(TAG, "onAttachedToEngine: 异常调用")
                result.notImplemented()
            }
            else -> {
                Log.e(TAG, "onAttachedToEngine: 未知调用")
                result.notImplemented()
            }

        }
    }



    /**
     * Answers success(true) and does no other work.
     */
    fun onDispose(result: MethodChannel.Result) {
        result.success(true)
    }



    /**
     * Answers success(true) with no setup step, so Dart can rely only on the reply arriving.
     */
    fun onInit(result: MethodChannel.Result) {
        result.success(true)
    }


}
