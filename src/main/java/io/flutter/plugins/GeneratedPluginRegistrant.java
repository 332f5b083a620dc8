package io.flutter.plugins;

import com.melteza.yl_ble_box_plugin.YlBleBoxPlugin;
import com.melteza.yl_img_algorithm_plugin.YlImgAlgorithmPlugin;
import com.melteza.yl_usb_service_plugin.YlUsbServicePlugin;
import io.flutter.embedding.engine.FlutterEngine;

/** The app's plugins, as a Flutter app lists them; the embedding calls this by name. */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new YlBleBoxPlugin());
        flutterEngine.getPlugins().add(new YlUsbServicePlugin());
        flutterEngine.getPlugins().add(new YlImgAlgorithmPlugin());
    }
}
