// Stand-in for the Flutter engine's messenger (the engine is a host that no registry serves).
package io.flutter.plugin.common;

/** Where the channels of one engine leave their handlers, by channel name. */
public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void setStreamHandler(String channel, EventChannel.StreamHandler handler);
}
