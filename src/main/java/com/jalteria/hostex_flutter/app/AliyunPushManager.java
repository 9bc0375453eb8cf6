/*
 * Sets up the Aliyun push SDK and serializes device registration, so many callers share one
 * in-flight registration. initialize must run first; it configures the SDK and routes SDK events
 * to AliyunPushMessageService. Every register request is posted to the main thread. There it
 * checks configuration and privacy consent, registers vendor channels once, and then either
 * answers at once from the registered state or queues the caller. It starts an SDK registration
 * only when none is running. bindAccount and unbindAccount piggyback on that flow, acting only
 * after registration succeeds.
 */
package com.jalteria.hostex_flutter.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushInitConfig;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MeizuRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.jalteria.hostex_flutter.PrivacyActivity;

import java.util.ArrayList;
import java.util.List;

/** Initializes and registers the Aliyun push SDK together with the vendor push channels. */
public final class AliyunPushManager {
    public static final String TAG = "AliyunPush";
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Callers waiting on the single in-flight registration; changed only on the main thread.
     */
    private static final List<CommonCallback> registrationCallbacks = new ArrayList<>();
    /**
     * volatile because getDeviceId and setBadge read these flags from any thread, while only the
     * main thread writes them.
     */
    private static volatile boolean initialized;
    private static volatile boolean registered;
    /**
     * Both flags are touched only inside main-thread posts, so they need no volatile.
     */
    private static boolean registering;
    private static boolean vendorRegistrationAttempted;

    private AliyunPushManager() {}

    public static void initialize(Application application) {
        // When either credential is empty the method returns without setting initialized, so every
        // later registration fails with PUSH_NOT_CONFIGURED and setBadge does nothing.
        if (TextUtils.isEmpty("YOUR_ALIYUN_PUSH_APP_KEY")
                || TextUtils.isEmpty("YOUR_ALIYUN_PUSH_APP_SECRET")) {
            Log.w(TAG, "Missing aliyun.push.appKey or aliyun.push.appSecret; push registration skipped");
            return;
        }
        PushServiceFactory.init(new PushInitConfig.Builder()
                .application(application)
                .appKey("YOUR_ALIYUN_PUSH_APP_KEY")
                .appSecret("YOUR_ALIYUN_PUSH_APP_SECRET")
                .build());
        // -1 turns SDK logging off
        PushServiceFactory.getCloudPushService().setLogLevel(-1);
        PushServiceFactory.getCloudPushService().setPushIntentService(AliyunPushMessageService.class);
        initialized = true;
    }

    public static void register(Context context) {
        register(context, null);
    }

    private static void register(Context context, CommonCallback callback) {
        Context appContext = context.getApplicationContext();
        // Uses the application context so the cast to Application in registerOnMainThread holds,
        // and posts so all registration state is changed on one thread.
        handler.post(() -> registerOnMainThread(appContext, callback));
    }

    private static void registerOnMainThread(Context context, CommonCallback callback) {
        if (!initialized) {
            if (callback != null) {
                callback.onFailed("PUSH_NOT_CONFIGURED", "Aliyun push application credentials are missing");
            }
            return;
        }
        if (!PrivacyActivity.isPrivacyAgreed(context)) {
            if (callback != null) {
                callback.onFailed("PRIVACY_REQUIRED", "Privacy consent is required before push registration");
            }
            return;
        }

        // Runs only after configuration and consent checks pass, so vendor SDKs are never touched
        // without consent.
        registerVendorChannels((Application) context);

        // Once registered, callers succeed right away with the current device id and no SDK call
        // is made.
        if (registered) {
            if (callback != null) callback.onSuccess(getDeviceId());
            return;
        }
        if (callback != null) registrationCallbacks.add(callback);
        // A request that arrives while a registration is running only adds its callback and waits
        // for that result.
        if (registering) return;
        registering = true;
        PushServiceFactory.getCloudPushService().register(context, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // SDK results are reposted to the main thread so the flags and the callback list
                // are not changed from the SDK's thread.
                handler.post(() -> {
                    registered = true;
                    registering = false;
                    printDeviceId();
                    // Snapshot then clear, so callbacks that request registration again start with
                    // an empty list rather than being invoked twice.
                    List<CommonCallback> pending = new ArrayList<>(registrationCallbacks);
                    registrationCallbacks.clear();
                    for (CommonCallback item : pending) item.onSuccess(getDeviceId());
                });
            }

            @Override
            public void onFailed(String code, String message) {
                handler.post(() -> {
                    // registered stays false on failure, so the next register call starts a fresh
                    // attempt.
                    registering = false;
                    Log.e(TAG, "Registration failed: code=" + code + ", message=" + message);
                    List<CommonCallback> pending = new ArrayList<>(registrationCallbacks);
                    registrationCallbacks.clear();
                    for (CommonCallback item : pending) item.onFailed(code, message);
                });
            }
        });
    }

    private static void registerVendorChannels(Application application) {
        if (vendorRegistrationAttempted) return;
        // Set before any attempt, so a vendor that throws is not retried later in the process.
        vendorRegistrationAttempted = true;
        if (TextUtils.isEmpty("YOUR_HUAWEI_APP_ID")) {
            Log.w(TAG, "Huawei push skipped: missing aliyun.push.huawei.appId");
        } else {
            try {
                HuaWeiRegister.register(application);
            } catch (RuntimeException | LinkageError error) {
                Log.e(TAG, "Huawei push initialization failed", error);
            }
        }
        if (TextUtils.isEmpty("YOUR_XIAOMI_APP_ID")
                || TextUtils.isEmpty("YOUR_XIAOMI_APP_KEY")) {
            Log.w(TAG, "Xiaomi push skipped: missing aliyun.push.xiaomi.appId or appKey");
        } else {
            try {
                MiPushRegister.register(application, "YOUR_XIAOMI_APP_ID",
                        "YOUR_XIAOMI_APP_KEY");
            } catch (RuntimeException | LinkageError error) {
                Log.e(TAG, "Xiaomi push initialization failed", error);
            }
        }
        if (TextUtils.isEmpty("YOUR_MEIZU_APP_ID")
                || TextUtils.isEmpty("YOUR_MEIZU_APP_KEY")) {
            Log.w(TAG, "Meizu push skipped: missing aliyun.push.meizu.appId or appKey");
        } else {
            try {
                MeizuRegister.register(application, "YOUR_MEIZU_APP_ID",
                        "YOUR_MEIZU_APP_KEY");
            } catch (RuntimeException | LinkageError error) {
                Log.e(TAG, "Meizu push initialization failed", error);
            }
        }
    }

    public static void bindAccount(Context context, String account, CommonCallback callback) {
        if (TextUtils.isEmpty(account)) {
            // This failure is reported synchronously on the caller's thread, unlike the
            // registration-path failures, which arrive on the main thread.
            callback.onFailed("INVALID_ACCOUNT", "A non-empty push account is required");
            return;
        }
        register(context, new CommonCallback() {
            @Override
            public void onSuccess(String ignored) {
                // Runs only after registration succeeds, so binding never happens on an
                // unregistered device; registration errors reach the caller unchanged.
                PushServiceFactory.getCloudPushService().bindAccount(account, callback);
            }

            @Override
            public void onFailed(String code, String message) {
                callback.onFailed(code, message);
            }
        });
    }

    /** Unbinds the push account once registration has completed. */
    public static void unbindAccount(Context context, CommonCallback callback) {
        register(context, new CommonCallback() {
            @Override
            public void onSuccess(String ignored) {
                PushServiceFactory.getCloudPushService().unbindAccount(callback);
            }

            @Override
            public void onFailed(String code, String message) {
                callback.onFailed(code, message);
            }
        });
    }

    public static void setBadge(Context context, int count) {
        Context appContext = context.getApplicationContext();
        if (!initialized || !PrivacyActivity.isPrivacyAgreed(appContext)) return;
        // Negative counts are clamped, for example -3 becomes 0; without setup or consent the call
        // returns silently.
        PushServiceFactory.getCloudPushService().setBadgeNum(appContext, Math.max(0, count));
    }

    public static String getDeviceId() {
        // Returns null until registration has succeeded, even if the SDK could already report an
        // id.
        return registered ? PushServiceFactory.getCloudPushService().getDeviceId() : null;
    }

    private static void printDeviceId() {
        String deviceId = getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            Log.e(TAG, "Registration succeeded but deviceId is empty");
            return;
        }
        Log.i(TAG, "deviceId=" + deviceId);
    }
}
