// Stand-in for Flutter's io.flutter.embedding.engine.plugins.FlutterPlugin (the Flutter engine is
// not part of this build).
package io.flutter.embedding.engine.plugins;

import android.content.Context;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

public interface FlutterPlugin {

    void onAttachedToEngine(@NonNull FlutterPluginBinding binding);

    void onDetachedFromEngine(@NonNull FlutterPluginBinding binding);

    class FlutterPluginBinding {
        private final Context applicationContext;
        private final FlutterEngine flutterEngine;
        private final BinaryMessenger binaryMessenger;

        public FlutterPluginBinding(Context applicationContext, FlutterEngine flutterEngine, BinaryMessenger binaryMessenger) {
            this.applicationContext = applicationContext;
            this.flutterEngine = flutterEngine;
            this.binaryMessenger = binaryMessenger;
        }

        @NonNull
        public Context getApplicationContext() {
            return applicationContext;
        }

        @NonNull
        public FlutterEngine getFlutterEngine() {
            return flutterEngine;
        }

        @NonNull
        public BinaryMessenger getBinaryMessenger() {
            return binaryMessenger;
        }
    }
}
