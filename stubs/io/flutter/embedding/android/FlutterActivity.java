// Stand-in for the Flutter embedding's activity (the engine is a host that no registry serves): it
// makes an engine, registers the app's plugins as a Flutter app does, and attaches itself.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private static final String TAG = "FlutterActivity";
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", FlutterEngine.class)
                    .invoke(null, flutterEngine);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "Plugins could not be registered: " + e);
        }
        flutterEngine.attachToActivity(this);
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
