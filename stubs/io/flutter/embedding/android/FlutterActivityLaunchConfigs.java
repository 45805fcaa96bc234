// Stand-in for Flutter's io.flutter.embedding.android.FlutterActivityLaunchConfigs (the Flutter
// engine is not part of this build): the background modes a Flutter page can open with.
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {

    public enum BackgroundMode {
        opaque,
        transparent
    }

    private FlutterActivityLaunchConfigs() {
    }
}
