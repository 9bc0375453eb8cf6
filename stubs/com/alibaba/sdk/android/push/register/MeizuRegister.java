/* Stand-in for the Aliyun push SDK's Meizu push channel: it only logs. */
package com.alibaba.sdk.android.push.register;

import android.app.Application;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;

public final class MeizuRegister {
    private MeizuRegister() {}

    public static void register(Application application, String appId, String appKey) {
        Log.i(CloudPushService.TAG, "Meizu channel registered for " + application.getPackageName());
    }
}
