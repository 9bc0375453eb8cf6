/* Starts the app as Android does under Robolectric and talks to it as Dart would. */
package com.jalteria.hostex_flutter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric builds the application the manifest names, so MainApplication's push setup runs for
 * each test. AppStartTest's ordering relies on registration state outliving a single test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * This equals CloudPushService.TAG. SDK calls are counted through the log lines written under
     * it.
     */
    static final String SDK = "AliyunPushSDK";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity that the manifest names. */
    static PrivacyActivity start() {
        // The launcher is resolved through the package manager, so the assertion also checks the
        // manifest's launcher entry.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(PrivacyActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start and resume. By the time it returns, the dialog is shown or
        // registration has started.
        return Robolectric.buildActivity(PrivacyActivity.class, launch).setup().get();
    }

    /** Presses a button of the consent dialog and runs what it posts. */
    static void answerConsent(int button) {
        // Acts on the most recently shown dialog. It throws a NullPointerException if no dialog
        // was shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    static void idle() {
        // Robolectric's paused main looper runs posted tasks only when idled. Tests call this
        // after channel calls so that replies and messages to Dart have arrived before they
        // assert.
        shadowOf(getMainLooper()).idle();
    }

    static List<String> logs(String tag) {
        // Returns the messages logged under the tag during this test, oldest first.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    static long sdkCalls(String prefix) {
        // A prefix match: "register" counts both "register failed: ..." and "register
        // deviceId=...".
        return logs(SDK).stream().filter(line -> line.startsWith(prefix)).count();
    }

    /** Calls a method of the "aliyun_push" channel as Dart does. */
    static Reply call(PrivacyActivity activity, String method, Map<String, ?> arguments) {
        Reply reply = new Reply();
        // The call runs synchronously through BinaryMessenger. A channel with no handler answers
        // notImplemented.
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger()
                .callFromDart("aliyun_push", method, arguments, reply);
        return reply;
    }

    /**
     * Keeps only what the assertions need: error holds just the code, and notImplemented is
     * recorded as the code "notImplemented". On any error, succeeded stays false and value stays
     * null.
     */
    static final class Reply implements MethodChannel.Result {
        boolean succeeded;
        Object value;
        String error;

        @Override
        public void success(Object result) {
            succeeded = true;
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            error = errorCode;
        }

        @Override
        public void notImplemented() {
            error = "notImplemented";
        }
    }
}
