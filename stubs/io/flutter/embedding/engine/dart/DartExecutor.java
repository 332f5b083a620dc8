// Stand-in for the Flutter engine's Dart side (the engine is a host that no registry serves): it
// keeps each channel's handlers, and lets the caller play Dart: call a method, listen, cancel.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) methodHandlers.remove(channel);
        else methodHandlers.put(channel, handler);
    }

    @Override
    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        if (handler == null) streamHandlers.remove(channel);
        else streamHandlers.put(channel, handler);
    }

    /** Dart calls a method: no handler is not implemented, a handler that throws is an error. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), null);
        }
    }

    /** Dart listens to an event channel; false when nothing handles that channel. */
    public boolean listen(String channel, EventChannel.EventSink events) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) handler.onListen(null, events);
        return handler != null;
    }

    /** Dart cancels its subscription to an event channel. */
    public void cancel(String channel) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) handler.onCancel(null);
    }
}
