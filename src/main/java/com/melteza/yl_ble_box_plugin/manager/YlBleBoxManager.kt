/*
 * Bridges a Flutter plugin's method and event channels to the FastBle library, so Flutter can scan
 * for Bluetooth LE devices, connect to them and exchange data. Flutter calls arrive in
 * onMethodCall. The method name picks a handler, and any argument is read from serialized protobuf
 * bytes. Each handler answers through the channel Result, often later from a BLE callback.
 * Unrequested events such as scan hits, disconnections and characteristic changes are built as
 * N2FBean protobufs and pushed through the event sink on the UI thread. Shared state is the
 * attached activity, the sink, the scanned-device list used to map MACs to BleDevice objects, and
 * the pending write Result. Init needs an attached activity and should run before the BLE
 * handlers.
 */
package com.melteza.yl_ble_box_plugin.manager

import android.app.Activity
import android.bluetooth.BluetoothGatt
import android.util.Log
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleMtuChangedCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleReadCallback
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.data.BleScanState
import com.clj.fastble.exception.BleException
import com.clj.fastble.scan.BleScanRuleConfig
import com.clj.fastble.utils.HexUtil
import com.google.protobuf.ByteString
import com.melteza.proto.ble_box.PbF2NBean
import com.melteza.proto.ble_box.PbN2FBean
import com.melteza.proto.ble_box.bean.PbSomeBean
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.Result

/**
 * One manager serves the whole process: the constructor is private and every handler is reached
 * through the single lazily created instance, so all channel calls share the device list and the
 * pending write.
 */
class YlBleBoxManager private constructor() {

    companion object {
        const val TAG = "YlBleBoxManager"
        /**
         * The instance is created on first access under a lock, so concurrent first callers still
         * get one manager.
         */
        val instance: YlBleBoxManager by lazy (mode=LazyThreadSafetyMode.SYNCHRONIZED) { YlBleBoxManager() }
    }


    // activity
    private var mActivity: Activity? = null
    /**
     * The activity supplies the application context for BleManager.init and the UI thread that
     * event delivery runs on.
     */
    fun onAttachedToActivity(binding: ActivityPluginBinding) {
        mActivity = binding.activity
    }
    /**
     * Once the activity is detached, n2fCallback drops events and onInit skips initialisation,
     * since both need it.
     */
    fun onDetachedFromActivity() {
        mActivity = null
    }
    
    // eventChannel 事件通知
    private var mEventChannelSink: EventSink? = null
    /**
     * Passing null detaches the sink, and events sent after that are discarded.
     */
    fun setEventChannelSink(mEvent: EventSink?) {
        mEventChannelSink = mEvent
    }
    /**
     * The bean is serialized to bytes and the send is posted to the UI thread. Nothing is posted
     * without an activity, and nothing is sent without a sink, though the log line still runs when
     * only the sink is missing.
     */
    fun n2fCallback(n2FBean: PbN2FBean.N2FBean) {
        mActivity?.runOnUiThread {
            mEventChannelSink?.success(n2FBean.toByteArray())
            Log.i(TAG, "n2fCallback: 原生通知flutter-->${n2FBean.method}")
        }
    }

    // channel-回调-ble-write
    @Volatile
    var resultWrite: Result? = null

    // 蓝牙配置
    private val mBleDeviceList = mutableListOf<BleDevice>()
    
//**********************************************************  通信
    fun onMethodCall(call: MethodCall, result: Result) {
        // The name is mapped with the enum's valueOf, so a name that matches no F2NMethod constant
        // throws before any branch runs. Handlers that take arguments cast call.arguments to
        // ByteArray and parse it as protobuf, so a different argument type or bad bytes also throw
        // here.
        Log.i(TAG, "MethodChannel调用原生: method[${call.method}] arguments[${call.arguments}}")
        // 其他参数全使用pb框架
        when (PbF2NBean.F2NBean.F2NMethod.valueOf(call.method)) {
            // 响应flutter事件
            PbF2NBean.F2NBean.F2NMethod.Init -> instance.onInit(result)
            // Each branch passes the Result to one handler, which must answer it once. Handlers
            // that wait on BLE callbacks answer from those callbacks.
            PbF2NBean.F2NBean.F2NMethod.Dispose -> instance.onDispose(result)
            PbF2NBean.F2NBean.F2NMethod.ScanDevStart -> instance.onScanDevStart(result)
            PbF2NBean.F2NBean.F2NMethod.ScanDevStop -> instance.onScanDevStop(result)
            PbF2NBean.F2NBean.F2NMethod.DevConnect -> {
                // Connect, disconnect and the service query all take the same BleDeviceBean, and
                // its mac is what selects the device.
                val pbDevBean = PbSomeBean.BleDeviceBean.parseFrom(call.arguments as ByteArray)
                instance.onDevConnect(result, pbDevBean)
            }
            PbF2NBean.F2NBean.F2NMethod.DevDisconnect -> {
                val pbDevBean = PbSomeBean.BleDeviceBean.parseFrom(call.arguments as ByteArray)
                instance.onDevDisconnect(result, pbDevBean)
            }
            PbF2NBean.F2NBean.F2NMethod.QueryBleState -> instance.onQueryBleState(result)
            PbF2NBean.F2NBean.F2NMethod.QueryBleSerAndChar -> {
                val pbDevBean = PbSomeBean.BleDeviceBean.parseFrom(call.arguments as ByteArray)
                instance.onQueryBleSerAndChar(result, pbDevBean)
            }
            PbF2NBean.F2NBean.F2NMethod.OperateRead -> {
                val pbRead = PbSomeBean.OperateDevRead.parseFrom(call.arguments as ByteArray)
                instance.onOperateRead(result, pbRead)
            }
            PbF2NBean.F2NBean.F2NMethod.OperateWrite -> {
                val pbWrite = PbSomeBean.OperateDevWrite.parseFrom(call.arguments as ByteArray)
                instance.onOperateWrite(result, pbWrite)
            }
            PbF2NBean.F2NBean.F2NMethod.OperateNotifyStart -> {
                val pbNotify = PbSomeBean.OperateDevNotify.parseFrom(call.arguments as ByteArray)
                instance.onOperateNotifyStart(result, pbNotify)
            }
            PbF2NBean.F2NBean.F2NMethod.OperateNotifyStop -> {
                val pbNotify = PbSomeBean.OperateDevNotify.parseFrom(call.arguments as ByteArray)
                instance.onOperateNotifyStop(result, pbNotify)
            }
            PbF2NBean.F2NBean.F2NMethod.MtuModify -> {
                val pbMtu = PbSomeBean.OperateDevMtu.parseFrom(call.arguments as ByteArray)
                instance.onMtuModify(result, pbMtu)
            }
            PbF2NBean.F2NBean.F2NMethod.QueryBleVersion -> {
                val pbVersion = PbSomeBean.OperateBleVersion.parseFrom(call.arguments as ByteArray)
                instance.onQueryBleVersion(result, pbVersion)
            }
            // The explicit Unknown constant and any constant without its own branch are both
            // answered notImplemented.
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

    // 查询平台蓝牙类 - 取最后一个mac匹配的设备
    private fun queryPbDev2BleDevBean(pbDevBean: PbSomeBean.BleDeviceBean): BleDevice? {
        // findLast is used because onScanning appends every scan hit without removing duplicates,
        // so one MAC can appear several times and the most recently added BleDevice wins. The
        // result is null when the MAC was never scanned or was dropped when a later scan started.
        return mBleDeviceList.findLast { it.mac==pbDevBean.mac }
    }

//*************************************************************************  事件
    // 初始化蓝牙
    private fun onInit(result: Result) {
        // Initialisation only happens while an activity is attached, but the Result is answered
        // true either way.
        mActivity?.let {
            // 初始化蓝牙配置
            BleManager.getInstance().apply {
                init(it.application)
                // Sets one reconnect attempt after 5000 ms, a 20000 ms connect timeout and a 5000
                // ms operation timeout.
                enableLog(true)
                    .setReConnectCount(1, 5000)
                    .setConnectOverTime(20000).operateTimeout = 5000
            }
            
            // 通知平台初始化成功
            val n2Bean = PbN2FBean.N2FBean.newBuilder().apply {
                // The init notification is an event with method Unknown and no arguments.
                method = PbN2FBean.N2FBean.N2FMethod.Unknown
            }.build()
            n2fCallback(n2Bean)
        }
        result.success(true)
    }

    // 销毁
    private fun onDispose(result: Result) {
        // Every connected device is disconnected before the manager is destroyed. The local device
        // list is not cleared here.
        BleManager.getInstance().run {
            disconnectAllDevice()
            destroy()
        }
        result.success(true)
    }

    // 辅助 - 检查蓝牙开启否
    private fun checkWithOpenBle() {
        // Reads and logs the adapter state and, if it is off, asks the library to enable
        // Bluetooth. Nothing is returned and nothing waits for the adapter, so the calling scan or
        // connect goes ahead at once.
        BleManager.getInstance().isBlueEnable.apply {
            Log.i(TAG, "checkWithOpenBle: $this")
        }.also {
            if (!it) BleManager.getInstance().enableBluetooth()
        }
    }

    // 开始搜蓝牙设备
    private fun onScanDevStart(result: Result) {
        // 检测蓝牙开启否
        checkWithOpenBle()
        // 搜索配置
        val scanRuleConfig = BleScanRuleConfig.Builder()
            .setScanTimeOut(60000).build()
        // The rule is set before each scan, and the scan stops on its own after 60000 ms.
        BleManager.getInstance().initScanRule(scanRuleConfig)

        // 回调
        BleManager.getInstance().scan(object : BleScanCallback() {
            // Starting a scan drops all earlier devices but the connected ones. Later read, write
            // and notify lookups only see those and devices from the current scan.
            override fun onScanStarted(success: Boolean) {
                // 扫描开启
                mBleDeviceList.retainAll { BleManager.getInstance().isConnected(it) }
            }

            // Runs for each device found. The device is appended to the list for later MAC lookups
            // and sent to Flutter at once as a ScanDevList event holding that single device with
            // type Add.
            override fun onScanning(bleDevice: BleDevice) {
                // 扫描中
                mBleDeviceList.add(bleDevice)
                val device = PbSomeBean.BleDeviceBean.newBuilder().apply {
                    mac = bleDevice.mac
                    rssi = bleDevice.rssi
                    // The name is set only when non-null because protobuf's generated setters
                    // reject null, so a nameless device keeps the field's default.
                    bleDevice.name?.let {
                        name = it
                    }
                }.build()
                val scanDev = PbSomeBean.ScanDevBean.newBuilder().apply {
                    addDevBean(device)
                    type = PbSomeBean.ScanDevBean.Type.Add
                }.build()
                val n2fBean = PbN2FBean.N2FBean.newBuilder().apply {
                    method = PbN2FBean.N2FBean.N2FMethod.ScanDevList
                    arguments = scanDev.toByteString()
                }.build()

                // 搜到设备并使用eventChannel主动返回给flutter
                n2fCallback(n2fBean)
            }

            // No event marks the end of a scan, so Flutter is not told when the 60000 ms timeout
            // stops it.
            override fun onScanFinished(scanResultList: List<BleDevice>) {
            }
        })
        // This answer is sent as soon as the scan is requested, before onScanStarted or any device
        // arrives, so true does not report whether the scan actually started.
        result.success(true)
    }
    
    // 停止搜蓝牙设备
    private fun onScanDevStop(result: Result) {
        try {
            // Only an active scan is cancelled and any other state does nothing. A library
            // exception is logged, not passed on, so the caller always gets true.
            BleManager.getInstance().scanSate.apply {
                Log.i(TAG, "onScanDevStop: $this")
            }.also { state ->
                when(state) {
                    BleScanState.STATE_SCANNING -> BleManager.getInstance().cancelScan()
                    else -> {}
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "onScanDevStop: ", e)
        }
        result.success(true)
    }

    // 连接蓝牙设备
    private fun onDevConnect(result: Result, deviceBean: PbSomeBean.BleDeviceBean) {
        Log.i(TAG, "onDevConnect: $deviceBean")
        // 检测蓝牙开启否
        checkWithOpenBle()

        // Connects by MAC string, not through mBleDeviceList, so the connected device is only in
        // that list if a scan added it. Read, write and notify lookups depend on that list.
        BleManager.getInstance().connect(deviceBean.mac, object : BleGattCallback() {
            override fun onStartConnect() {
                Log.i(TAG, "onStartConnect: 开始")
            }

            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                Log.e(TAG, "onConnectFail: $bleDevice-->$exception")
                // A failed connection answers false.
                result.success(false)
            }

            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                Log.i(TAG, "onConnectSuccess: $bleDevice-->$gatt---$status")
                // An MTU of 512 is requested right after connecting. Its outcome is only logged,
                // and the Result is answered true without waiting for it.
                BleManager.getInstance()
                    .setMtu(bleDevice, 512, object : BleMtuChangedCallback() {
                        override fun onSetMTUFailure(exception: BleException?) {
                            Log.e(TAG, "onSetMTUFailure: $exception")
                        }

                        override fun onMtuChanged(mtu: Int) {
                            Log.i(TAG, "onMtuChanged: $mtu")
                        }
                    })
                result.success(true)
            }

            // This fires whenever this connection later drops, even long after the Result was
            // answered, and turns the drop into a Disconnected event.
            override fun onDisConnected(isActiveDisConnected: Boolean, bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                Log.i(TAG, "onDisConnected: $isActiveDisConnected--$bleDevice--$gatt--$status")

                // 通知
                val n2fBean = PbN2FBean.N2FBean.newBuilder().apply {
                    method = PbN2FBean.N2FBean.N2FMethod.Disconnected
                    arguments = PbSomeBean.BleDeviceBean.newBuilder().apply {
                        // The event's bean holds only the device name, with an empty string for a
                        // nameless device because the protobuf field cannot hold null.
                        name = bleDevice.name ?: ""
                    }.build().toByteString()
                }.build()
                n2fCallback(n2fBean)
            }
        })
    }

    // 断开连接蓝牙设备
    private fun onDevDisconnect(result: Result, deviceBean: PbSomeBean.BleDeviceBean) {
        // The MAC is looked up among scanned devices before disconnecting, and the caller is
        // answered true without waiting for the disconnect callbacks.
        val findDev = queryPbDev2BleDevBean(deviceBean)
        BleManager.getInstance().apply {
            disconnect(findDev)
            disconnectAllDevice()
        }
        result.success(true)
    }

    // 查询蓝牙状态
    private fun onQueryBleState(result: Result) {
        // Answers with the adapter's current on/off state as a Boolean.
        BleManager.getInstance().isBlueEnable.apply {
            result.success(this)
        }
    }

    // 查询蓝牙设备的 - Service+Characteristic
    private fun onQueryBleSerAndChar(result: Result, deviceBean: PbSomeBean.BleDeviceBean) {
        val findDev = queryPbDev2BleDevBean(deviceBean)
        // A MAC not found in the scanned list is answered with null, not with an empty bean.
        if (findDev == null) {
            result.success(null)
            return
        }
        val bleSer = mutableListOf<PbSomeBean.BleGattService>()
        // Builds one BleGattService per discovered service, each listing only the UUID strings of
        // its characteristics. Properties and descriptors are not sent.
        BleManager.getInstance().getBluetoothGatt(findDev)?.services?.forEach { serv ->
            val bleChars = mutableListOf<PbSomeBean.BleGattCharacteristic>()
            serv.characteristics.forEach { chs ->
                PbSomeBean.BleGattCharacteristic.newBuilder().apply {
                    uuid = chs.uuid.toString()
                }.build().also {
                    bleChars.add(it)
                }
            }
            val bleSerBean = PbSomeBean.BleGattService.newBuilder().apply {
                uuid = serv.uuid.toString()
                addAllCharacteristic(bleChars)
            }.build()
            bleSer.add(bleSerBean)
        }
        
        // Returns the caller's own bean with the discovered services appended, each with its
        // characteristic UUIDs; none while the device is not connected.
        val devBeanBuild = deviceBean.toBuilder().apply {
            addAllGattService(bleSer)
        }.build().toByteArray()
        // The answer is the serialized protobuf bytes of the extended bean.
        result.success(devBeanBuild)
    }
    
    // 蓝牙设备操作-读
    @Synchronized
    private fun onOperateRead(result: Result, operateBean: PbSomeBean.OperateDevRead) {
        // @Synchronized covers only issuing the request. The callbacks run later, outside the
        // lock.
        val findDev = queryPbDev2BleDevBean(operateBean.devBean)
        val serUUID = operateBean.gattService.uuid
        val charUUID = operateBean.characteristic.uuid
        // The Result is answered from the library callback, with the raw bytes on success and null
        // on failure.
        BleManager.getInstance().read(findDev, serUUID, charUUID, object : BleReadCallback() {
            override fun onReadSuccess(data: ByteArray?) {
                val formatHexStr = HexUtil.formatHexString(data)
                Log.i(TAG, "onReadSuccess: 读数据-->$serUUID-->$charUUID-->$formatHexStr")
                // 返回数据
                result.success(data)
            }

            override fun onReadFailure(exception: BleException?) {
                Log.e(TAG, "onReadFailure: $exception")
                result.success(null)
            }
        })
    }

    // 蓝牙设备操作-写
    @Synchronized
    private fun onOperateWrite(result: Result, operateBean: PbSomeBean.OperateDevWrite) {
        // 回调安全处理 - 防止回调未完成再次调用
        if (resultWrite != null) {
            try {
                // A new write that arrives while an earlier one is unanswered first answers the
                // earlier Result with null and clears the slot. That way each Result is answered
                // once, and the earlier write's late callbacks fail their identity check.
                Log.e(TAG, "onWriteFailure: ⚠️这里有问题[resultWrite应该为null才对，使用不对]⚠️")
                resultWrite?.success(null)
            } catch (e: Exception) {
                Log.e(TAG, "onWriteFailure: ", e)
            } finally {
                resultWrite = null
            }
        }
        // The block above leaves the slot empty, so the new Result becomes the one pending write.
        if (resultWrite == null) {
            resultWrite = result
            try {
                val findDev = queryPbDev2BleDevBean(operateBean.devBean)
                val serUUID = operateBean.gattService.uuid
                val charUUID = operateBean.characteristic.uuid
                // The payload is copied out of the protobuf ByteString, and the same array is
                // returned to Flutter once the write completes.
                val data = operateBean.data.toByteArray()
                Log.i(TAG, "onOperateWrite: 写入数据到蓝牙盒子-->${HexUtil.formatHexString(data)}")

                // The connection is checked first. A device that is not connected is answered null
                // at once, frees the slot and emits a Disconnected event, and no write is
                // attempted.
                if (BleManager.getInstance().isConnected(findDev)) {
                    BleManager.getInstance().write(findDev, serUUID, charUUID, data, false, true, 0L, object :
                        BleWriteCallback() {
                        override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
                            Log.i(TAG, "onWriteSuccess: 写入数据到蓝牙盒子-->$current-->$total-->${HexUtil.formatHexString(justWrite)}")
                            // onWriteSuccess may report partial progress. The caller is answered
                            // once, with the full buffer, only when current reaches total, e.g. 1
                            // of 1 for a single packet.
                            // A write already answered as overlapped is not answered again.
                            if (current == total && resultWrite === result) {
                                // 发送
                                try {
                                    result.success(data)
                                } catch (e: Exception) {
                                    Log.e(TAG, "onWriteFailure: ", e)
                                } finally {
                                    resultWrite = null
                                }
                            }
                        }

                        override fun onWriteFailure(exception: BleException?) {
                            Log.e(TAG, "onWriteFailure: 写入数据到蓝牙盒子-->$exception")
                            // The failure is ignored if a newer write has already replaced this
                            // one and answered it.
                            if (resultWrite !== result) return
                            try {
                                result.success(null)
                            } catch (e: Exception) {
                                Log.e(TAG, "onWriteFailure: ", e)
                            } finally {
                                resultWrite = null
                            }
                        }
                    })
                } else {
                    try {
                        result.success(null)
                    } catch (e: Exception) {
                        Log.e(TAG, "onWriteFailure: ", e)
                    } finally {
                        resultWrite = null
                    }

                    Log.e(TAG, "onWriteFailure: 监测到蓝牙设备连接断开了")
                    // 通知
                    val n2fBean = PbN2FBean.N2FBean.newBuilder().apply {
                        // Unlike the event from onDevConnect, this Disconnected event carries no
                        // arguments.
                        method = PbN2FBean.N2FBean.N2FMethod.Disconnected
                    }.build()
                    n2fCallback(n2fBean)
                }
            } catch (e: Exception) {
                // Any exception while resolving the device or starting the write becomes a null
                // answer and frees the slot, so the next write is not held up.
                Log.e(TAG, "onWriteFailure: ", e)
                try {
                    result.success(null)
                } catch (e: Exception) {
                    Log.e(TAG, "onWriteFailure: ", e)
                } finally {
                    resultWrite = null
                }
            }
        } else {
            try {
                result.success(null)
            } catch (e: Exception) {
                Log.e(TAG, "onWriteFailure: ", e)
            } finally {
                resultWrite = null
            }
        }
    }

    // 蓝牙设备操作-返回通知
    @Synchronized
    private fun onOperateNotifyStart(result: Result, operateBean: PbSomeBean.OperateDevNotify) {
        val findDev = queryPbDev2BleDevBean(operateBean.devBean)
        val serUUID = operateBean.gattService.uuid
        val charUUID = operateBean.characteristic.uuid
        Log.i(TAG, "onOperateNotifyStart: 绑定-->$findDev-->$serUUID-->$charUUID")
        // The subscription stays active after the Result is answered, and each later change
        // arrives as an event, not as another answer.
        BleManager.getInstance().notify(findDev, serUUID, charUUID, true, object : BleNotifyCallback() {
            override fun onNotifySuccess() {
                Log.i(TAG, "onNotifySuccess: 成功")
                // 成功 - 返回true
                result.success(true)
            }

            override fun onNotifyFailure(exception: BleException?) {
                Log.e(TAG, "onNotifyFailure: $exception")
                // 错误码102按成功处理
                if (exception != null && exception.code==102) {
                    result.success(true)
                    return
                }
                result.success(false)
            }

            // Each notification echoes the subscription's device, service and characteristic beans
            // back, so Flutter can tell which subscription it came from. The data field is left
            // unset when the library passes null.
            override fun onCharacteristicChanged(data: ByteArray?) {
                Log.i(TAG, "onCharacteristicChanged: ${HexUtil.formatHexString(data)}")
                Log.i(TAG, "onCharacteristicChanged: ${data.contentToString()}")

                // 返回数据监听通知
                val n2fBean = PbN2FBean.N2FBean.newBuilder().apply {
                    method = PbN2FBean.N2FBean.N2FMethod.NotifyListen
                    arguments = PbSomeBean.OperateDevNotifyChanged.newBuilder().apply {
                        devBean = operateBean.devBean
                        gattService = operateBean.gattService
                        characteristic = operateBean.characteristic
                        data?.let {
                            this.data = ByteString.copyFrom(data)
                        }
                    }.build().toByteString()
                }.build()
                n2fCallback(n2fBean)
            }
        })
    }

    // 蓝牙设备操作-返回通知-取消
    private fun onOperateNotifyStop(result: Result, operateBean: PbSomeBean.OperateDevNotify) {
        val findDev = queryPbDev2BleDevBean(operateBean.devBean)
        val serUUID = operateBean.gattService.uuid
        val charUUID = operateBean.characteristic.uuid

        // The library's Boolean is passed back directly. Unlike the start call, this call is not
        // @Synchronized and uses no callback.
        val stopNotify = BleManager.getInstance().stopNotify(findDev, serUUID,charUUID)
        result.success(stopNotify)
    }
    
    // 蓝牙设备操作-修改mtu
    @Synchronized
    private fun onMtuModify(result: Result, operateMtu: PbSomeBean.OperateDevMtu) {
        val findDev = queryPbDev2BleDevBean(operateMtu.devBean)
        val mtu = operateMtu.mtu
        // Unlike the automatic 512 request on connect, this outcome is reported: true once the
        // library reports an MTU change, false on failure. The granted value is only logged.
        BleManager.getInstance().setMtu(findDev, mtu, object : BleMtuChangedCallback() {
            override fun onSetMTUFailure(exception: BleException?) {
                Log.e(TAG, "onSetMTUFailure: $exception")
                // 失败
                result.success(false)
            }

            override fun onMtuChanged(mtu: Int) {
                Log.i(TAG, "onMtuChanged: $mtu")
                // 成功
                result.success(true)
            }
        })
    }

    // 蓝牙设备操作-查询ble版本号
    @Synchronized
    private fun onQueryBleVersion(result: Result, operateBean: PbSomeBean.OperateBleVersion) {
        // Only the bean's mac is used, so this device does not have to be in the scanned list.
        val bleDevBean = operateBean.devBean

        val serUUID = operateBean.gattService.uuid
        val charUUID = operateBean.characteristic.uuid
        // 版本查询
        // 检测蓝牙开启否
        checkWithOpenBle()

        // Opens its own connection by MAC and reads the given characteristic as soon as it
        // connects, answering with the raw bytes, or null if either step fails. The connection is
        // left open, and a later drop is only logged, with no Disconnected event.
        BleManager.getInstance().connect(bleDevBean.mac, object : BleGattCallback() {
            override fun onStartConnect() {
                Log.i(TAG, "onStartConnect: 开始")
            }

            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                Log.e(TAG, "onConnectFail: $bleDevice-->$exception")
                result.success(null)
            }

            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                BleManager.getInstance().run {
                    read(bleDevice, serUUID, charUUID, object : BleReadCallback() {
                        override fun onReadSuccess(version: ByteArray?) {
                            val formatHexStr = HexUtil.formatHexString(version)
                            Log.i(TAG, "onReadSuccess: 版本信息-->[${version?.contentToString()}]")
                            Log.i(TAG, "onReadSuccess: 读数据-->$serUUID-->$charUUID-->$formatHexStr")
                            // 返回版本号
                            result.success(version)
                        }

                        override fun onReadFailure(exception: BleException?) {
                            Log.e(TAG, "onReadFailure: $exception")
                            result.success(null)
                        }
                    })
                }
            }

            override fun onDisConnected(isActiveDisConnected: Boolean, bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                Log.i(TAG, "onDisConnected: $isActiveDisConnected--$bleDevice--$gatt--$status")
            }
        })
    }
    
    
    // 图片压缩
    private fun onImageCompression(result: Result, imageCompression: PbSomeBean.BleImageCompression) {
    }


}
