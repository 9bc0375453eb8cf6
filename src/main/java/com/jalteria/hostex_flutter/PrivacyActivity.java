/*
 * The launcher and Flutter host. It asks once for privacy consent and registers for push only after
 * it. Its "aliyun_push" channel serves Dart's push calls and carries notification clicks to Dart.
 */
package com.jalteria.hostex_flutter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.sdk.android.push.CommonCallback;
import com.jalteria.hostex_flutter.app.AliyunPushClickHandler;
import com.jalteria.hostex_flutter.app.AliyunPushManager;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

/**
 * Consent lives in the private "privacy" preferences under "agreed". Push registration waits for
 * it, and a new "aliyun_push" channel is built for each engine this activity configures.
 */
public class PrivacyActivity extends FlutterActivity {
    private static final String PREFERENCES = "privacy";
    private static final String AGREED = "agreed";
    private MethodChannel channel;

    /**
     * Reads the flag that the Agree button writes. It defaults to false, so a first launch, or one
     * after app data is cleared, shows the dialog.
     */
    public static boolean isPrivacyAgreed(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(AGREED, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Consent was given on an earlier start, so registration starts at once and no dialog is
        // built. The tests show a later start adding no second SDK registration.
        if (isPrivacyAgreed(this)) {
            AliyunPushManager.register(this);
            return;
        }
        // Because the dialog is not cancelable, Back or a tap outside cannot dismiss it. The
        // activity stays open behind it until a button is pressed.
        new AlertDialog.Builder(this)
                .setTitle("Privacy policy")
                .setMessage("Push notifications send this device's identifiers to Aliyun. Agree?")
                .setCancelable(false)
                .setPositiveButton("Agree", (dialog, which) -> {
                    // apply() writes to disk in the background, but the in-memory value changes at
                    // once, so isPrivacyAgreed returns true right away. The flag is stored before
                    // registering, so even a failed registration does not bring the dialog back on
                    // the next start.
                    getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit().putBoolean(AGREED, true).apply();
                    AliyunPushManager.register(this);
                })
                .setNegativeButton("Decline", (dialog, which) -> finish())
                .show();
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The field keeps this exact channel so that cleanUpFlutterEngine can detach the same
        // object that was attached.
        channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "aliyun_push");
        channel.setMethodCallHandler((call, result) -> {
            switch (call.method) {
                case "bindAccount":
                    // Dart's reply comes later, through reply(), from the SDK callback. An
                    // argument that is absent is passed on as null. Errors such as
                    // PRIVACY_REQUIRED before consent reach Dart as onFailed's code.
                    AliyunPushManager.bindAccount(this, call.argument("account"), reply(result));
                    break;
                case "unbindAccount":
                    AliyunPushManager.unbindAccount(this, reply(result));
                    break;
                case "setBadge":
                    // Dart gets its answer at once, whether or not the SDK is called. The tests
                    // show a negative count reaching the SDK as 0, and no SDK call before consent.
                    AliyunPushManager.setBadge(this, call.<Integer>argument("count"));
                    result.success(null);
                    break;
                case "getDeviceId":
                    // Answered synchronously. The value is null until a registration has
                    // succeeded.
                    result.success(AliyunPushManager.getDeviceId());
                    break;
                default:
                    result.notImplemented();
            }
        });
        // This is attached only after the handler is set. Clicks that were queued while no channel
        // existed are then delivered on this channel.
        AliyunPushClickHandler.attach(channel);
    }

    @Override
    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
        // Detaching before the engine is torn down makes later clicks wait in the queue instead of
        // going to a channel that is gone.
        AliyunPushClickHandler.detach(channel);
        super.cleanUpFlutterEngine(flutterEngine);
    }

    /**
     * Adapts one SDK callback to one Dart reply. onSuccess's string becomes the value, for example
     * the account for bindAccount. onFailed's code and message become the error, with no details.
     */
    private static CommonCallback reply(MethodChannel.Result result) {
        return new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                result.success(response);
            }

            @Override
            public void onFailed(String code, String message) {
                result.error(code, message, null);
            }
        };
    }
}
