/* Stand-in for the Aliyun push SDK's Huawei push channel: it only logs. */
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;

public final class HuaWeiRegister {
    private HuaWeiRegister() {}

    public static void register(Application application) {
        Log.i(CloudPushService.TAG, "Huawei channel registered for " + application.getPackageName());
    }
}
