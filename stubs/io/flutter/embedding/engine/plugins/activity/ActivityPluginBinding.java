// Stand-in for the Flutter embedding's activity binding (the engine is a host that no registry serves).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
