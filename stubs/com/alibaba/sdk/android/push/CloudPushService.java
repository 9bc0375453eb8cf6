/* Stand-in for the Aliyun push SDK's push service, without a push server; it logs each call. */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.UUID;

public class CloudPushService {
    public static final String TAG = "AliyunPushSDK";
    private String deviceId;

    public void setLogLevel(int level) {
        Log.i(TAG, "setLogLevel " + level);
    }

    public void setPushIntentService(Class<?> service) {
        Log.i(TAG, "setPushIntentService " + service.getName());
    }

    /**
     * This calls back at once on the caller's thread, and fails only without a connected network,
     * whereas the SDK registers with its push server asynchronously.
     */
    public void register(Context context, CommonCallback callback) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            Log.w(TAG, "register failed: no active network");
            callback.onFailed("NETWORK_UNAVAILABLE", "The device has no active network");
            return;
        }
        if (deviceId == null) deviceId = UUID.randomUUID().toString().replace("-", "");
        Log.i(TAG, "register deviceId=" + deviceId);
        callback.onSuccess(deviceId);
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Always succeeds here, whereas the SDK's bind goes to its server and can fail.
     */
    public void bindAccount(String account, CommonCallback callback) {
        Log.i(TAG, "bindAccount " + account);
        callback.onSuccess(account);
    }

    public void unbindAccount(CommonCallback callback) {
        Log.i(TAG, "unbindAccount");
        callback.onSuccess(null);
    }

    public void setBadgeNum(Context context, int num) {
        Log.i(TAG, "setBadgeNum " + num);
    }
}
