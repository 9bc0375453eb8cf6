/* Stand-in for the Aliyun push SDK's Xiaomi push channel: it only logs. */
package com.alibaba.sdk.android.push.register;

import android.app.Application;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;

public final class MiPushRegister {
    private MiPushRegister() {}

    public static void register(Application application, String appId, String appKey) {
        Log.i(CloudPushService.TAG, "Xiaomi channel registered for " + application.getPackageName());
    }
}
