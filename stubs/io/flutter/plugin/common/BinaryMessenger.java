/* Stand-in for Flutter's messenger, playing Dart: it calls channel methods and logs what reaches Dart. */
package io.flutter.plugin.common;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * A class here, while Flutter's BinaryMessenger is an interface. Calls reach the handler at once,
 * not as encoded messages.
 */
public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    void toDart(String channel, String method, Object arguments) {
        Log.i("Dart", channel + "." + method + " " + arguments);
    }

    public void callFromDart(String channel, String method, Map<String, ?> arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) result.notImplemented();
        else handler.onMethodCall(new MethodCall(method, arguments), result);
    }
}
