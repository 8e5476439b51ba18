// Stand-in for the Flutter engine and embedding (an engine, not run here: no Dart VM; the isolate end of the channels is DartExecutor.getIsolateMessenger()).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
