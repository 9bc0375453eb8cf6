/* Stand-in for the Flutter embedding's activity: no engine runs; it makes a FlutterEngine stand-in. */
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    @Override
    protected void onDestroy() {
        cleanUpFlutterEngine(flutterEngine);
        super.onDestroy();
    }

    /**
     * Empty in this stub, whereas Flutter's FlutterActivity registers the generated plugins on the
     * engine by default.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {}

    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {}

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
