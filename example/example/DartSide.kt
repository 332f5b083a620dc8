package example

import android.os.Looper
import com.melteza.yl_distributor.MainActivity
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Plays the Dart side of the app against a started MainActivity: calls the plugins' methods by
 * channel name and keeps the events they send. Replies and events come on the main looper, which
 * this runs (with its clock) until they arrive.
 */
class DartSide(activity: MainActivity) {
    private val dart = activity.flutterEngine.dartExecutor
    private val looper = shadowOf(Looper.getMainLooper())

    /** Every event received: the plugin's name and the event. */
    val events = mutableListOf<Pair<String, Any?>>()

    fun listen(plugin: String) = dart.listen("plugins.$plugin/n2f", object : EventChannel.EventSink {
        override fun success(event: Any?) {
            events.add(plugin to event)
        }

        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
            events.add(plugin to "error $errorCode: $errorMessage")
        }

        override fun endOfStream() {}
    })

    fun cancel(plugin: String) = dart.cancel("plugins.$plugin/n2f")

    /** Calls a method; its first reply, or NO_REPLY when none came within the given simulated time. */
    fun call(plugin: String, method: String, arguments: Any? = null, within: Duration = Duration.ofSeconds(60)): Any? {
        var reply: Any? = NO_REPLY
        dart.invokeMethod("plugins.$plugin/f2n", method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) {
                if (reply === NO_REPLY) reply = result
            }

            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
                reply = "error $errorCode: $errorMessage"
            }

            override fun notImplemented() {
                reply = "not implemented"
            }
        })
        looper.idle()
        var waited = Duration.ZERO
        while (reply === NO_REPLY && waited < within) {
            looper.idleFor(STEP)
            waited += STEP
        }
        return reply
    }

    /** Runs the main looper until count events have come, for up to five seconds of real time. */
    fun awaitEvents(count: Int) {
        val end = System.nanoTime() + Duration.ofSeconds(5).toNanos()
        while (events.size < count && System.nanoTime() < end) {
            looper.idle()
            Thread.sleep(10)
        }
    }

    companion object {
        val NO_REPLY = Any()
        private val STEP = Duration.ofMillis(100)
    }
}
