/*
 * Hosts the Flutter app and adds nothing to the default FlutterActivity.
 */
package com.melteza.yl_distributor

import io.flutter.embedding.android.FlutterActivity

class MainActivity : FlutterActivity()
